/*
 * Collects the form for a sign-installation order. Each row opens a helper activity with its own
 * request code, and onActivityResult writes the answer back into that row's text and, for
 * structured answers, into its view tag, which later serves as the stored value. Photos upload one
 * at a time from a stack of paths: a Handler turns per-file byte progress into an overall bar, and
 * the returned file ids collect in a comma-joined buffer. sendType_bsaz validates the rows, fills
 * a Type_bsaz and posts it on the default EventBus, so every row must be filled and ids gathered
 * before a submit goes through.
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
import com.mitevia.qcsuser.ui.release.editnext.BanzhengCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.BiaoshiTypeActivity;
import com.mitevia.qcsuser.ui.release.editnext.ChooseImagesActivity;
import com.mitevia.qcsuser.ui.release.editnext.EditTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.FahuoEmailCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneTextCallActivity;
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
 * 功能描述: 标识安装
 */
public class Type_bsaz_Fragment extends BaseFragment {
    /**
     * Host context, set in onAttach; Luban compression uses it, and it is cast to Activity for the
     * failure dialog.
     */
    Context context;
    private View root;
    /**
     * Handle of the current upload request, kept so onPause can cancel it.
     */
    Callback.Cancelable cancelable;
    /**
     * Parts-shipment row; its tag holds the SendPartsJson returned for request code 4.
     */
    @ViewInject(R.id.sendPartsJson)
    private TextView sendPartsJson;
    /**
     * Overall upload progress bar. The handler shows it, and it is hidden again when the image
     * screen returns.
     */
    @ViewInject(R.id.update_progressBar)
    NumberProgressBar update_progressBar;
    /**
     * Certificate row; its tag holds the TransCertJson returned for request code 1.
     */
    @ViewInject(R.id.transCertJson)
    private TextView transCertJson;
    @ViewInject(R.id.remarks)
    private TextView remarks;
    /**
     * Product category row: the text is the chosen label and the tag is the code string, both set
     * for request code 5.
     */
    @ViewInject(R.id.serviceType)
    private TextView serviceType;
    @ViewInject(R.id.maxHeight)
    private TextView maxHeight;
    /**
     * Photo row, showing how many images are chosen.
     */
    @ViewInject(R.id.photoIds)
    private TextView photoIds;
    @ViewInject(R.id.button)
    private Button button;

    /**
     * Inflates the layout only once and reuses the cached root. The view is first detached from
     * any previous parent, because a view that still has a parent cannot be attached again. xUtils
     * injection then binds the annotated fields and click handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.relese_t_bsaz_fragment, null);
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        x.view().inject(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores the context through the Context overload; the Activity overload below sets it on
     * platform levels under 23.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Sets context from the Activity only below API level 23; on later levels the Context overload
     * sets it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
        }
    }

    /**
     * Opens a single-line input with request code 6. The pattern accepts digits with an optional
     * decimal part, so "12" and "3.5" pass but ".5" and "3." do not.
     */
    @Event(R.id.maxHeight)
    private void maxHeightName(View view) {

        OneTextCallActivity.JumpOneTextCallFragment(this, "最大施工高度(米)", "最大施工高度", 6, "^\\d+(\\.\\d+)?$");
    }


    /**
     * Opens the category chooser with request code 5 and an empty bundle; the result arrives as
     * the areaCode and storeArea extras.
     */
    @Event(R.id.serviceType)
    private void serviceTypeName(View view) {
        JumpClass.pageResult(this, BiaoshiTypeActivity.class, 5, new Bundle());
    }

    /**
     * Passes back the earlier TransCertJson, if the tag holds one, under the key "bean" so the
     * certificate screen can show the previous choice; request code 1.
     */
    @Event(R.id.transCertJson)
    private void transCertJsonName(View view) {

        Bundle bundle = new Bundle();
        Object o = transCertJson.getTag();
        if (o != null && o instanceof TransCertJson) {
            TransCertJson bean = (TransCertJson) o;
            bundle.putSerializable("bean", bean);
        }

        JumpClass.pageResult(this, BanzhengCallActivity.class, 1, bundle);
    }

    /**
     * Opens a free-text editor for remarks with request code 2.
     */
    @Event(R.id.remarks)
    private void remarksViewName(View view) {

        EditTextCallActivity.JumpOneEditCallFragment(this, "备注", R.mipmap.icon_editback_bz, 2);
    }

