/*
 * Collects a repair form (construction height, lamp type, description, count, photos, parts need
 * and remarks) and, once every check passes, posts one Type_zmwx object on the default EventBus.
 * Most fields are filled by a separate screen started for result under request codes 1 to 6, and
 * onActivityResult writes each answer back into the matching TextView; the count comes from an
 * in-place picker instead. Photo file ids are kept in stringBuffer as comma-separated text. That
 * text is set either from the image chooser's result or by the upload chain upImage, upImagenext,
 * uploadByone, which pops paths off stackPath one at a time, caches path-to-id pairs in pathPid
 * and reports progress through handler.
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
import com.mitevia.qcsuser.ui.release.editnext.OneTextCallActivity;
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

/**
 * 报修表单，校验通过后经 EventBus 发出 Type_zmwx
 */
public class Type_zmwx_Fragment extends BaseFragment {

    /**
     * Inflated once and kept across onCreateView calls, so the same view tree and the values shown
     * in it are reused when the fragment's view is created again.
     */
    private View root;
    //报修描述
    @ViewInject(R.id.description)
    private TextView description;
    //备注
    @ViewInject(R.id.remarks)
    private TextView remarks;
    //照片
    @ViewInject(R.id.photoIds)
    private TextView photoIds;
    //配件需求
    @ViewInject(R.id.sendPartsJson)
    private TextView sendPartsJson;
    /**
     * Hidden after each image chooser result and shown again by handler on the first progress
     * message.
     */
    @ViewInject(R.id.update_progressBar)
    NumberProgressBar update_progressBar;

    //报修数量选择
    @ViewInject(R.id.dealWithCount)
    private TextView dealWithCount;
    //最大施工高度（米）
    @ViewInject(R.id.maxHeight)
    private TextView maxHeight;
    //灯具类型
    @ViewInject(R.id.lamps_type)
    private TextView lamps_type;

    /**
     * Built on the first count tap and reused afterwards, so setPicker runs only once.
     */
    OptionsPickerView pvCustomOptions;
    @ViewInject(R.id.button)
    private Button button;

    /**
     * Local paths of the selected photos in chooser order; each non-null list from the chooser
     * replaces it wholesale, and its size is the denominator of the progress formula.
     */
    ArrayList<String> imagelist = new ArrayList<>();
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    /**
     * Paths still waiting to be uploaded; upImage fills it in reverse so that pop returns
     * imagelist's first path first.
     */
    private Stack<String> stackPath = new Stack<>();
    //已上传的图片路径和对应的文件id
    Hashtable<String, String> pathPid = new Hashtable<>();
    Context context;

