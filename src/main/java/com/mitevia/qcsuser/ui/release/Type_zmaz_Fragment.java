/*
 * Collects the details of a lighting-installation repair order on one form and posts them as a
 * Type_zmaz object on the EventBus. Each text field opens an editor or picker activity under its
 * own request code, and onActivityResult writes the returned value back into the matching view or
 * its tag. Selected image paths live in imagelist; the upload chain (upImage, upImagenext,
 * uploadByone) moves them through stackPath one at a time and appends each returned file id to
 * stringBuffer. pathPid remembers uploaded paths so a retry skips them, and handler turns per-file
 * upload progress into one overall percentage.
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
import com.mitevia.qcsuser.ui.release.editnext.FahuoEmailCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.KaikongCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneTextCallActivity;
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
 * Form fragment whose click handlers are bound by xUtils injection in onCreateView; the view tags
 * on sendPartsJson and trepanningJson hold the structured results that the plain text of those
 * views only summarizes as 是 or 否.
 */
public class Type_zmaz_Fragment extends BaseFragment {
    @ViewInject(R.id.dealWithCount)
    private TextView dealWithCount;
    @ViewInject(R.id.sendPartsJson)
    private TextView sendPartsJson;
    @ViewInject(R.id.remarks)
    private TextView remarks;
    @ViewInject(R.id.maxHeight)
    private TextView maxHeight;
    @ViewInject(R.id.lamps_type)
    private TextView lamps_type;
    @ViewInject(R.id.description)
    private TextView description;
    @ViewInject(R.id.photoIds)
    private TextView photoIds;
    @ViewInject(R.id.button)
    private Button button;
    private View root;
    //开孔 自定义数据 TrepanningJson
    @ViewInject(R.id.trepanningJson)
    private TextView trepanningJson;
    @ViewInject(R.id.update_progressBar)
    NumberProgressBar update_progressBar;
    @ViewInject(R.id.is_wiring)
    private TextView is_wiring;//是否新增终端走线
    /**
     * Local file paths of the chosen images, in display order; replaced wholesale when the image
     * chooser returns a list.
     */
    ArrayList<String> imagelist = new ArrayList<>();
    /**
     * Options 1 to 50 for the quantity picker, filled lazily on first open.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    /**
     * Two options for the wiring picker: index 0 is 否 and index 1 is 是.
     */
    private ArrayList<CardBean> wiringItem = new ArrayList<>();
    /**
     * Paths still waiting to upload; the top of the stack is the next image, and its size drives
     * the overall progress figure.
     */
    private Stack<String> stackPath = new Stack<>();
    /**
     * Maps a local image path to the file id the server returned for it, so a path that is already
     * uploaded is not sent again on retry.
     */
    Hashtable<String, String> pathPid = new Hashtable<>();

    Context context;
    /**
     * Both pickers are built once and reused, so later opens only call show().
     */
    OptionsPickerView pvCustomOptions, pvwiringOptions;

    @Event(R.id.lamps_type)
    private void lamps_typeName(View view) {//灯具类型 编辑框
        EditTextCallActivity.JumpOneEditCallFragment(this, "灯具类型", R.mipmap.icon_editback_djlx, 5);
    }

    @Event(R.id.maxHeight)
    private void maxHeightName(View view) {//最大施工高度 编辑框
        // The pattern handed to the editor accepts whole or decimal numbers such as 12 or 3.5, but
        // not .5 or 3.; the result comes back under request code 6.
        OneTextCallActivity.JumpOneTextCallFragment(this, "最大施工高度(米)", "最大施工高度", 6, "^\\d+(\\.\\d+)?$");
    }

    @Event(R.id.description)
    private void descriptionName(View view) {//报修描述 编辑框
        EditTextCallActivity.JumpOneEditCallFragment(this, "报修描述", R.mipmap.icon_editback_bxms, 1);
    }

    @Event(R.id.dealWithCount)
    private void dealWithCountName(View view) {//处理数量点击 选择框
        // Quantity goes through a picker rather than free text, so submit only has to confirm the
        // value is numeric.
        initCustomOptionPicker();
    }

    @Event(R.id.remarks)
    private void remarksViewName(View view) {//备注 编辑框
        EditTextCallActivity.JumpOneEditCallFragment(this, "备注", R.mipmap.icon_editback_bz, 2);
    }

    @Event(R.id.is_wiring)
    private void is_wiringName(View view) {//是否新增终端走线 选择框
        initWiringPicker();
    }