    /**
     * Same pattern as the certificate row: any earlier SendPartsJson is sent back under "bean",
     * with request code 4.
     */
    @Event(R.id.sendPartsJson)
    private void sendPartsJsoName(View view) {

        Bundle bundle = new Bundle();
        Object o = sendPartsJson.getTag();
        if (o != null && o instanceof SendPartsJson) {
            SendPartsJson bean = (SendPartsJson) o;
            bundle.putSerializable("bean", bean);
        }
        JumpClass.pageResult(this, FahuoEmailCallActivity.class, 4, bundle);
    }

    /**
     * Gives the image screen the current path list and the comma-joined id string so it can resume
     * from what was already chosen or uploaded. It also passes order type 3 and the order id held
     * statically by ReleaseOrderActivity; request code 3.
     */
    @Event(R.id.photoIds)
    private void photoIdsCount(View view) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", imagelist);
        bundle.putString("ids", stringBuffer.toString());
        bundle.putInt("orderType", 3);
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        JumpClass.pageResult(this, ChooseImagesActivity.class, 3, bundle);
    }

    /**
     * Handles only RESULT_OK results, so a cancelled screen leaves every row unchanged. Each
     * request code writes one row, and rows with structured data keep the returned bean or code in
     * the view tag for sendType_bsaz to read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://施工证明
                    if (data != null) {

                        TransCertJson bean = (TransCertJson) data.getSerializableExtra("bean");
                        // A missing bean or a flag other than 1 shows the "否" text, and the tag is
                        // still replaced, even with null.
                        if (bean != null && bean.is_transCert == 1) {

                            transCertJson.setText("是");
                        } else {
                            transCertJson.setText("否");
                        }
                        transCertJson.setTag(bean);
                    }
                    break;
                case 2://备注信息
                    if (data != null) {

                        String valeu = data.getStringExtra("oneTextCallBack");
                        // An empty return keeps the earlier remark rather than clearing it.
                        if (!TextUtils.isEmpty(valeu)) {
                            remarks.setText(valeu);
                        }

                    }
                    break;
                case 3://图片
                    // Resets and hides the bar, then replaces the id buffer and the path list with
                    // what the image screen returned.
                    update_progressBar.setProgress(0);
                    update_progressBar.setVisibility(View.GONE);
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    stringBuffer.setLength(0);
                    stringBuffer.append(data.getStringExtra("ids"));

                    // A null path list keeps the earlier paths.
                    if (list != null) {
                        imagelist.clear();
                        imagelist.addAll(list);
                    }

                    // Shows "未选择" when nothing is chosen, otherwise the count followed by 张, for
                    // example "4张".
                    photoIds.setText(imagelist.size() == 0 ? "未选择" : imagelist.size() + "张");
                    break;
                case 4://配件信息
                    if (data != null) {
                        SendPartsJson bean = (SendPartsJson) data.getSerializableExtra("bean");
                        if (bean != null && bean.isSend == 1) {

                            sendPartsJson.setText("是");
                        } else {
                            sendPartsJson.setText("否");
                        }
                        sendPartsJson.setTag(bean);
                    }
                    break;
                // Category result: the label is displayed and the code goes into the tag, which
                // sendType_bsaz requires to be a String.
                case 5:
                    if (data != null) {
                        String code = data.getStringExtra("areaCode");
                        String storeArea = data.getStringExtra("storeArea");
                        serviceType.setText(storeArea);
                        serviceType.setTag(code);
                    }


                    break;
                case 6://最大施工高度
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        // Empty input keeps the previous height.
                        if (!TextUtils.isEmpty(valeu)) {
                            maxHeight.setText(valeu);
                        }
                    }
                    break;
                default:

                    break;
            }
        }

    }

    //========================================图片=========
    ArrayList<String> imagelist = new ArrayList<>();
    /**
     * Paths still waiting to upload. upImagenext pops one per step, so the stack size is the
     * number of files left after the current one.
     */
    private Stack<String> stackPath = new Stack<>();
    /**
     * Cache from local path to server file id, so a later run can skip files that were already
     * uploaded.
     */
    Hashtable<String, String> pathPid = new Hashtable<>();//已上传图片 路径->id
    /**
     * Receives progress messages with what equal to 1 and arg1 holding the current file's
     * percentage, and updates the bar on the handler's thread.
     */
    private Handler handler = new Handler() {
        //重写handleMessage方法,根据msg中what的值判断是否执行后续操作
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        int progress = msg.arg1;
                        // Clamps the per-file percentage to the range 0 to 100.
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (progress < 0) {
                            progress = 0;
                        }

                        int count = imagelist.size();
                        int leaveCount = stackPath.size();
                        // Overall percent is 100 minus the share of files still queued minus the
                        // unfinished part of the current file. With 4 images, 2 still on the stack
                        // and the current file at 50: 100 - 2*100/4 - (100/4)*(100-50)/100 = 100 -
                        // 50 - 12 = 38, using integer division throughout.
                        int cp = 100 - leaveCount * 100 / count - (100 / count) * (100 - progress) / 100;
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
     * Comma-terminated list of uploaded file ids, such as "a,b,". Upload steps append to it, and
     * request code 3 replaces it.
     */
    StringBuffer stringBuffer = new StringBuffer();

    /**
     * Uploads the next path popped from the stack. A missing file shows a toast and ends the chain
     * without uploading the rest. A path already in pathPid reuses its id, reports 100 percent and
     * moves straight on. When the stack empties, sendType_bsaz(false) finishes the run.
     */
    private void upImagenext() {

        String newPath = stackPath.pop();
        final File file = new File(newPath);
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用图片，请重新选择");
        } else {

            if (pathPid.containsKey(newPath)) {
                String pid = pathPid.get(newPath);
                if (!TextUtils.isEmpty(pid)) {
                    stringBuffer.append(pid).append(",");//完成一个 给个100 进度
                    int progress = 100;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                    if (stackPath.isEmpty()) {//没有了 退出
                        Log.e("progress", "完成");
                        sendType_bsaz(false);
                    } else {
                        upImagenext();
                    }
                    return;

                }
            }
            // Files larger than 5 MB (5 * 1024 * 1024 = 5242880 bytes) go through Luban
            // compression first. The compressed file is what gets uploaded, but its id is cached
            // under the original path.
            if (file.length() > 1024 * 1024 * 5) {
                //压缩
                Luban.with(context)
                        .load(file)                     //传人要压缩的图片
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {

                                uploadByone(file, newPath);
                            }

                            @Override
                            public void onError(Throwable e) {

                                // On compression failure, the dialog shows the original file with
                                // the reason, and the chain stops there.
                                failImage(file, "压缩图片失败");
                            }
                        }).launch();

            } else {
                uploadByone(file, newPath);
            }
        }
    }

    /**
     * Cancels any running upload when the fragment pauses; no callback continues the chain after
     * that.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    /**
     * Posts one image as a multipart body under "img", with the session id header from
     * RequesterUtil and a connect timeout of 300 * 1000 ms, which is 300 s. On success it caches
     * the server's file id against the original path opath and appends it to the id buffer. It
     * then uploads the next path, or sends the form once the stack is empty.
     */
    private void uploadByone(final File file, final String opath) {

        String url = "https://upload.example/common/picUploadToOrder.do";
        // header
        RequestParams params = new RequestParams(url);
        params.addHeader("tt", "tt.mitevia");
        params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
        params.setAsJsonContent(true);
        params.setConnectTimeout(300 * 1000);
        params.addBodyParameter("img", file, "image/png");
        params.setMultipart(true);
        cancelable = x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                showLoading("处理图片...");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

                // A total of 0 or less means the length is unknown, so nothing is reported;
                // otherwise 3000 of 12000 bytes, for example, gives 25.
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
                // Success needs result.code equal to "0" and a non-empty data.file_id. Anything
                // else falls through to the failure dialog, with the server's message if one was
                // given and the generic text otherwise.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = DataUtils.stringToJsonObject(result);
                    if (object != null) {
                        String code = "";
                        String message = "";

                        JSONObject resultobject = object.optJSONObject("result");
                        if (resultobject != null) {
                            code = resultobject.optString("code");
                            message = resultobject.optString("message");

                            //success
                            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                                JSONObject dataobject = object.optJSONObject("data");
                                if (dataobject != null) {
                                    String file_id = dataobject.optString("file_id");

                                    if (!TextUtils.isEmpty(file_id)) {
                                        pathPid.put(opath, file_id);
                                        stringBuffer.append(file_id).append(",");//完成一个 给个100 进度

                                        if (stackPath.isEmpty()) {//没有了 退出
                                            sendType_bsaz(false);
                                            Log.e("progress", "完成");
                                        } else {
                                            upImagenext();
                                        }
                                        return;

                                    }
                                }


                            }


                        }
                        if (!TextUtils.isEmpty(message)) {
                            failImage(file, message);
                            return;
                        }
                    }
                }
                failImage(file, "上传失败");

            }

            // Hides the loading indicator shown in onStarted, whether the request succeeded,
            // failed or was cancelled.
            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtil.showToast("取消上传");

            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(netThrowable(ex));
            }
        });


    }

    /**
     * 弹窗显示上传失败的图片和原因
     *
     * @param content
     */
    private void failImage(final File file, String content) {
        // Shows the file and the reason in an image dialog. Every listener callback is empty, so
        // closing the dialog triggers nothing further.
        DialogUtils.showImageDialog((Activity) context, file, content,
                new DialogUtils.MessageDialogListener() {

                    @Override
                    public void onCancel(DialogInterface dialog, boolean isbtn) {


                    }

                    @Override
                    public void onClickLeft(View view) {


                    }

                    @Override
                    public void onClickRight(View view) {


                    }
                });

    }

    /**
     * Maps a request error to a short user message: HttpException gives the network-error text,
     * SocketTimeoutException the timeout text, and null or any other throwable the generic
     * access-failure text.
     */
    public String netThrowable(Throwable ex) {

        String errorString = "访问失败";

        if (ex != null && ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            final int code = httpEx.getCode();
            final String message = httpEx.getMessage();
            final String result = httpEx.getResult();
            errorString = "网络异常";
        } else if (ex != null && ex instanceof SocketTimeoutException) {
            errorString = "连接超时";
        } else {

            errorString = "访问失败";
        }

        return errorString;
    }


    /**
     * Submit button; validation and posting happen in sendType_bsaz.
     */
    @Event(R.id.button)
    private void submit(View view) {

        sendType_bsaz(true);
    }

    /**
     * Validates the rows in order and stops at the first problem with a toast: max height, then
     * category label, then a String code in the category tag, then at least one image. Missing
     * certificate or parts choices default to beans with their flag set to 0, and empty remarks
     * become an empty string. The object is posted on the default EventBus only when the id buffer
     * is non-empty, so the chosen images need returned ids first.
     */
    private void sendType_bsaz(boolean click) {
        Type_bsaz type_bsaz = new Type_bsaz();


        if (TextUtils.isEmpty(maxHeight.getText())) {
            ToastUtil.showToast("请填写最大施工高度");
            return;
        } else {
            type_bsaz.maxHeight = maxHeight.getText().toString();
        }

        if (TextUtils.isEmpty(serviceType.getText())) {
            ToastUtil.showToast("请选择产品类别");
            return;
        } else if (serviceType.getTag() == null || !(serviceType.getTag() instanceof String)) {
            ToastUtil.showToast("请重新选择产品类别");
            return;
        } else {

            type_bsaz.serviceType = (String) serviceType.getTag();
        }
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
        } else {
            TransCertJson jsonc=null;
            Object oc= transCertJson.getTag();
            if(oc!=null&&oc instanceof TransCertJson){
                jsonc=(TransCertJson)oc;
            }
            if(jsonc==null){
                jsonc=new TransCertJson();
                jsonc.is_transCert=0;
            }
            type_bsaz.transCertJson=jsonc;
            if (!TextUtils.isEmpty(remarks.getText())) {
                type_bsaz.remarks = remarks.getText().toString();
            } else {
                type_bsaz.remarks = "";
            }

            SendPartsJson json = null;
            Object o = sendPartsJson.getTag();
            if (o != null && o instanceof SendPartsJson) {
                json = (SendPartsJson) o;
            }
            if (json == null) {
                json = new SendPartsJson();
                json.isSend = 0;
            }
            type_bsaz.sendPartsJson = json;


            if (!TextUtils.isEmpty(remarks.getText())) {
                type_bsaz.remarks = remarks.getText().toString();
            } else {
                type_bsaz.remarks = "";
            }

            if (TextUtils.isEmpty(stringBuffer.toString())) {
                ToastUtil.showToast("请重新上传图片");
            } else {
                Log.i("ids++++++++",stringBuffer.toString());
                type_bsaz.photoIds = stringBuffer.toString();
                EventBus.getDefault().post(type_bsaz);
            }

        }

    }





    /**
     * Payload posted on EventBus for a sign-installation order, holding the validated form values;
     * photoIds is the comma-terminated id string.
     */
    public class Type_bsaz implements Serializable {
        public String maxHeight;
        public String serviceType;
        public TransCertJson transCertJson;
        public String remarks;
        public SendPartsJson sendPartsJson;
        public String workAreaId;
        public String photoIds;


    }
}
