/*
 * Collects a work description and a set of images for one order type, checks them and posts the
 * result as a Type_qt event on the EventBus default bus. The text and the image choice come back
 * from two child activities through onActivityResult, which fills description, imagelist and the
 * comma-terminated id list in stringBuffer. A separate upload chain pops paths off stackPath one
 * at a time, compresses files over 5 MB, uploads each by multipart POST, caches each returned file
 * id in pathPid and reports combined progress through the handler. When the stack empties, the
 * chain calls sendType_bswx, which runs the same checks and posting as the submit button.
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
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * State lives on the fragment, not the view: root is inflated once and reused, so the selection
 * and ids survive view re-creation.
 */
public class Type_qt_Fragment extends BaseFragment {
    @ViewInject(R.id.description)
    private TextView description;
    @ViewInject(R.id.photoIds)
    private TextView photoIds;
    @ViewInject(R.id.update_progressBar)
    NumberProgressBar update_progressBar;
    @ViewInject(R.id.button)
    private Button button;
    private View root;
    Context context;
    /**
     * Local paths of the selected images, in the order the chooser returned them; its size is the
     * total the progress formula divides by.
     */
    ArrayList<String> imagelist = new ArrayList<>();
    /**
     * Paths still waiting to upload; the top is the next one.
     */
    private Stack<String> stackPath = new Stack<>();

    /**
     * Maps a local path to the file id the server returned for it, so a restarted chain reuses the
     * id instead of uploading that image again.
     */
    Hashtable<String, String> pathPid = new Hashtable<>();

    /**
     * Handle of the upload in flight, kept so onPause can cancel it.
     */
    Callback.Cancelable cancelable;


    /**
     * Bound to the looper of the thread that creates the fragment, so progress messages sent from
     * upload callbacks update the bar on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg != null){
                switch (msg.what){
                    case 1:
                        int progress = msg.arg1;
                        if (progress > 100){
                            progress = 100;
                        }
                        if (progress <0){
                            progress = 0;
                        }
                        int count = imagelist.size();
                        int leaveCount = stackPath.size();
                        // Blends finished files with the current file's percent. Example: 4
                        // images, second one uploading (2 left on the stack), 50 percent: 100 - 50
                        // - 25*50/100 = 100 - 50 - 12 = 38.
                        int cp = 100 - (leaveCount * 100 / count) - (100 / count) * (100 - progress) / 100;
                        if (update_progressBar.getVisibility() != View.VISIBLE){
                            update_progressBar.setVisibility(View.VISIBLE);
                        }
                        update_progressBar.setProgress(cp);
                        Log.e("progress",""+cp);
                        break;
                }
            }
        }
    };

    /**
     * Comma-terminated server file ids such as "a,b,"; filled either from the chooser result or by
     * the upload chain, and an empty buffer blocks posting.
     */
    StringBuffer stringBuffer = new StringBuffer();

    @Event(R.id.description)
    private void descriptionName(View v){
        // Opens the text editor with request code 1; the text comes back in onActivityResult under
        // oneTextCallBack.
        EditTextCallActivity.JumpOneEditCallFragment(this, "施工需求（备注）", R.mipmap.icon_editback_bxms,
                1);
    }