    /**
     * Turns per-file upload progress (what == 1, arg1 clamped to 0..100) into one overall
     * percentage across all images.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        int progress = msg.arg1;
                        if (progress > 100)
                            progress = 100;
                        if (progress < 0)
                            progress = 0;
                        int count = imagelist.size();
                        int leaveCount = stackPath.size();
                        // Finished files count in full and the file being sent counts in
                        // proportion, using integer division: with 4 images, the second one at 50%
                        // and 2 paths still on the stack, cp = 100 - 200/4 - (25*50/100) = 100 -
                        // 50 - 12 = 38. The last file at 100 has leaveCount 0 and gives cp 100.
                        // count must be non-zero, and upImage returns early on an empty list.
                        int cp = 100 - (100 * leaveCount / count) - ((100 / count) * (100 - progress) / 100);

                        if (update_progressBar.getVisibility() != View.VISIBLE) {
                            update_progressBar.setVisibility(View.VISIBLE);
                        }
                        update_progressBar.setProgress(cp);
                        Log.e("progress", cp + "");
                        break;
                }
            }
        }
    };


    @Event(R.id.lamps_type)
    private void lamps_typeName(View view) {
        // Opens the multi-line editor for lamp type; its answer returns under request code 5.
        EditTextCallActivity.JumpOneEditCallFragment(this, "灯具类型", R.mipmap.icon_editback_djlx, 5);
    }
    @Event(R.id.maxHeight)
    private void maxHeightName(View view) {
        // Single-line input under request code 6; the pattern it is given matches whole numbers or
        // decimals such as 12 or 3.5, but not .5.
        OneTextCallActivity.JumpOneTextCallFragment(this, "最大施工高度(米)", "最大施工高度",6, "^\\d+(\\.\\d+)?$");
    }
    @Event(R.id.description)
    private void descriptionName(View view) {
        // Description editor, answered under request code 1.
        EditTextCallActivity.JumpOneEditCallFragment(this, "报修描述", R.mipmap.icon_editback_bxms, 1);

    }

    @Event(R.id.dealWithCount)
    private void dealWithCountName(View view) {

        initCustomOptionPicker();
    }

    @Event(R.id.remarks)
    private void remarksViewName(View view) {
        // Remarks editor, answered under request code 2.
        EditTextCallActivity.JumpOneEditCallFragment(this, "备注", R.mipmap.icon_editback_bz, 2);

    }



    @Event(R.id.sendPartsJson)
    private void sendPartsJsoName(View view) {

        // Passes the parts bean stored on the view's tag, when there is one, under key bean; the
        // answer returns under request code 4.
        Bundle bundle = new Bundle();
        Object o = sendPartsJson.getTag();
        if (o != null) {
            if (o instanceof SendPartsJson) {
                SendPartsJson json = (SendPartsJson) o;
                bundle.putSerializable("bean", json);
            }
        }
        JumpClass.pageResult(this, PeiJianEmailCallActivity.class, 4, bundle);

    }

    @Event(R.id.photoIds)
    private void photoIdsCount(View view) {
        // Gives the chooser the current paths, the ids collected so far, order type 102 and the
        // static ReleaseOrderActivity.orderId; the result returns under request code 3.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", imagelist);
        bundle.putInt("orderType", 102);
        bundle.putString("ids", stringBuffer.toString());
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        JumpClass.pageResult(this, ChooseImagesActivity.class, 3, bundle);

    }
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // Filled only while empty, so repeated taps do not duplicate the 50 entries; index i shows
        // i + 1, so index 0 reads 1 and index 49 reads 50.
        if (cardItem.isEmpty()) {
            for (int i = 0; i < 50; i++) {//数量选项 1 到 50
                cardItem.add(new CardBean(i, String.valueOf(i + 1)));
            }
        }
        if (pvCustomOptions != null) {
            pvCustomOptions.show();
        } else {
            pvCustomOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 is the picked index into cardItem, so index 4 writes 5 into
                    // dealWithCount.
                    String tx = cardItem.get(options1).getPickerViewText();

                    dealWithCount.setText(tx);
                }
            })
                    .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                            final Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // returnData makes the picker report the current choice to
                                    // onOptionsSelect before the dialog closes; cancel only
                                    // dismisses and leaves the count unchanged.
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
                    })
                    .isDialog(true)
                    .build();

            pvCustomOptions.setPicker(cardItem);//添加数据源
            pvCustomOptions.show();

        }
    }

    /**
     * Payload that sendType_zmwx builds and posts; it assigns every field except workAreaId, which
     * therefore stays null.
     */
    public class Type_zmwx implements Serializable {
       public String workAreaId;
       public String maxHeight;
       public String lamps_type;
       public String description;
       public String dealWithCount;
       public String photoIds;
       public SendPartsJson sendPartsJson;
       public String remarks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (root == null) {
            root = inflater.inflate(R.layout.relese_t_zmwx_fragment, null);
        }

