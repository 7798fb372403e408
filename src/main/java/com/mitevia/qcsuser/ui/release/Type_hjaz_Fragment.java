/*
 * Collects the inputs for one installation order: a group count and a worker count from 1–50
 * pickers, remarks from a text-entry screen, and two photo sets from an image chooser. The photo
 * sets are uploaded one file at a time through uploadByone, with progress sent to a Handler that
 * drives two progress bars. The construction-drawing chain (request/message code 7) hands off to
 * the on-site photo chain (code 3). The on-site chain ends in sendType_hjaz, which validates the
 * form and posts a Type_hjaz event on the default EventBus. pathPid is shared by both chains so a
 * path that already has a server id is not uploaded again.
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
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Fragment whose fields and click handlers are bound by xUtils injection in onCreateView, so the
 * annotated views are null until that call has run.
 */
public class Type_hjaz_Fragment extends BaseFragment {

    private View root;
    Context context;

    @ViewInject(R.id.groupNum)
    private TextView groupNum;
    @ViewInject(R.id.peopleNum)
    private TextView peopleNum;
    @ViewInject(R.id.remarks)
    private TextView remarks;
    @ViewInject(R.id.photoIds)
    private TextView photoIds;

    @ViewInject(R.id.sgtz_photoIds)
    private TextView sgtz_photoIds;

    @ViewInject(R.id.button)
    private Button button;

    @ViewInject(R.id.sgtz_progressBar)
    NumberProgressBar sgtz_progressBar;
    @ViewInject(R.id.update_progressBar)
    NumberProgressBar update_progressBar;

    /**
     * Built lazily on first tap and reused afterwards, so each picker is configured once per
     * fragment instance.
     */
    OptionsPickerView pvGroupNumOptions, pvPersonOptions;

    /**
     * Construction-drawing paths as last returned by the chooser for request 7; its upload queue
     * is sgtz_stackPath.
     */
    ArrayList<String> sgtz_imagelist = new ArrayList<>();
    /**
     * Upload queue for the drawings; filled in reverse so that popping yields list order.
     */
    private Stack<String> sgtz_stackPath = new Stack<String>();

    /**
     * On-site photo paths as last returned by the chooser for request 3; its upload queue is
     * stackPath.
     */
    ArrayList<String> imagelist = new ArrayList<>();
    private Stack<String> stackPath = new Stack<String>();

    private ArrayList<CardBean> cardItemperson = new ArrayList<>();
    private ArrayList<CardBean> cardItemgroup = new ArrayList<>();


    /**
     * Maps a local file path to the file_id the server returned for it, letting a retry skip files
     * that were already uploaded.
     */
    Hashtable<String, String> pathPid = new Hashtable<>();

    @Event(R.id.peopleNum)
    private void peopleCountName(View view) {
        initPersonOptionPicker();
    }

    @Event(R.id.groupNum)
    private void groupNumName(View view) {
        initgroupNumOptionPicker();
    }

