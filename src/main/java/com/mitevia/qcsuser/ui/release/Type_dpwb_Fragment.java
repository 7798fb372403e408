/*
 * A repair-request form fragment gathers a description and remarks from a text-edit screen, a
 * count from a 1 to 50 picker, a parts-shipping choice and a set of chosen images with their ids.
 * Each sub-screen is opened for a result with its own request code, and onActivityResult writes
 * the returned values back into the views or fields. Submitting checks the fields in a fixed order
 * and, if all pass, posts a Type_dpwb object on the default EventBus. A second path uploads images
 * one at a time from stackPath, reusing ids cached in pathPid, appending new ids to stringBuffer
 * and calling sendType_dpwb(false) after the last one. Upload progress goes through handler to the
 * progress bar.
 */
package com.mitevia.qcsuser.ui.release;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseFragment;
import com.mitevia.qcsuser.ui.release.editnext.ChooseImagesActivity;
import com.mitevia.qcsuser.ui.release.editnext.EditTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.PeiJianEmailCallActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.NumberProgressBar;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.io.File;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class Type_dpwb_Fragment extends BaseFragment {


    @ViewInject(R.id.description)
    private TextView description;
    @ViewInject(R.id.dealWithCount)
    private TextView dealWithCount;
    @ViewInject(R.id.sendPartsJson)
    private TextView sendPartsJson;
    @ViewInject(R.id.photoIds)
    private TextView photoIds;
    @ViewInject(R.id.button)
    private Button button;
    @ViewInject(R.id.remarks)
    private TextView remarks;
    @ViewInject(R.id.update_progressBar)
    NumberProgressBar update_progressBar;
    private View root;

    OptionsPickerView pvCustomOptions;

    @Event(R.id.description)
    private void descriptionName(View view) {
        // Request code 1 is matched in onActivityResult, where a non-empty returned text replaces
        // the description.
        EditTextCallActivity.JumpOneEditCallFragment(this, "报修描述", R.mipmap.icon_editback_bxms, 1);
    }

    @Event(R.id.dealWithCount)
    private void dealWithCountName(View view) {
        initCustomOptionPicker();
    }

    @Event(R.id.remarks)
    private void remarksViewName(View view) {
        // Request code 2 routes the returned text into remarks rather than description.
        EditTextCallActivity.JumpOneEditCallFragment(this, "备注", R.mipmap.icon_editback_bz, 2);
    }

    @Event(R.id.sendPartsJson)
    private void sendPartsJsoName(View view) {
        Bundle bundle = new Bundle();
        // The tag holds the bean returned under request code 4, so reopening the screen starts
        // from the previous choice.
        Object o = sendPartsJson.getTag();
        if (o != null && o instanceof SendPartsJson) {
            SendPartsJson json = (SendPartsJson) o;
            bundle.putSerializable("bean", json);
        }
        JumpClass.pageResult(this, PeiJianEmailCallActivity.class, 4, bundle);
    }

    @Event(R.id.photoIds)
    private void photoIdsCount(View view) {
        // The current paths and the comma-separated ids go to the image screen, which hands both
        // back under request code 7.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", imagelist);
        bundle.putInt("orderType", 303);
        bundle.putString("ids", stringBuffer.toString());
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        JumpClass.pageResult(this, ChooseImagesActivity.class, 7, bundle);
    }

    private void initCustomOptionPicker() {
        // The 50 entries are built once, each with index i and label i + 1, so index 0 shows 1 and
        // index 49 shows 50.
        if (cardItem.isEmpty()) {
            for (int i = 0; i < 50; i++) {
                cardItem.add(new CardBean(i, String.valueOf(i + 1)));
            }
        }

        // The picker is built on first use and kept in pvCustomOptions, so later taps only show it
        // again.
        if (pvCustomOptions != null) {
            pvCustomOptions.show();
        } else {
            pvCustomOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 is the selected index into cardItem, and its label becomes the
                    // count text that sendType_dpwb later validates.
                    String tx = cardItem.get(options1).getPickerViewText();
                    dealWithCount.setText(tx);
                }
            }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                    Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // returnData triggers the select listener above before the dialog
                            // closes; the cancel button only dismisses, leaving the count
                            // unchanged.
                            pvCustomOptions.returnData();
                            pvCustomOptions.dismiss();
                        }
                    });
                    ivCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pvCustomOptions.dismiss();
                        }
                    });
                }

            }).isDialog(true).build();
            pvCustomOptions.setPicker(cardItem);
            pvCustomOptions.show();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in root, so it is detached from any earlier parent before
        // being returned again, since a view can have only one parent.
        if (root == null) {
            root = inflater.inflate(R.layout.relese_t_dpwb_fragment, null);
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Injection runs on every call so the annotated fields and click handlers are bound to the
        // cached root.
        x.view().inject(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 6.0版本以下
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below SDK 23 the Activity is stored as context, so the picker, compressor and dialog
        // that use context get a value there too.
        if (Build.VERSION.SDK_INT < 23) {
            context = activity;
        }
    }

    /**
     * Local paths of the currently chosen images; it is replaced from request 7 results and is the
     * source order for uploads.
     */
    ArrayList<String> imagelist = new ArrayList<>();


    private ArrayList<CardBean> cardItem = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled sub-screen leaves every field as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (data != null) {
                            String valeu = data.getStringExtra("oneTextCallBack");
                            if (!TextUtils.isEmpty(valeu)) {
                                description.setText(valeu);
                            }
                        }
                        break;
                    case 2:
                        if (data != null) {
                            String valeu = data.getStringExtra("oneTextCallBack");
                            if (!TextUtils.isEmpty(valeu)) {
                                remarks.setText(valeu);
                            }
                        }
                        break;
                    case 7:
                        // Returning from the image screen hides and resets the progress bar, then
                        // replaces the id buffer with the ids the screen returned.
                        update_progressBar.setProgress(0);
                        update_progressBar.setVisibility(View.GONE);
                        ArrayList<String> list = data.getStringArrayListExtra("paths");
                        stringBuffer.setLength(0);
                        stringBuffer.append(data.getStringExtra("ids"));
                        // The path list is replaced only when one came back, and the label shows a
                        // count such as 3 followed by the sheet unit, or the not-selected text for
                        // 0.
                        if (list != null) {
                            imagelist.clear();
                            imagelist.addAll(list);
                        }
                        photoIds.setText(imagelist.size() == 0 ? "未选择" : imagelist.size() + "张");
                        break;
                    case 4:
                        if (data != null) {
                            SendPartsJson bean = (SendPartsJson) data.getSerializableExtra("bean");
                            // Only isSend == 1 shows yes; a null bean or any other value shows no,
                            // and the bean, even null, is kept in the tag.
                            if (bean != null && bean.isSend == 1) {
                                sendPartsJson.setText("是");
                            } else {
                                sendPartsJson.setText("否");
                            }
                            sendPartsJson.setTag(bean);
                        }
                        break;
                }
                break;
        }
    }

    @Event(R.id.button)
    private void submit(View view) {
        sendType_dpwb(true);
    }

    private void sendType_dpwb(boolean click) {
        Type_dpwb type_dpwb = new Type_dpwb();
        // Checks run in this order and stop at the first failure with a toast: description, count,
        // numeric count, images, then ids.
        if (TextUtils.isEmpty(description.getText())) {
            ToastUtil.showToast("请填写报修描述");
            return;
        }
        type_dpwb.description = description.getText().toString();
        if (TextUtils.isEmpty(dealWithCount.getText())) {
            ToastUtil.showToast("请选择报修数量");
            return;
        }
        type_dpwb.dealWithCount = dealWithCount.getText().toString();

        if (!RegexUtils.isNumeric(type_dpwb.dealWithCount)) {
            ToastUtil.showToast("请重新选择报修数量");
            return;
        }
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
            return;
        }
        SendPartsJson json = null;
        Object o = sendPartsJson.getTag();
        if (o != null && o instanceof SendPartsJson) {
            json = (SendPartsJson) o;
        }
        // Without a choice from the parts screen a new bean with isSend 0 is sent, so the payload
        // never carries a null sendPartsJson.
        if (json == null) {
            json = new SendPartsJson();
            json.isSend = 0;
        }
        type_dpwb.sendPartsJson = json;
        if (!TextUtils.isEmpty(remarks.getText())) {
            type_dpwb.remarks = remarks.getText().toString();
        } else {
            type_dpwb.remarks = "";
        }

        // The ids come from the image screen or from the upload path below; an empty buffer means
        // no id exists yet for the chosen images.
        if (TextUtils.isEmpty(stringBuffer)) {
            ToastUtil.showToast("请重新上传图片");
            return;
        }
        Log.i("ids++++++++", stringBuffer.toString());
        type_dpwb.photoIds = stringBuffer.toString();
        // The payload leaves through EventBus; workAreaId and service_resp_time are not set here
        // and stay null.
        EventBus.getDefault().post(type_dpwb);
    }


    private void upImage() {
        // Paths are pushed last to first so pop returns them in list order: for [a, b, c] the
        // stack gets c, b, a and a is popped first.
        stackPath.clear();
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
        } else if (imagelist != null && !imagelist.isEmpty()) {
            for (int i = imagelist.size() - 1; i > -1; i--) {
                stackPath.push(imagelist.get(i));
            }
            upImagenext();
        }
    }


    /**
     * Comma-separated image ids; upload appends each id followed by a comma, so three images give
     * id1,id2,id3, with a trailing comma.
     */
    StringBuffer stringBuffer = new StringBuffer();

    /**
     * Handle of the latest upload request, kept so onPause can cancel it.
     */
    org.xutils.common.Callback.Cancelable cancelable;

    private void upImagenext() {
        // Each call handles one popped path and either recurses or, inside an async callback,
        // continues with the next one, so uploads run strictly one after another.
        final String newPath = stackPath.pop();
        final File file = new File(newPath);
        // A missing file stops the chain with a toast, and the paths still on the stack are not
        // sent.
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用图片，请重新选择");
            return;
        } else if (pathPid.containsKey(newPath)) {
            String pid = pathPid.get(newPath);
            if (!TextUtils.isEmpty(pid)) {
                stringBuffer.append(pid).append(",");
                int progress = 100;
                Message message = new Message();
                message.what = 1;
                message.arg1 = progress;
                handler.sendMessage(message);
                if (stackPath.isEmpty()) {
                    Log.e("progress", "完成");
                    sendType_dpwb(false);
                } else {
                    upImagenext();
                }
                return;
            }
        }
        // Files over 5 * 1024 * 1024 = 5,242,880 bytes are compressed first; the compressed file
        // is uploaded, but newPath keys the cache so a retry finds the original path.
        if (file.length() > 5 * 1024 * 1024) {
            Luban.with(context)
                    .load(file)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            uploadByone(file, newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            failImage(file, "压缩图片失败");
                        }
                    }).launch();
        } else {
            uploadByone(file, newPath);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels an upload still in flight, which reaches onCancelled and
        // shows the cancelled toast.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    /**
     * Maps each original image path to the file id the server returned, so a retry from failImage
     * skips images already uploaded.
     */
    Hashtable<String, String> pathPid = new Hashtable<>();

    private void uploadByone(final File file, final String opath) {
        RequestParams params = new RequestParams("https://api.example/common/picUploadToOrder.do");
        params.addHeader("tt",
                "tt.example");
        // The session id comes from the shared RequesterUtil headers; the image goes as one
        // multipart part with a 300,000 ms connect timeout.
        params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
        params.setAsJsonContent(true);
        params.setConnectTimeout(5 * 60 * 1000);
        params.addBodyParameter("img",
                file, "image/png");
        params.setMultipart(true);
        cancelable = x.http().post(params, new org.xutils.common.Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                showLoading("处理图片...");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    // Percent of bytes sent for this file, such as 512 of 2048 giving 25; handler
                    // turns it into overall progress.
                    int progress = (int) ((current * 100) / total);
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = DataUtils.stringToJsonObject(result);
                    if (object != null) {
                        JSONObject resultobject = object.optJSONObject("result");
                        if (resultobject != null) {
                            String code = resultobject.optString("code");
                            String message = resultobject.optString("message");
                            // Success needs result.code equal to 0 and a non-empty data.file_id;
                            // the id is cached by original path and appended before moving on or
                            // submitting.
                            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                                JSONObject dataobject = object.optJSONObject("data");
                                if (dataobject != null) {
                                    String file_id = dataobject.optString("file_id");
                                    if (!TextUtils.isEmpty(file_id)) {
                                        pathPid.put(opath, file_id);
                                        stringBuffer.append(file_id).append(",");
                                        if (stackPath.isEmpty()) {
                                            sendType_dpwb(false);
                                            Log.e("progress", "完成");
                                        } else {
                                            upImagenext();
                                        }
                                        return;
                                    }
                                }
                            }
                            // A server message is shown in the failure dialog when present; any
                            // other malformed or empty reply gets the generic failure text.
                            if (!TextUtils.isEmpty(message)) {
                                failImage(file, message);
                                return;
                            }
                        }
                    }
                }
                failImage(file, "上传失败");
            }

            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                ToastUtil.showToast("取消上传");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors only show a toast; the chain stops and the remaining paths stay
                // on the stack.
                ToastUtil.showToast(netThrowable(ex));
            }
        });
    }

    private void failImage(File file, String content) {
        // The dialog shows the failed file with the reason; its right button calls upImage, which
        // refills the stack and restarts from the first image.
        DialogUtils.showImageDialog((Activity) context,
                file,
                content,
                new DialogUtils.MessageDialogListener() {
                    @Override
                    public void onCancel(DialogInterface dialog, boolean isbtn) {

                    }

                    @Override
                    public void onClickLeft(View view) {

                    }

                    @Override
                    public void onClickRight(View view) {
                        upImage();
                    }
                }
        );
    }

    /**
     * HttpException maps to the network-error text, SocketTimeoutException to the timeout text,
     * and anything else, null included, to the generic failure text.
     */
    public String netThrowable(Throwable ex) {
        String s;
        if (ex != null && ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            s = "网络异常";
        } else { // 其他错误
            if (ex != null && ex instanceof SocketTimeoutException) {
                s = "连接超时";
            } else {
                s = "访问失败";
            }
        }
        return s;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        int progress = msg.arg1;
                        // The per-file percent is clamped to 0 to 100 before being combined with
                        // how many paths remain on the stack.
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (progress < 0) {
                            progress = 0;
                        }
                        int count = imagelist.size();
                        int leaveCount = stackPath.size();
                        // Done files count fully and the current file by its share: with 4 images,
                        // 2 left and 50 percent, 100 - 200 / 4 - (100 / 4) * 50 / 100 = 100 - 50 -
                        // 12 = 38, all in integer division.
                        int cp = 100 - leaveCount * 100 / count - (100 / count) * (100 - progress) / 100;
                        if (update_progressBar.getVisibility() != View.VISIBLE) {
                            update_progressBar.setVisibility(View.VISIBLE);
                        }
                        update_progressBar.setProgress(cp);
                        Log.e("progress", "" + cp);
                        break;
                }
            }

        }
    };

    /**
     * Paths waiting to upload; upImage fills it and upImagenext pops one per step.
     */
    private Stack<String> stackPath = new Stack<>();

    /**
     * Form payload posted on EventBus by sendType_dpwb, holding the field texts, the parts bean
     * and the comma-separated image ids.
     */
    public class Type_dpwb implements Serializable {

        public String description;
        public String dealWithCount;
        public SendPartsJson sendPartsJson;
        public String photoIds;
        public String remarks;
        public String workAreaId;
        public String service_resp_time;
    }
}