        // A reused root may still be attached to its previous container, and a view cannot be
        // added to a second parent, so it is detached first.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Runs on every call, binding the annotated fields and click handlers to root again.
        x.view().inject(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity is stored as context here only below API 23; the Context overload sets it
        // otherwise.
        if (Build.VERSION.SDK_INT < 23) {

            context = activity;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are used, so a cancelled screen leaves every field as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Codes 1, 2, 5 and 6 each read the oneTextCallBack extra and ignore an empty
                // answer, keeping the earlier value.
                case 1:
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu))
                            description.setText(valeu);
                    }
                    break;
                case 2:
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu))
                            remarks.setText(valeu);
                    }
                    break;
                case 3:
                    // Resets the bar, replaces the stored ids with the chooser's ids extra, and
                    // replaces the paths when that list is non-null. The label reads 未选择 for zero
                    // photos or the count otherwise, for example 3张.
                    update_progressBar.setProgress(0);
                    update_progressBar.setVisibility(View.GONE);
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    stringBuffer.setLength(0);
                    stringBuffer.append(data.getStringExtra("ids"));
                    if (list != null) {
                        imagelist.clear();
                        imagelist.addAll(list);
                    }
                    photoIds.setText(imagelist.size() == 0 ? "未选择" : imagelist.size() + "张");
                    break;
                case 4:
                    if (data != null) {
                        SendPartsJson bean = (SendPartsJson) data.getSerializableExtra("bean");
                        // The label reads 是 only when isSend is 1. The bean itself, even null,
                        // becomes the view's tag, which submit and the next parts-screen launch
                        // read back.
                        if (bean != null && bean.isSend == 1) {
                            sendPartsJson.setText("是");
                        } else {
                            sendPartsJson.setText("否");
                        }
                        sendPartsJson.setTag(bean);
                    }
                    break;
                case 5:
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu))
                            lamps_type.setText(valeu);
                    }
                    break;
                case 6:
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu))
                            maxHeight.setText(valeu);
                    }
                    break;
            }
        }
    }

    /**
     * Comma-separated photo file ids; uploads append each id followed by a comma, so two files
     * give 12,34, for example. sendType_zmwx will not post while it is empty.
     */
    StringBuffer stringBuffer = new StringBuffer();

    private void upImage() {
        // Cleared first so that a retry does not inherit paths left over from a failed pass.
        stackPath.clear();
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
            return;
        }
        if (imagelist == null || imagelist.isEmpty()) {
            return;

        }


        // Pushed from the last index down, so the first pop yields imagelist.get(0).
        for (int i = imagelist.size() - 1; i > -1; i--) {
            stackPath.push(imagelist.get(i));
        }
        upImagenext();
    }

    private void upImagenext() {
        // Handles one path per call and continues, directly or from the upload callback, until the
        // stack is empty, when the last file triggers sendType_zmwx(false). The stack is non-empty
        // here because every caller pushes or checks isEmpty first.
        String newPath = stackPath.pop();//注意  上传的同时 保存上传成功的图片id
        final File file = new File(newPath);
        // A missing file ends the whole chain here, and no further paths are popped.
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用图片，请重新选择");
            return;
        }
        /**
         * 防止 重复上传 、
         */
        if (pathPid.containsKey(newPath)) {
            // A path uploaded in an earlier pass reuses its stored id, reports 100% for that file
            // and moves on without a network call.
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

                    sendType_zmwx(false);
                } else {
                    upImagenext();
                }
                return;
            }
        }

        // Files over 5 MiB (5,242,880 bytes) are compressed with Luban first. The compressed file
        // is uploaded, but the original path stays the key in pathPid.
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
                            // Shows the original file in the dialog, since the listener's own file
                            // parameter exists only in onSuccess.
                            failImage(file, "压缩图片失败");
                        }
                    }).launch();

        } else {
            uploadByone(file, newPath);
        }

    }

    /**
     * Holds only the most recent upload request; onPause cancels it if it is still running.
     */
    org.xutils.common.Callback.Cancelable cancelable;

    @Override
    public void onPause() {
        super.onPause();
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    private void uploadByone(final File file, final String opath) {

        RequestParams params = new RequestParams("https://api.service.example/common/picUploadToOrder.do");
        params.addHeader("tt", "tt.mitevia");
        params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
        params.setAsJsonContent(true);
        // Connect timeout is 5 * 60 * 1000 = 300000 ms; the file goes in the img part of a
        // multipart POST.
        params.setConnectTimeout(5 * 60 * 1000);
        params.addBodyParameter("img", file, "image/png");
        params.setMultipart(true);
        cancelable = x.http().post(params, new org.xutils.common.Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // The loading indicator shown here is hidden again in onFinished.
                showLoading("处理图片...");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Sends no progress when the total is 0 or unknown; otherwise 300 of 1200 bytes
                // gives 25, for example.
                if (total > 0) {
                    int progress = (int) (current * 100 / total);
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
                            // Success needs result.code equal to 0 and a non-empty data.file_id.
                            // The id is cached under the original path and appended to
                            // stringBuffer before the next file or the final send.
                            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                                JSONObject dataobject = object.optJSONObject("data");
                                if (dataobject != null) {
                                    String file_id = dataobject.optString("file_id");
                                    if (!TextUtils.isEmpty(file_id)) {
                                        pathPid.put(opath, file_id);
                                        stringBuffer.append(file_id).append(",");
                                        if (stackPath.isEmpty()) {
                                            sendType_zmwx(false);
                                            Log.e("progress", "完成");
                                        } else
                                            upImagenext();
                                        return;
                                    }
                                }

                            }
                            // Any other outcome opens the retry dialog, with the server's message
                            // if there is one and the generic text if not.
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
                // Network errors only toast a mapped message, and the chain stops without the
                // retry dialog.
                ToastUtil.showToast(netThrowable(ex));
            }
        });
    }

    private void failImage(final File file, String content) {
        // Shows the file with the reason. The right button restarts the whole pass through
        // upImage, where files already in pathPid are skipped; the left button and cancel do
        // nothing.
        DialogUtils.showImageDialog((Activity) context, file, content, new DialogUtils.MessageDialogListener() {
            @Override
            public void onClickLeft(View v) {

            }

            @Override
            public void onClickRight(View v) {

                upImage();

            }

            @Override
            public void onCancel(DialogInterface dialog, boolean isbtn) {

            }
        });
    }

    public String netThrowable(Throwable ex) {
        String tips = "";
        // HttpException maps to 网络异常, SocketTimeoutException to 连接超时, and anything else, including
        // null, to 访问失败.
        if (ex != null && ex instanceof HttpException) {

            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();

            tips = "网络异常";


        } else if (ex != null && ex instanceof SocketTimeoutException) {
            tips = "连接超时";

        } else {
            tips = "访问失败";

        }

        return tips;
    }


    @Event(R.id.button)
    private void submit(View view) {

        sendType_zmwx(true);
    }


    private void sendType_zmwx(boolean click) {
        //maxHeight最大施工高度
        //lamps_type:灯具类型
        //description:报修描述
        //dealWithCount报修数量
        //sendPartsJson配件需求
        //remarks备注
        //photoIds报修图片文件id列表逗号隔开


        Type_zmwx type_zmwx = new Type_zmwx();
        // Fields are checked in a fixed order: height, lamp type, description, count, photos and
        // then photo ids. The first failure shows one toast and stops without posting.
        if (TextUtils.isEmpty(this.maxHeight.getText())) {
            ToastUtil.showToast("请填写最大施工高度");
            return;
        }

        type_zmwx.maxHeight = this.maxHeight.getText().toString();


        if (TextUtils.isEmpty(this.lamps_type.getText())) {
            ToastUtil.showToast("请填写灯具类型");
            return;
        }

        type_zmwx.lamps_type = this.lamps_type.getText().toString();
        if (TextUtils.isEmpty(this.description.getText())) {
            ToastUtil.showToast("请填写报修描述");
            return;
        }

        type_zmwx.description = this.description.getText().toString();
        if (TextUtils.isEmpty(this.dealWithCount.getText())) {
            ToastUtil.showToast("请选择报修数量");
            return;
        }

        type_zmwx.dealWithCount = this.dealWithCount.getText().toString();
        // The count must also be accepted by RegexUtils.isNumeric, not only be non-empty.
        if (!RegexUtils.isNumeric(type_zmwx.dealWithCount)) {
            ToastUtil.showToast("请重新选择报修数量");
            return;
        }

        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
            return;
        }
        {
            SendPartsJson json = null;
            final Object o = sendPartsJson.getTag();
            if (o != null) {
                if (o instanceof SendPartsJson) {
                    json = (SendPartsJson) o;
                }
            }
            // Falls back to a new bean with isSend 0 when the tag holds none, so the payload never
            // carries a null sendPartsJson.
            if (json == null) {
                json = new SendPartsJson();
                json.isSend = 0;
            }
            type_zmwx.sendPartsJson = json;
        }

        // Remarks are optional and become an empty string when blank.
        if (!TextUtils.isEmpty(this.remarks.getText())) {
            type_zmwx.remarks = this.remarks.getText().toString();
        } else {
            type_zmwx.remarks = "";
        }

        // Photos can be chosen while no ids are stored, so an empty id buffer is rejected
        // separately from an empty image list.
        if (TextUtils.isEmpty(stringBuffer)) {
            ToastUtil.showToast("请重新上传图片");
            return;
        }
        type_zmwx.photoIds = stringBuffer.toString();

        // Posting is the only output; the form keeps its values afterwards.
        EventBus.getDefault().post(type_zmwx);
    }


}