    /**
     * Fills the 50 options only when the list is empty, then shows the picker, building it first
     * if it does not exist yet.
     */
    private void initPersonOptionPicker() {//条件选择器初始化
        if (cardItemperson.isEmpty()) {
            for (int i = 0; i < 50; i++) {
                // Index i is shown as i + 1, so the first option (index 0) reads "1" and the last
                // (index 49) reads "50".
                cardItemperson.add(new CardBean(i, String.valueOf(i + 1)));
            }
        }
        if (pvPersonOptions != null) {
            pvPersonOptions.show();
        } else {
            pvPersonOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    // options1 is the selected index in cardItemperson; the picker has one column,
                    // so option2 and options3 are ignored.
                    String tx = cardItemperson.get(options1).getPickerViewText();
                    peopleNum.setText(tx);
                }
            }).setLayoutRes(R.layout.pickerview_common_options, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                    Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // returnData makes the picker deliver the current selection to
                            // onOptionsSelect, which writes it into peopleNum before the dialog
                            // closes.
                            pvPersonOptions.returnData();
                            pvPersonOptions.dismiss();
                        }
                    });

                    ivCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pvPersonOptions.dismiss();
                        }
                    });
                }
            })
                    .isDialog(true)
                    .build();

            // setPicker must follow build(); the list handed in here is the one onOptionsSelect
            // indexes into.
            pvPersonOptions.setPicker(cardItemperson);//条件选择器
            pvPersonOptions.show();
        }
    }

    /**
     * Same lazy build-and-reuse flow as initPersonOptionPicker, but it writes into groupNum and
     * uses cardItemgroup.
     */
    private void initgroupNumOptionPicker() {//条件选择器初始化
        if (cardItemgroup.isEmpty()) {
            for (int i = 0; i < 50; i++) {
                cardItemgroup.add(new CardBean(i, String.valueOf(i + 1)));
            }
        }
        if (pvGroupNumOptions != null) {
            pvGroupNumOptions.show();
        } else {
            pvGroupNumOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    String tx = cardItemgroup.get(options1).getPickerViewText();
                    groupNum.setText(tx);
                }
            }).setLayoutRes(R.layout.pickerview_common_options, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                    Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pvGroupNumOptions.returnData();
                            pvGroupNumOptions.dismiss();
                        }
                    });

                    ivCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pvGroupNumOptions.dismiss();
                        }
                    });
                }
            })
                    .isDialog(true)
                    .build();
            pvGroupNumOptions.setPicker(cardItemgroup);//条件选择器
            pvGroupNumOptions.show();
        }
    }

    @Event(R.id.remarksView)
    private void remarksViewName(View view) {
        int mipmaps = R.mipmap.icon_editback_bz;
        // Request code 2 routes the typed text back through onActivityResult into remarks.
        EditTextCallActivity.JumpOneEditCallFragment(this, "备注", mipmaps, 2);
    }

    /**
     * Opens the chooser with the current on-site paths and already-known ids, so the user edits
     * the existing selection; the result comes back as request 3.
     */
    @Event(R.id.photoIds)
    private void photoIdsCount(View view) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", imagelist);
        bundle.putInt("orderType", 1);
        // Passes the comma-separated ids collected so far, allowing the chooser to return ids for
        // images it already holds.
        bundle.putString("ids", stringBuffer.toString());
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        JumpClass.pageResult(this, ChooseImagesActivity.class, 3, bundle);
    }

    /**
     * Same as photoIdsCount but for the construction drawings; the result comes back as request 7
     * and no orderType is sent.
     */
    @Event(R.id.sgtz_photoIds)
    private void sgtzphotoIdsCount(View view) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", sgtz_imagelist);
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        bundle.putString("ids", sgtz_stringBuffer.toString());
        JumpClass.pageResult(this, ChooseImagesActivity.class, 7, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached, so form values survive the view being recreated while the
        // fragment stays alive.
        if (root == null) {
            root = inflater.inflate(R.layout.relese_t_hjaz_fragment, null);
        }

        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) root.getParent();
        // A cached root can still be attached to its old container; it has to be detached before
        // the view is returned again.
        if (parent != null) {
            parent.removeView(root);
        }
        // Injection runs on every call, so fields and @Event handlers are re-bound to the cached
        // root.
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


    /**
     * This deprecated overload is still called on old platforms; it fills context below API 23,
     * where onAttach(Context) is not called.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // API 23 以下不回调 onAttach(Context)
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
        }
    }

    /**
     * Comma-terminated lists of server file ids. Each is replaced with the chooser's "ids" extra
     * and then appended to as uploads succeed. Example: ids "11," plus a new upload returning 12
     * gives "11,12,".
     */
    StringBuffer stringBuffer = new StringBuffer();
    StringBuffer sgtz_stringBuffer = new StringBuffer();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing, so the previous selection stays in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            remarks.setText(valeu);
                        }
                    }
                    break;
                case 3:
                    update_progressBar.setProgress(0);
                    update_progressBar.setVisibility(View.GONE);

                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    // The buffer is reset to exactly what the chooser returned before later
                    // uploads append to it.
                    stringBuffer.setLength(0);
                    stringBuffer.append(data.getStringExtra("ids"));
                    if (list != null) {
                        imagelist.clear();
                        imagelist.addAll(list);
                    }
                    // The label shows the image count, for example "3张" for three paths; an empty
                    // list shows the not-selected text.
                    photoIds.setText(imagelist.size() == 0 ? "未选择" : imagelist.size() + "张");
                    break;
                case 7:
                    sgtz_progressBar.setProgress(0);
                    sgtz_progressBar.setVisibility(View.GONE);

                    ArrayList<String> sgtzlist = data.getStringArrayListExtra("paths");
                    sgtz_stringBuffer.setLength(0);
                    sgtz_stringBuffer.append(data.getStringExtra("ids"));
                    if (sgtzlist != null) {
                        sgtz_imagelist.clear();
                        sgtz_imagelist.addAll(sgtzlist);
                    }
                    sgtz_photoIds.setText(sgtz_imagelist.size() == 0 ? "未选择" : sgtz_imagelist.size() + "张");
                    break;
            }
        }
    }

    /**
     * Entry point of the upload chain. With no drawings it goes straight to the on-site photos;
     * otherwise it queues the drawings and starts the first one.
     */
    private void sgtzupImage() {
        sgtz_stackPath.clear();
        if (sgtz_imagelist.isEmpty()) {
            sgtzNextOne();
        } else if (sgtz_imagelist != null && !sgtz_imagelist.isEmpty()) {
            // Pushing from the last index down puts the first path on top. For [a, b, c] it pushes
            // c, b, a, so a is popped first.
            for (int i = sgtz_imagelist.size() - 1; i > -1; i--) {
                sgtz_stackPath.push(sgtz_imagelist.get(i));
            }
            sgtzupImagenext();
        }
    }

    /**
     * Uploads the next queued drawing. A missing file stops the chain with a toast. Each
     * successful step calls back into this method until the queue is empty, then moves on through
     * sgtzNextOne.
     */
    private void sgtzupImagenext() {
        final String newPath = sgtz_stackPath.pop();
        final File file = new File(newPath);
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用施工图纸，请重新选择");
        } else {
            // A path that already has an id is recorded as finished at 100% and the chain moves on
            // with no network call. The method recurses directly in that case.
            if(pathPid.containsKey(newPath)){
                String pid = pathPid.get(newPath);
                if(!TextUtils.isEmpty(pid)){
                    sgtz_stringBuffer.append(pid).append(",");
                    int progress = 100;
                    Message message = new Message();
                    message.what = 7;
                    message.arg1 = progress;
                    handler.sendMessage(message);

                    if (sgtz_stackPath.isEmpty()) {
                        Log.e("progress", "完成");
                        sgtzNextOne();
                    } else {
                        sgtzupImagenext();
                    }
                    return;
                }
            }
            // Files over 5 × 1024 × 1024 = 5,242,880 bytes are compressed with Luban first, and
            // the compressed file is uploaded. The original path stays the key in pathPid.
            if (file.length() > 5 * 1024L * 1024L) {
                Luban.with(context)
                        .load(file)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                uploadByone(file, newPath, 7);
                            }

                            @Override
                            public void onError(Throwable e) {
                                failImage(file, "压缩施工图纸失败");
                            }
                        }).launch();
            } else {
                uploadByone(file, newPath, 7);
            }
        }
    }

    /**
     * Hand-off point between the two upload chains: once the drawings are done, the on-site photos
     * start.
     */
    private void sgtzNextOne() {
        upImage();
    }


    /**
     * Starts the on-site photo chain. It needs at least one photo and only shows a toast when the
     * list is empty. The queue is rebuilt from imagelist on every call, including retries from
     * failImage.
     */
    private void upImage() {
        stackPath.clear();
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的现场图片");
        } else if (imagelist != null && !imagelist.isEmpty()) {
            for (int i = imagelist.size() - 1; i > -1; i--) {
                stackPath.push(imagelist.get(i));
            }
            upImagenext();
        }
    }

    /**
     * Mirror of sgtzupImagenext for the on-site photos. It uses message code 3 and stringBuffer,
     * and finishes by calling sendType_hjaz once the queue is empty.
     */
    private void upImagenext() {
        final String newPath = stackPath.pop();
        final File file = new File(newPath);
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用现场图片，请重新选择");
        } else {
            if(pathPid.containsKey(newPath)){
                String pid = pathPid.get(newPath);
                if(!TextUtils.isEmpty(pid)){
                    stringBuffer.append(pid).append(",");
                    int progress = 100;
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = progress;
                    handler.sendMessage(message);

                    if (stackPath.isEmpty()) {
                        Log.e("progress", "完成");
                        sendType_hjaz(false);
                    } else {
                        upImagenext();
                    }
                    return;
                }
            }

            if (file.length() > 5 * 1024L * 1024L) {
                Luban.with(context)
                        .load(file)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                uploadByone(file, newPath, 3);
                            }

                            @Override
                            public void onError(Throwable e) {
                                failImage(file, "压缩现场图片失败");
                            }
                        }).launch();
            } else {
                uploadByone(file, newPath, 3);
            }
        }
    }

    /**
     * Handle of the latest upload request, kept so onPause can cancel it.
     */
    Callback.Cancelable cancelable;
    /**
     * Created on the main thread, so handleMessage runs there and may touch the progress bars that
     * upload callbacks report to. The case values match the type codes passed to uploadByone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 3:
                        int progress = msg.arg1;
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (progress < 0) {
                            progress = 0;
                        }

                        int count = imagelist.size();
                        int leaveCount = stackPath.size();
                        // Overall percent = 100 minus the share of files still queued, minus the
                        // unfinished part of the current file, in integer arithmetic. Example: 4
                        // photos, 2 still queued, current at 50: 100 − 50 − (25 × 50 / 100 = 12) =
                        // 38.
                        int cp = 100 - (leaveCount * 100 / count) - (100 / count * (100 - progress) / 100);
                        if(update_progressBar.getVisibility() != View.VISIBLE){
                            update_progressBar.setVisibility(View.VISIBLE);
                        }
                        update_progressBar.setProgress(cp);
                        Log.e("progress", cp + "");
                        break;
                    case 7:
                        int sgtz_progresss = msg.arg1;
                        if (sgtz_progresss > 100) {
                            sgtz_progresss = 100;
                        }
                        if (sgtz_progresss < 0) {
                            sgtz_progresss = 0;
                        }

                        int sgtz_count = sgtz_imagelist.size();
                        int sgtz_leaveCount = sgtz_stackPath.size();
                        // Same formula for the drawings. Example: 3 drawings, 0 queued, current at
                        // 40: 100 − 0 − (33 × 60 / 100 = 19) = 81.
                        int sgtz_cp = 100 - (sgtz_leaveCount * 100 / sgtz_count) - (100 / sgtz_count * (100 - sgtz_progresss) / 100);
                        if(sgtz_progressBar.getVisibility() != View.VISIBLE){
                            sgtz_progressBar.setVisibility(View.VISIBLE);
                        }
                        sgtz_progressBar.setProgress(sgtz_cp);
                        Log.e("progress", sgtz_cp + "");
                        break;
                }
            }
        }
    };


    /**
     * Sends one file as a multipart POST with the session header taken from RequesterUtil. On
     * success it stores the returned file_id and advances whichever chain type names (7 for
     * drawings, 3 for on-site photos); on a failed response it opens failImage.
     */
    private void uploadByone( File file, final String opath, final int type) {
        RequestParams params = new RequestParams("https://upload.example/common/picUploadToOrder.do");
        params.addHeader("tt", "tt.appclient");
        params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
        params.setAsJsonContent(true);
        // 5 × 60 × 1000 = 300,000 ms, a five-minute connect timeout.
        params.setConnectTimeout(5 * 60 * 1000);
        params.addBodyParameter("img", file, "image/png");
        params.setMultipart(true);

        cancelable = x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                if(type == 7){
                    showLoading("处理施工图纸...");
                }else if(type == 5){
                    showLoading("处理效果图图片...");
                }else if(type == 3){
                    showLoading("处理现场图片...");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    // Converts bytes sent to a percent, for example 500 of 2000 bytes gives 25. It
                    // is skipped when total is unknown (0 or less).
                    int progress = (int) (current * 100 / total);
                    Message message = new Message();
                    message.what = type;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    JSONObject object = DataUtils.stringToJsonObject(result);
                    if(object != null){
                        JSONObject resultobject = object.optJSONObject("result");
                        if(resultobject != null){
                            final String code = resultobject.optString("code");
                            final String message = resultobject.optString("message");
                            // Success needs result.code equal to "0" and a non-empty data.file_id;
                            // anything else falls through to the failure dialog.
                            if(!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")){
                                JSONObject dataobject = object.optJSONObject("data");
                                if(dataobject != null){
                                    final String file_id = dataobject.optString("file_id");
                                    if(!TextUtils.isEmpty(file_id)){
                                        // Stored before the chain advances, so a later retry of
                                        // the same path reuses this id instead of uploading again.
                                        pathPid.put(opath, file_id);
                                        if(type == 7){
                                            sgtz_stringBuffer.append(file_id).append(",");
                                        }else if(type == 3){
                                            stringBuffer.append(file_id).append(",");
                                        }

                                        // Continues the chain that started this upload. The last
                                        // drawing hands off to the on-site photos; the last
                                        // on-site photo submits the form.
                                        if(type == 7){
                                            if (sgtz_stackPath.isEmpty()) {
                                                sgtzNextOne();
                                                Log.e("progress", "施工图纸完成－－－效果图上传");
                                            } else {
                                                sgtzupImagenext();
                                            }
                                        }else if(type == 3){
                                            if (stackPath.isEmpty()) {
                                                sendType_hjaz(false);
                                                Log.e("progress", "完成");
                                            } else {
                                                upImagenext();
                                            }
                                        }
                                        return;
                                    }
                                }
                            }

                            // The server's own message is preferred; the generic failure text is
                            // used only when no message came back.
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
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(netThrowable(ex));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtil.showToast("取消上传");
            }
        });
    }

    /**
     * Shows the failed file with a reason. Its right-hand button restarts the on-site photo chain
     * through upImage; files already in pathPid are skipped on that pass.
     */
    private void failImage(File file, String content) {
        DialogUtils.showImageDialog((Activity) context, file, content, new DialogUtils.MessageDialogListener() {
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
     * Turns an upload error into a short user message: HTTP errors, socket timeouts and everything
     * else (including null) each get their own text.
     */
    public String netThrowable(Throwable ex) {
        String s = "";
        if (ex != null && ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            int code = httpEx.getCode();
            String msg = httpEx.getMessage();
            String result = httpEx.getResult();
            s = "网络异常";

        } else if (ex != null && ex instanceof SocketTimeoutException) {
            s = "连接超时";
        } else {
            s = "访问失败";
        }
        return s;
    }


    /**
     * Cancels an unfinished upload when the fragment pauses; the request then reports through
     * onCancelled.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (cancelable != null) {
            if (!cancelable.isCancelled()) {
                cancelable.cancel();
            }
        }
    }

    @Event(R.id.button)
    private void submit(View view) {
        sendType_hjaz(true);
    }

    /**
     * Checks the fields in order: group count, worker count, selected on-site photos, then
     * uploaded ids. It stops at the first gap with a toast. Remarks default to empty and drawing
     * ids are optional. It posts the event only when every required field is present.
     */
    private void sendType_hjaz(boolean click) {
        Type_hjaz type_hjaz = new Type_hjaz();
        if (TextUtils.isEmpty(groupNum.getText())) {
            ToastUtil.showToast("请选择货架组数");
        } else {
            type_hjaz.groupNum = groupNum.getText().toString();

            if (TextUtils.isEmpty(peopleNum.getText())) {
                ToastUtil.showToast("请选择需要施工人数");
            } else {
                type_hjaz.peopleNum = peopleNum.getText().toString();

                if (imagelist.isEmpty()) {
                    ToastUtil.showToast("请选择上传现场图片");
                } else {
                    if (!TextUtils.isEmpty(remarks.getText())) {
                        type_hjaz.remarks = remarks.getText().toString();
                    } else {
                        type_hjaz.remarks = "";
                    }

                    // Having photos selected is not enough: at least one server id must be in
                    // stringBuffer, either from the chooser or from an upload.
                    if (TextUtils.isEmpty(stringBuffer)) {
                        ToastUtil.showToast("请重新上传现场图片");
                    } else {
                        type_hjaz.photoIds = stringBuffer.toString();

                        // Left null when no drawing ids exist, so the receiver can tell "no
                        // drawings" apart from an empty list.
                        if (!TextUtils.isEmpty(sgtz_stringBuffer)) {
                            type_hjaz.sgtz_photoIds = sgtz_stringBuffer.toString();
                        }
                        EventBus.getDefault().post(type_hjaz);
                    }
                }
            }
        }
    }

    /**
     * Event payload posted to the default EventBus. Counts are the picker text ("1"–"50"), and
     * photo fields hold comma-terminated id lists; workAreaId is not filled here.
     */
    public class Type_hjaz implements Serializable {
        public String groupNum;
        public String peopleNum;
        public String photoIds;
        public String sgtz_photoIds;
        public String remarks;
        public String workAreaId;
    }
}