    @Event(R.id.photoIds)
    private void photoIdsCount(View v){
        // Passes the current paths and ids, plus the order id from ReleaseOrderActivity, to the
        // chooser; its answer returns under request code 3.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", imagelist);
        bundle.putInt("orderType", 999);
        bundle.putString("ids", stringBuffer.toString());
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        JumpClass.pageResult(this, ChooseImagesActivity.class, 3, bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same root is returned on every call; if it is still attached to an old container it
        // is detached first, since adding a view that already has a parent throws.
        if (root == null){
            root = inflater.inflate(R.layout.relese_t_qt_fragment,null);
        }
        ViewGroup viewGroup = (ViewGroup) root.getParent();
        if (viewGroup != null){
            viewGroup.removeView(root);
        }
        // Injection runs on each call so the annotated fields and click handlers bind to root
        // again.
        x.view().inject(this,root);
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


    /**
     * Before API 23 only this variant is called, so the context is taken from the activity here.
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            context = activity;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        // An empty returned text keeps the previous description.
                        if (!TextUtils.isEmpty(valeu)) {
                            description.setText(valeu);
                        }
                    }
                    break;
                case 3:
                    // A new selection resets the progress display.
                    update_progressBar.setProgress(0);
                    update_progressBar.setVisibility(View.GONE);
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    // The ids from the chooser replace the old buffer entirely, while a null path
                    // list below keeps the old images.
                    stringBuffer.setLength(0);
                    stringBuffer.append(data.getStringExtra("ids"));
                    if (list != null){
                        imagelist.clear();
                        imagelist.addAll(list);
                    }
                    // Shows a placeholder for zero images, otherwise the image count.
                    photoIds.setText(imagelist.size() == 0? "未选择":(imagelist.size()+"张"));
                    break;
            }
        }
    }

    @Event(R.id.button)
    private void submit(View v){
        sendType_bswx(true);
    }

    /**
     * Checks, in order: description, at least one image, then a non-empty id list; the first
     * failing check shows a toast and nothing is posted. workAreaId is not set here, so it stays
     * null in the event.
     */
    private void sendType_bswx(boolean click){
        Type_qt type_qt = new Type_qt();
        if (TextUtils.isEmpty(description.getText())){
            ToastUtil.showToast("请填写施工需求（备注）");
        }else {
            type_qt.description = description.getText().toString();
            if (imagelist.isEmpty()){
                ToastUtil.showToast("请选择上传的图片");
            }else if (TextUtils.isEmpty(stringBuffer)){
                ToastUtil.showToast("请重新上传图片");
            }else {
                type_qt.photoIds = stringBuffer.toString();
                EventBus.getDefault().post(type_qt);
            }
        }
    }

    private void upImage(){
        // Clearing first means a retry from failImage restarts at the first image; images already
        // in pathPid take their cached id instead of uploading.
        stackPath.clear();
        if (imagelist.isEmpty()){
            ToastUtil.showToast("请选择上传的图片");
        }else if (imagelist == null || imagelist.isEmpty()){

        }else {
            // For [a, b, c] this pushes c, b, a, so pops return a, b, c in selection order.
            for (int i = imagelist.size()-1;i>-1;i--){
                stackPath.push(imagelist.get(i));
            }
            upImagenext();
        }
    }
    private void upImagenext(){
        // Must run only with a non-empty stack; upImage and both recursive calls check this first.
        String newPath = stackPath.pop();
        final File file = new File(newPath);
        // A missing file stops the chain with a toast and no retry dialog.
        if (!file.exists()){
            ToastUtil.showToast("存在不可用图片，请重新选择");
        }else {
            // A path uploaded earlier appends its cached id, reports 100 percent for that file and
            // moves on without network work.
            if (pathPid.containsKey(newPath)){
                String pid = pathPid.get(newPath);
                if (!TextUtils.isEmpty(pid)){
                    stringBuffer.append(pid).append(",");
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 100;
                    handler.sendMessage(message);
                    if (stackPath.isEmpty()){
                        Log.e("progress","完成");
                        sendType_bswx(false);
                    }else {
                        upImagenext();
                    }
                    return;
                }
            }

            // Files over 5 MB (5,242,880 bytes) are compressed with Luban first; the compressed
            // file is uploaded, but its id is cached under the original path newPath.
            if (file.length() > 5 * 1024 * 1024){
                Luban.with(context)
                        .load(file)
                        .setCompressListener(new OnCompressListener() { //设置回调

                            @Override
                            public void onStart() {    }

                            @Override
                            public void onSuccess(File file) {
                                uploadByone(file,newPath);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Here file is the original, so the dialog shows the image the
                                // user picked.
                                failImage(file,"压缩图片失败");
                            }
                        }).launch();    //启动压缩
            }else {
                uploadByone(file,newPath);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling triggers onCancelled and its toast; the chain then stops until upImage runs
        // again.
        if (cancelable != null && !cancelable.isCancelled()){
            cancelable.cancel();
        }
    }

    private void uploadByone(final File file, final String opath) {
        RequestParams params = new RequestParams("https://api.example/common/picUploadToOrder.do");
        params.addHeader("tt", "tt.example");
        // Uses the same session_id header as the requests made through RequesterUtil.
        params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
        params.setAsJsonContent(true);
        // Connect timeout of 5 minutes, 300,000 ms.
        params.setConnectTimeout(5 * 60 * 1000);
        params.addBodyParameter("img",file,"image/png");
        params.setMultipart(true);
        cancelable = x.http().post(params,new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                showLoading("处理图片...");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Skips updates when the size is unknown, avoiding a division by zero; 300 of
                // 1,200 bytes gives 25.
                if (total > 0){
                    int progress = (int) (current*100/total);
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                }

            }

            @Override
            public void onSuccess(String result) {
                // Success needs result.code equal to "0" and a non-empty data.file_id; anything
                // else ends in failImage, with the server's message when one is given, else a
                // fixed text.
                if (!TextUtils.isEmpty(result)){
                    JSONObject object = DataUtils.stringToJsonObject(result);
                    if ( object != null){
                        JSONObject resultobject = object.optJSONObject("result");
                        if (resultobject != null){
                            String code = resultobject.optString("code");
                            String message = resultobject.optString("message");
                            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")){
                                JSONObject dataobject = object.optJSONObject("data");
                                if (dataobject != null){
                                    String file_id = dataobject.optString("file_id");
                                    if (!TextUtils.isEmpty(file_id)){
                                        // Caching before continuing lets a later retry skip this
                                        // image.
                                        pathPid.put(opath, file_id);
                                        stringBuffer.append(file_id).append(",");
                                        // The next image starts only after this one succeeds, so
                                        // uploads run one at a time, in order.
                                        if (stackPath.isEmpty()){
                                            sendType_bswx(false);
                                            Log.e("progress","完成");
                                        }else {

                                            upImagenext();
                                        }
                                        return;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(message)){
                                failImage(file,message);
                                return;
                            }
                        }
                    }
                }
                failImage(file,"上传失败");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors only show a toast; the chain stops without a retry dialog.
                ToastUtil.showToast(netThrowable(ex));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtil.showToast("取消上传");
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel and closes the loading shown in onStarted,
                // once per file.
                hideLoading();
            }
        });
    }

    /**
     * Shows the image with the message; the right button restarts the whole chain through upImage,
     * and the other two choices do nothing. context must be an Activity for the cast.
     */
    private void failImage(File file, String content){
        DialogUtils.showImageDialog((Activity)context, file, content,
                new DialogUtils.MessageDialogListener() {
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

    /**
     * Maps the error type to a short toast text: HTTP status errors, socket timeouts, and
     * everything else each get their own.
     */
    public String netThrowable(Throwable ex){
        String s = "";
        if (ex instanceof HttpException){
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String rm = httpEx.getMessage();
            String result = httpEx.getResult();
            s = "网络异常";
        }else if (ex instanceof SocketTimeoutException){
            s = "连接超时";
        }else {
            s = "访问失败";
        }
        return s;
    }


    /**
     * Event payload posted by sendType_bswx; photoIds carries the comma-terminated id list.
     */
    public class Type_qt implements Serializable{
        public String workAreaId;
        public String description;
        public String photoIds;
    }
}