    /**
     * Passes the previously returned SendPartsJson back to the editor so it opens with the earlier
     * answers; with no tag yet the bundle is sent empty.
     */
    @Event(R.id.sendPartsJson)
    private void sendPartsJsoName(View view) {//是否需要寄回故障件 跳转结果返回
        Bundle bundle = new Bundle();
        Object o = sendPartsJson.getTag();
        if (o != null && o instanceof SendPartsJson) {
            SendPartsJson json = (SendPartsJson) o;
            bundle.putSerializable("bean", json);
        }
        JumpClass.pageResult(this, FahuoEmailCallActivity.class, 4, bundle);
    }

    /**
     * Same pattern as the parts screen: the stored TrepanningJson is passed back in for editing
     * and the result returns under request code 7.
     */
    @Event(R.id.trepanningJson)
    private void trepanningJsonName(View view) {//开孔 跳转结果返回
        Bundle bundle = new Bundle();
        Object o = trepanningJson.getTag();
        if (o != null && o instanceof TrepanningJson) {
            TrepanningJson json = (TrepanningJson) o;
            bundle.putSerializable("bean", json);
        }
        JumpClass.pageResult(this, KaikongCallActivity.class, 7, bundle);
    }

    @Event(R.id.photoIds)
    private void photoIdsCount(View view) {//进入图片选择
        // Sends the current paths and the current comma-separated id list so the chooser can show
        // and adjust both; the reply under request code 3 replaces both values here.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", imagelist);
        bundle.putInt("orderType", 101);
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        bundle.putString("ids", stringBuffer.toString());
        JumpClass.pageResult(this, ChooseImagesActivity.class, 3, bundle);
    }

