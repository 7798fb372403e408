/*
 * Collects the fields of a repair order of this type (maximum working height, repair description,
 * remarks, photos and a parts-mailing choice) and posts them as one Type_djwx object through
 * EventBus. Each field's click opens an editor screen with a request code, and onActivityResult
 * writes the returned value back into the matching view. The submit button validates the views and
 * posts the payload. A separate chain (upImage, upImagenext, uploadByone) uploads the chosen
 * photos one at a time. It collects their server ids in stringBuffer, reports progress through
 * handler, and calls sendType_djwx itself once the last image is done.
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
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseFragment;
import com.mitevia.qcsuser.ui.release.editnext.ChooseImagesActivity;
import com.mitevia.qcsuser.ui.release.editnext.EditTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.PeiJianEmailCallActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.NumberProgressBar;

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

public class Type_djwx_Fragment extends BaseFragment{
    View view = null;
    Context context ;
    @ViewInject(R.id.maxHeight)
    private TextView maxHeight;//"最大施工高度(米)"
    @ViewInject(R.id.description)
    private TextView description;//报修描述
    @ViewInject(R.id.remarks)
    private TextView remarks;//"备注"
    @ViewInject(R.id.photoIds)
    private TextView photoIds;//"已选图片"
    @ViewInject(R.id.sendPartsJson)
    private TextView sendPartsJson;//配件邮寄地址
    @ViewInject(R.id.button)
    private Button button;
    @ViewInject(R.id.update_progressBar)
    NumberProgressBar update_progressBar;
    /**
     * Local paths of the chosen photos, replaced as a whole by the chooser result; its size is the
     * divisor for overall upload progress.
     */
    ArrayList<String> imagelist = new ArrayList<>();
    /**
     * Paths still waiting to upload; after each pop its size is the number of images left behind
     * the current one.
     */
    private Stack<String> stackPath = new Stack<>();
    /**
     * Maps an original local path to the file id the server returned for it, so a retry can reuse
     * the id instead of uploading the file again.
     */
    Hashtable<String, String> pathPid = new Hashtable<>();
    /**
     * Handle of the upload in flight, kept so onPause can cancel it.
     */
    org.xutils.common.Callback.Cancelable cancelable;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message != null) {
                switch (message.what) {
                    case 1:
                        // Clamps the per-file percentage from arg1 to the range 0..100 before it
                        // is combined into the overall figure.
                        int pro = message.arg1;

                        if (pro > 100) {
                            pro = 100;
                        }
                        if (pro < 0) {
                            pro = 0;
                        }
                        // overall progress: finished images plus the share of the current one
                        int count = imagelist.size();
                        int otherpro = 0;
                        int leaveCount = stackPath.size();
                        // Each image is worth 100/count points. Example: 4 images while the second
                        // uploads gives leaveCount 2 and otherpro 50. At pro 40, shang is
                        // 25*60/100 = 15, so the bar shows 35: one image done (25) plus 40% of the
                        // next (10).
                        otherpro = 100 - leaveCount * 100 / count;
                        int shang = 100 / count * (100 - pro) / 100;
                        otherpro = otherpro - shang;

                        if (update_progressBar.getVisibility() != View.VISIBLE) {
                            update_progressBar.setVisibility(View.VISIBLE);
                        }
                        update_progressBar.setProgress(otherpro);
                        Log.e("progress", otherpro + "");

                        break;
                }
            }
        }
    };

    @Event(R.id.maxHeight)
    private void maxHeightName(View view) {
        // The regex accepts only a non-negative decimal such as "12" or "3.5". The final 6 matches
        // the request code whose result onActivityResult writes into maxHeight.
        OneTextCallActivity.JumpOneTextCallFragment(this, "最大施工高度(米)", "最大施工高度", 6, "^\\d+(\\.\\d+)?$");
    }

    @Event(R.id.description)
    private void descriptionName(View view) {
        // The 1 matches the onActivityResult case that writes the returned text into the
        // description view.
        EditTextCallActivity.JumpOneEditCallFragment(this, "报修描述", R.mipmap.icon_editback_bxms, 1);
    }

    @Event(R.id.remarks)
    private void remarksViewName(View view) {
        // The 2 matches the onActivityResult case that writes the returned text into the remarks
        // view.
        EditTextCallActivity.JumpOneEditCallFragment(this, "备注", R.mipmap.icon_editback_bz, 2);
    }

    /**
     * Comma-separated server ids of the uploaded photos. The chooser result overwrites it, each
     * upload appends "id,", and sendType_djwx refuses to post while it is empty.
     */
    StringBuffer stringBuffer = new StringBuffer();

    @Event(R.id.photoIds)
    private void photoIdsCount(View view) {
        Bundle bundle = new Bundle();
        // Passes the current selection and ids so the chooser can start from them; its result
        // returns under request code 3.
        bundle.putStringArrayList("paths", imagelist);
        bundle.putInt("orderType", 302);
        bundle.putString("ids", stringBuffer.toString());
        bundle.putString("orderId",ReleaseOrderActivity.orderId);
        JumpClass.pageResult(this, ChooseImagesActivity.class, 3, bundle);
    }

    @Event(R.id.sendPartsJson)
    private void sendPartsJsoName(View view) {
        Bundle bundle = new Bundle();
        // The view's tag holds the bean last returned by the mailing editor, so the editor reopens
        // with the earlier answer.
        Object obejct = sendPartsJson.getTag();
        if (obejct != null) {
            if (obejct instanceof SendPartsJson) {
                SendPartsJson sendPartsJson = (SendPartsJson) obejct;
                bundle.putSerializable("bean", sendPartsJson);
            }
        }
        JumpClass.pageResult(this, PeiJianEmailCallActivity.class, 4, bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls and detached from any old parent below, so it can
        // be returned again without an "already has a parent" error.
        if (view == null) {
            view = inflater.inflate(R.layout.relese_t_djwx_fragment, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Injection runs on every call so the annotated fields and click handlers bind to the
        // returned view.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Android 6.0及之后
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Android 6.0 之前（不包括6.0）
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API 23 and later the Context overload supplies the context, so this overload only
        // fills it on older versions.
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed editor screens leave every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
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
                case 3:
                    // A new selection resets the bar, because earlier upload progress no longer
                    // applies.
                    update_progressBar.setProgress(0);
                    update_progressBar.setVisibility(View.GONE);
                    ArrayList<String> pathList = data.getStringArrayListExtra("paths");
                    stringBuffer.setLength(0);
                    // The chooser returns the ids it already knows, replacing the old buffer
                    // instead of adding to it.
                    stringBuffer.append(data.getStringExtra("ids"));
                    // A missing path list keeps the previous images, but the label is still
                    // recomputed from imagelist.
                    if (pathList != null) {
                        imagelist.clear();
                        imagelist.addAll(pathList);
                    }
                    photoIds.setText(imagelist.size() == 0 ? "未选择" : imagelist.size() + "张");
                    break;
                case 4:

                    if (data != null) {
                        SendPartsJson sendPartsJson = (SendPartsJson) data.getSerializableExtra("bean");
                        // Only isSend == 1 shows "是"; a null bean or any other value shows "否".
                        if (sendPartsJson != null && sendPartsJson.isSend == 1) {
                            this.sendPartsJson.setText("是");
                        } else {
                            this.sendPartsJson.setText("否");
                        }
                        // Stored even when null, so the next submit or reopen sees exactly what
                        // the editor returned.
                        this.sendPartsJson.setTag(sendPartsJson);
                    }

                    break;
                case 6:
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            maxHeight.setText(valeu);
                        }
                    }
                    break;
            }
        }

    }

    @Event(R.id.button)
    private void submit(View view) {

        // Validates the current views and posts the payload.
        sendType_djwx(true);

    }

    //上传图片
    private void upImage() {
        // Cleared first so a retry from failImage starts over with the full list.
        stackPath.clear();
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
        } else {
            if (imagelist != null && !imagelist.isEmpty()) {
                // Pushed in reverse so that popping yields the images in their original order.
                for (int i = imagelist.size() - 1; i > -1; i--) {
                    stackPath.push(imagelist.get(i));
                }
                upImagenext();
            }
        }

    }


    private void upImagenext() {
        // Callers must ensure the stack is non-empty; upImage checks the list first, and the other
        // callers check stackPath.isEmpty().
        String newPath = stackPath.pop();
        File file = new File(newPath);
        if (!file.exists()) {
            // A missing file stops the whole chain here: nothing further uploads and nothing is
            // posted.
            ToastUtil.showToast("存在不可用图片，请重新选择");
        } else {
            // An image already uploaded in an earlier attempt reuses its id and is counted as
            // fully done (arg1 100), with no network call.
            if (pathPid.containsKey(newPath)) {
                String pid = pathPid.get(newPath);
                if (!TextUtils.isEmpty(pid)) {
                    stringBuffer.append(pid).append(",");
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 100;
                    handler.sendMessage(message);
                    //如果队里为空就结束
                    if (stackPath.isEmpty()) {
                        Log.e("progress", "完成");
                        sendType_djwx(false);
                    } else {
                        upImagenext();
                    }
                    return;
                }
            }


            long size = file.length();
            // Files above 5 MB (5,242,880 bytes) are compressed with Luban before upload; smaller
            // ones are sent as they are.
            if (size > 5 * 1024 * 1024) {
                Luban.with(context)
                        .load(file)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // The compressed file is uploaded, but the original path is passed
                                // on, so the id is cached under the key that imagelist holds.
                                uploadByone(file, newPath);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The retry dialog shows the original file, since compression
                                // produced nothing.
                                failImage(file, "压缩图片失败");
                            }
                        }).launch();
            } else {
                //不需要压缩的图片
                uploadByone(file, newPath);
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels any upload in progress, which triggers onCancelled and its
        // "取消上传" toast.
        if (cancelable != null) {
            if (!cancelable.isCancelled()) {
                cancelable.cancel();
            }
        }
    }

    /**
     * Uploads one image as a multipart POST. On success it either moves on to the next stacked
     * image or, after the last one, submits the form.
     */
    private void uploadByone(final File file, final String opath) {

        RequestParams params = new RequestParams("https://upload.example/common/picUploadToOrder.do");
        // The session id is taken from the shared requester's headers so the upload is tied to the
        // logged-in session.
        String session_id = (String) RequesterUtil.getInstance().getHeaders().get("session_id");
        params.addHeader("tt", "tt.mitevia");
        params.addHeader("session_id", session_id);

        params.setAsJsonContent(true);
        // The connect timeout is 5 * 60 * 1000 = 300,000 ms, that is five minutes.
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
                //current  0 - total
                if (total > 0) {
                    // Byte counts become a percentage, e.g. 300 of 1200 bytes gives 25. total must
                    // be positive to avoid dividing by zero.
                    int pro = (int) (100 * current / total);
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = pro;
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
                            // Success requires result.code "0" and a non-empty data.file_id.
                            // Anything else falls through to the error dialog below.
                            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                                JSONObject dataobject = object.optJSONObject("data");
                                if (dataobject != null) {
                                    String file_id = dataobject.optString("file_id");
                                    if (!TextUtils.isEmpty(file_id)) {
                                        pathPid.put(opath, file_id);
                                        stringBuffer.append(file_id).append(",");
                                        // The image just popped was the last one, so every id is
                                        // in stringBuffer and the form can be posted.
                                        if (stackPath.isEmpty()) {
                                            //上传
                                            sendType_djwx(false);
                                            Log.e("progress", "完成");
                                            return;
                                        } else {
                                            upImagenext();
                                            return;
                                        }

                                    }
                                }

                            }

                            //返回错误信息
                            if (!TextUtils.isEmpty(message)) {
                                // Shows the server's own message when one was sent; otherwise the
                                // generic "上传失败" below.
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
                // Runs after success, error or cancel alike, so the loading overlay shown in
                // onStarted is always removed.
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtil.showToast("取消上传");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(netThrowable(ex));
            }
        });

    }


    //显示是否重新发送
    private void failImage(final File file, String content) {
        // The right button restarts the whole upload from the first image. Paths already in
        // pathPid skip their network call.
        DialogUtils.showImageDialog((Activity) context, file, content, new DialogUtils.MessageDialogListener() {

            @Override
            public void onClickRight(View v) {
                upImage();
            }

            @Override
            public void onClickLeft(View v) {

            }

            @Override
            public void onCancel(DialogInterface dialog, boolean flag) {

            }


        });
    }

    /**
     * Turns a request failure into a short toast text: HTTP errors give "网络异常", socket timeouts
     * give "连接超时", and anything else, including null, gives "访问失败".
     */
    public String netThrowable(Throwable ex) {
        String result = "访问失败";

        if (ex != null && ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            result = "网络异常";
        } else if (ex != null && ex instanceof SocketTimeoutException) { // 连接超时
            result = "连接超时";
        } else {
            result = "访问失败";
        }

        return result;
    }


    /**
     * Payload posted on EventBus. It is an inner class, so each instance also refers to this
     * fragment.
     */
    public class Type_djwx implements Serializable {
        public String maxHeight;//最大施工高度(米)
        public String description;//报修描述
        public SendPartsJson sendPartsJson;//配件邮寄地址
        public String remarks;//"备注"
        /**
         * Built by appending "id," for each image, so the string keeps a trailing comma, e.g.
         * "11,12,".
         */
        public String photoIds;//图片id字符串,用逗号隔开
        public String workAreaId;
    }

    /**
     * Checks run in a fixed order: height, description, images, then ids. The first empty field
     * shows a toast and returns without posting.
     */
    private void sendType_djwx(boolean isRun) {

        Type_djwx type_djwx = new Type_djwx();

        if (TextUtils.isEmpty(maxHeight.getText())) {
            ToastUtil.showToast("请填写最大施工高度");
            return;
        } else {
            type_djwx.maxHeight = maxHeight.getText().toString();
        }

        if (TextUtils.isEmpty(description.getText())) {
            ToastUtil.showToast("请填写报修描述");
            return;
        } else {
            type_djwx.description = description.getText().toString();
        }


        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
            return;
        }

        SendPartsJson sendPartsJson = null;
        Object obejct = this.sendPartsJson.getTag();
        if (obejct != null) {
            if (obejct instanceof SendPartsJson) {
                sendPartsJson = (SendPartsJson) obejct;

            }
        }
        // With no mailing answer yet, a bean with isSend 0 is sent, so the payload never carries a
        // null for this field.
        if (sendPartsJson == null) {
            sendPartsJson = new SendPartsJson();
            sendPartsJson.isSend = 0;
        }

        type_djwx.sendPartsJson = sendPartsJson;

        if (!TextUtils.isEmpty(remarks.getText())) {
            type_djwx.remarks = remarks.getText().toString();
        } else {
            // Remarks are optional and sent as an empty string rather than null.
            type_djwx.remarks = "";
        }


        // Images can be chosen without ids being known yet; an empty buffer asks the user to
        // upload again instead of posting without photos.
        if (TextUtils.isEmpty(stringBuffer)) {
            ToastUtil.showToast("请重新上传图片");
            return;
        } else {
            type_djwx.photoIds = stringBuffer.toString();
        }

        EventBus.getDefault().post(type_djwx);

    }

}