    /**
     * Lazily fills fifty entries whose ids run 0 to 49 and whose texts run "1" to "50", then
     * builds the dialog picker once.
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        if (cardItem.isEmpty()) {
            for (int i = 0; i < 50; i++) {
                cardItem.add(new CardBean(i, String.valueOf(i + 1)));
            }
        }
        if (pvCustomOptions != null) {
            pvCustomOptions.show();
        } else {
            pvCustomOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 is the selected row index, so index 4 writes the text "5" into
                    // dealWithCount.
                    String tx = cardItem.get(options1).getPickerViewText();
                    dealWithCount.setText(tx);
                }
            })
                    .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                            Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData hands the current wheel position to the
                                    // OnOptionsSelectListener above; the cancel button only
                                    // dismisses, leaving dealWithCount unchanged.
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
                    .isDialog(true) //是否显示为对话框样式
                    .build();
            // The data source is attached once at build time; cardItem is never refilled, so
            // reusing the picker keeps the same options.
            pvCustomOptions.setPicker(cardItem);
            pvCustomOptions.show();
        }
    }

    /**
     * Same build-once picker as the quantity one, with a two-row layout; the chosen text 否 or 是 is
     * what sendType_zmaz later reads back.
     */
    private void initWiringPicker() {//是否新增终端走线
        if (wiringItem.isEmpty()) {
            wiringItem.add(new CardBean(0, "否"));
            wiringItem.add(new CardBean(1, "是"));
        }
        if (pvwiringOptions != null) {
            pvwiringOptions.show();
        } else {
            pvwiringOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    String tx = wiringItem.get(options1).getPickerViewText();
                    is_wiring.setText(tx);
                }
            })
                    .setLayoutRes(R.layout.pickerview_common_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                            Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pvwiringOptions.returnData();
                                    pvwiringOptions.dismiss();
                                }
                            });
                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pvwiringOptions.dismiss();
                                }
                            });
                        }
                    })
                    .isDialog(true) //是否显示为对话框样式
                    .build();
            pvwiringOptions.setPicker(wiringItem);
            pvwiringOptions.show();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so form values already entered survive
        // when the fragment's view is rebuilt.
        if (root == null) {
            root = inflater.inflate(R.layout.relese_t_zmaz_fragment, null);
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        // A cached root may still hang under the previous container; detaching it lets the
        // framework attach it again without an already-has-a-parent error.
        if (parent != null) {
            parent.removeView(root);
        }
        // Binds every @ViewInject field and @Event click handler to views inside root; it must run
        // before any handler or onActivityResult touches the views.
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
        // context is used to build pickers, to start compression and, cast to Activity, to show
        // the failure dialog, so it must be set before any of those run.
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API levels below 23 the activity itself is stored as the context.
        if (Build.VERSION.SDK_INT < 23)
            this.context = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens are ignored, so the form keeps its earlier values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: //编辑框数据
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        // An empty reply leaves the previous text in place rather than clearing
                        // the field.
                        if (!TextUtils.isEmpty(valeu)) {
                            description.setText(valeu);
                        }
                    }
                    break;
                case 2: //编辑框数据
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            remarks.setText(valeu);
                        }
                    }
                    break;
                case 3: //图片选择结的返回
                    // Returning from the chooser resets and hides the upload bar, since the
                    // selection may have changed.
                    update_progressBar.setProgress(0);
                    update_progressBar.setVisibility(View.GONE);
                    //返回照片地址
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    // The chooser's id list replaces the local one completely, keeping
                    // stringBuffer in step with the paths it returned.
                    stringBuffer.setLength(0);
                    stringBuffer.append(data.getStringExtra("ids"));
                    if (list != null) {
                        imagelist.clear();
                        imagelist.addAll(list);
                    }
                    // Shows the count of images, for example 3张 for three paths, or 未选择 when the
                    // list is empty.
                    photoIds.setText(imagelist.size() == 0 ? "未选择" : imagelist.size() + "张");
                    break;
                case 4: //寄回故障件信息的返回
                    if (data != null) {
                        SendPartsJson bean = (SendPartsJson) data.getSerializableExtra("bean");
                        // Only isSend == 1 counts as yes; a null bean or any other value shows 否,
                        // and the bean is still stored as the tag so the editor can reopen with
                        // it.
                        if (bean != null && bean.isSend == 1) {
                            sendPartsJson.setText("是");
                        } else {
                            sendPartsJson.setText("否");
                        }
                        sendPartsJson.setTag(bean);
                    }
                    break;
                case 5: //编辑框数据
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            lamps_type.setText(valeu);
                        }
                    }
                    break;
                case 6: //编辑框数据
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            maxHeight.setText(valeu);
                        }
                    }
                    break;
                case 7: //开孔返回
                    if (data != null) {
                        TrepanningJson bean = (TrepanningJson) data.getSerializableExtra("bean");
                        // Mirrors the parts case: only is_trepanning == 1 shows 是, and the whole
                        // bean is kept as the tag for submit and for reopening the editor.
                        if (bean != null && bean.is_trepanning == 1) {
                            trepanningJson.setText("是");
                        } else {
                            trepanningJson.setText("否");
                        }
                        trepanningJson.setTag(bean);
                    }
                    break;
            }
        }
    }

    /**
     * Starts a fresh upload pass; stackPath is cleared first so leftovers from an aborted pass are
     * not uploaded.
     */
    private void upImage() {//上传图片
        stackPath.clear();
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
        } else if (imagelist != null && !imagelist.isEmpty()) {
            // Pushing in reverse makes pop return images in list order: for [a, b, c] the pushes
            // are c, b, a and a is popped first.
            for (int i = imagelist.size() - 1; i > -1; i--) {
                stackPath.push(imagelist.get(i));
            }
            upImagenext();
        }
    }

    /**
     * Handles one image and then either recurses for the next or, when the stack is empty,
     * submits; any failure ends the chain until the user retries.
     */
    private void upImagenext() {
        final String newPath = stackPath.pop();
        final File file = new File(newPath);
        // A missing file stops the chain with a toast; the remaining paths stay in stackPath until
        // upImage clears them on the next attempt.
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用图片，请重新选择");
        } else {//判断是否已上传过该路径
            // A path already uploaded earlier reuses its stored id, reports 100 percent for that
            // image and moves on without a network call.
            if (pathPid.containsKey(newPath)) {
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
                        sendType_zmaz(false);
                    } else {
                        upImagenext();
                    }
                    return;
                }
            }
            long len_long = file.length();
            // Files above 5 × 1024 × 1024 = 5,242,880 bytes are compressed with Luban first;
            // uploadByone still receives the original path, so pathPid is keyed by the user's
            // file, not the compressed copy.
            if (len_long > 1024 * 1024 * 5) {//开始压缩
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
                                // The failure dialog shows the original file, and its retry button
                                // restarts the whole pass through upImage.
                                failImage(file, "压缩图片失败");
                            }
                        }).launch();
            } else {//直接上传
                uploadByone(file, newPath);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen aborts the request in flight; the callback then reports the
        // cancellation and the chain stops.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    /**
     * Handle to the current upload request, replaced on each upload so onPause only cancels the
     * latest one.
     */
    org.xutils.common.Callback.Cancelable cancelable;

    /**
     * Posts one image as a multipart "img" part with a session header from RequesterUtil, then
     * continues the chain on success or shows the failure dialog.
     */
    private void uploadByone(final File file, final String opath) {
        String url = "https://api.example/common/picUploadToOrder.do";
        RequestParams params = new RequestParams(url);
        params.addHeader("tt", "tt.example");
        params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
        params.setAsJsonContent(true);
        // Connect timeout is 5 × 60 × 1000 = 300,000 ms, or five minutes.
        params.setConnectTimeout(5 * 60 * 1000);
        params.addBodyParameter("img", file, "image/png");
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
                // Progress is only reported when the total size is known; for example 300 of 1200
                // bytes sent gives 25 percent for this image, which handler scales to the whole
                // batch.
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
                            // Success requires result.code equal to "0" and a non-empty
                            // data.file_id; anything else falls through to the server's message or
                            // to the generic failure text.
                            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                                JSONObject dataobject = object.optJSONObject("data");
                                if (dataobject != null) {
                                    String file_id = dataobject.optString("file_id");
                                    if (!TextUtils.isEmpty(file_id)) {
                                        // Recording the id before moving on lets a later retry
                                        // skip this image while the others are uploaded again.
                                        pathPid.put(opath, file_id);
                                        stringBuffer.append(file_id).append(",");
                                        // The last image triggers the submit with the collected
                                        // ids; otherwise the next image is started from inside
                                        // this callback, so uploads never overlap.
                                        if (stackPath.isEmpty()) {
                                            sendType_zmaz(false);
                                            Log.e("progress", "完成");
                                        } else {
                                            upImagenext();
                                        }
                                        return;
                                    }
                                }
                            }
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
                // Runs after success, error or cancel alike, so the loading indicator opened in
                // onStarted is always hidden.
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtil.showToast("取消上传");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors show a toast only; no retry dialog is offered on this path.
                ToastUtil.showToast(netThrowable(ex));
            }
        });
    }

    /**
     * Shows the failed image with a reason; only the right button acts, retrying the whole batch,
     * while the left button and cancel do nothing.
     */
    private void failImage(File file, String content) {
        DialogUtils.showImageDialog(
                (Activity) context,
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
                });
    }

    /**
     * Turns an upload error into a short message: an HttpException gives 网络异常, a
     * SocketTimeoutException gives 连接超时, and anything else, including null, gives 访问失败.
     */
    public String netThrowable(Throwable ex) {
        String s = "";
        boolean isNotNetErrors = !(ex != null
                && ex instanceof HttpException);
        if (isNotNetErrors) {//单独用来判断是否为网络异常
            boolean isTimeOutErrors = ex != null
                    && ex instanceof SocketTimeoutException;
            if (isTimeOutErrors) {//处理超时的提示问题
                s = "连接超时";//提供超时提示
            } else {//处理其他异常的提示问题
                s = "访问失败";//提错失败提示
            }
        } else {
            HttpException httpEx = (HttpException) ex;
            int errorCode = httpEx.getCode();//错误码，例如 404,500
            String errorMsg = httpEx.getMessage();//错误提示
            String errorJson = httpEx.getResult();//错误时的 json
            s = "网络异常";
        }
        return s;
    }

    @Event(R.id.button)
    private void submit(View view) {
        // The submit button validates and posts with the ids already in stringBuffer; it does not
        // start an upload itself.
        sendType_zmaz(true);
    }

    /**
     * Checks fields in a fixed order and stops at the first problem with a toast, so the user sees
     * one message at a time; only a fully valid form is posted on the EventBus.
     */
    private void sendType_zmaz(boolean click) {
        Type_zmaz type_zmwx = new Type_zmaz();
        //最大施工高度
        if (TextUtils.isEmpty(maxHeight.getText())) {
            ToastUtil.showToast("请填写最大施工高度");
            return;
        } else {
            type_zmwx.maxHeight = maxHeight.getText().toString();
        }
        //灯具类型
        if (TextUtils.isEmpty(lamps_type.getText())) {
            ToastUtil.showToast("请填写灯具类型");
            return;
        } else {
            type_zmwx.lamps_type = lamps_type.getText().toString();
        }
        //报修描述
        type_zmwx.description = description.getText().toString();
        //处理数量
        if (TextUtils.isEmpty(dealWithCount.getText())) {
            ToastUtil.showToast("请选择报修数量");
            return;
        } else {
            type_zmwx.dealWithCount = dealWithCount.getText().toString();
            // Guards against a quantity that is not numeric even though the picker only offers 1
            // to 50.
            if (!RegexUtils.isNumeric(type_zmwx.dealWithCount)) {
                ToastUtil.showToast("请重新选择报修数量");
                return;
            }
        }
        //是否新增终端走线 0 否  1是
        if (!TextUtils.isEmpty(is_wiring.getText())) {
            // is_wiring stays at its default 0 unless the chosen text is exactly 是, so an
            // untouched picker submits 0.
            if (is_wiring.getText().toString().equalsIgnoreCase("是")) {
                type_zmwx.is_wiring = 1;
            }
        }
        //开孔，进行记录
        TrepanningJson tjson = null;
        Object ot = trepanningJson.getTag();
        if (ot != null && ot instanceof TrepanningJson) {
            tjson = (TrepanningJson) ot;
        }
        // Without a stored trepanning result a new bean is created with is_trepanning = 0, so
        // receivers always get a non-null object.
        if (tjson == null) {
            tjson = new TrepanningJson();
            tjson.is_trepanning = 0;//不存在开孔的记录
        }
        type_zmwx.trepanningJson = tjson;
        //图片
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
            return;
        }
        //寄回故障件 0 不  1 是
        SendPartsJson json = null;
        Object o = sendPartsJson.getTag();
        if (o != null && o instanceof SendPartsJson) {
            json = (SendPartsJson) o;
        }
        // Same default as trepanning: no stored answer means a fresh bean with isSend = 0.
        if (json == null) {
            json = new SendPartsJson();
            json.isSend = 0;
        }
        type_zmwx.sendPartsJson = json;
        //备注
        if (!TextUtils.isEmpty(remarks.getText())) {
            type_zmwx.remarks = remarks.getText().toString();
        } else {
            type_zmwx.remarks = "";
        }
        // Having image paths is not enough; at least one server id must be recorded, such as
        // "11,12,", before the order is posted.
        if (TextUtils.isEmpty(stringBuffer)) {
            ToastUtil.showToast("请重新上传图片");
            return;
        } else {
            //图片的id
            type_zmwx.photoIds = stringBuffer.toString();
        }
        // The order leaves this fragment only through the EventBus.
        EventBus.getDefault().post(type_zmwx);
    }

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the thread that
     * built the fragment, and view updates happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        int progress = msg.arg1;
                        // Clamps the per-image percentage to 0–100 before it is combined with the
                        // batch position.
                        progress = progress > 100 ? 100 : progress;
                        progress = progress < 0 ? 0 : progress;
                        int count = imagelist.size();//一共的图片数量
                        int leaveCount = stackPath.size();//剩余要处理的图片数量
                        // Overall percentage is the share of images already done minus the
                        // unfinished part of the current one. With 4 images, 3 still stacked and
                        // 50 percent sent: 100 − 75 − 25 × 50 / 100 = 100 − 75 − 12 = 13; at 100
                        // percent the same image gives 25.
                        int cp = 100 - (leaveCount * 100 / count) - (100 / count) * (100 - progress) / 100;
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
    /**
     * Comma-terminated list of server file ids, for example "11,12,"; filled by uploads, replaced
     * by the image chooser's result, and copied into photoIds on submit.
     */
    StringBuffer stringBuffer = new StringBuffer();

    /**
     * Serializable payload posted on the EventBus; workAreaId is not filled in by this fragment.
     */
    public class Type_zmaz implements Serializable {
        /**
         * Not set anywhere in this class, so it is posted as null.
         */
        public String workAreaId;
        public String maxHeight;
        public String lamps_type;
        public String description;
        /**
         * Quantity as chosen in the picker, for example "5".
         */
        public String dealWithCount;
        public SendPartsJson sendPartsJson;
        public TrepanningJson trepanningJson;
        /**
         * Comma-separated server file ids copied from stringBuffer, ending with a trailing comma.
         */
        public String photoIds;
        public String remarks;
        /**
         * 1 when the wiring picker shows 是, otherwise 0.
         */
        public int is_wiring;//是否新增终端走线
    }
}
