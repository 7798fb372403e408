/*
 * Collects a light-adjustment order form: maximum construction height, a count, a standard text,
 * remarks and photos, each filled through another screen or a picker. Those screens return by
 * request code to onActivityResult, which writes the values into the form's text views. The submit
 * button validates the fields and posts a Type_tg object over EventBus. A separate upload chain
 * walks the chosen image paths one at a time through a stack. It reuses ids cached in pathPid,
 * compresses files over 5 MB, uploads each file, appends each returned id to stringBuffer, and
 * calls sendType_tg(false) after the last one. Upload progress reaches the progress bar through
 * handler messages with what = 1.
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

public class Type_tg_Fragment extends BaseFragment {


   @ViewInject(R.id.maxHeight)
    private TextView maxHeight;
    /**
     * Opens the single-line input screen with request code 6; the pattern accepts digits with an
     * optional decimal part, so "12.5" passes but "12." does not.
     */
    @Event(R.id.maxHeight)
    private void maxHeightName(View view) {
     OneTextCallActivity.JumpOneTextCallFragment(this, "最大施工高度(米)", "最大施工高度", 6, "^\\d+(\\.\\d+)?$");
    }


    @ViewInject(R.id.num)
    private TextView num;
    /**
     * The count is chosen from a picker, not typed.
     */
    @Event(R.id.num)
    private void numName(View view) {
        initPersonOptionPicker();
    }

    /**
     * 调光数量选项
     */
    private ArrayList<CardBean> cardItemperson = new ArrayList<>();
    /**
     * Built on first use and kept, so later taps only show the same picker again.
     */
    OptionsPickerView pvPersonOptions;

    /**
     * Fills cardItemperson once with 50 entries whose text is the index plus one, so index 0 shows
     * "1" and index 49 shows "50".
     */
    private void initPersonOptionPicker() {

        if (cardItemperson.isEmpty()) {
            // 选项1
            for (int i = 0; i < 50; i++) {
                cardItemperson.add(new CardBean(i, String.valueOf(i+1)));
            }
        }

        //条件选择器
        if (pvPersonOptions != null) {
            pvPersonOptions.show();
        } else {
            // The select listener writes the chosen entry's text into num; picking index 6 sets
            // "7".
            pvPersonOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = cardItemperson.get(options1).getPickerViewText();
                    num.setText(tx);

                }

            }).
                    setLayoutRes(R.layout.pickerview_common_options, new CustomListener() {

                        @Override
                        public void customLayout(View v) {
                            final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                            final Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // returnData passes the current wheel selection to the select
                                    // listener above, and only then is the dialog closed; the
                                    // cancel button just dismisses.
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
                    .isDialog(true)//是否显示为对话框样式
                    .build();


            // Set only when the picker is first built, since the list never changes after being
            // filled.
            pvPersonOptions.setPicker(cardItemperson);

            pvPersonOptions.show();
        }


    }

    /**
     * Remarks use request code 2 and the standard uses code 1; onActivityResult routes each code
     * back to its own view.
     */
    @Event(R.id.remarks)
    private void remarksViewName(View view) {
        EditTextCallActivity.JumpOneEditCallFragment(this, "备注", R.mipmap.icon_editback_bz, 2);
    }
    @ViewInject(R.id.standard)
    private TextView standard;

    @Event(R.id.standard)
    private void standardName(View view) {
        EditTextCallActivity.JumpOneEditCallFragment(this, "调光标准", R.mipmap.icon_editback_tgbz, 1);
    }

    /**
     * Kept across view recreation so the entered values survive. It is detached from any old
     * parent before being returned, because a view that still has a parent cannot be added to a
     * new container.
     */
    private View root;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (root == null) {
            root = inflater.inflate(R.layout.relese_t_tg_fragment, null);
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        x.view().inject(this, root);
        return root;
    }

    @ViewInject(R.id.photoIds)
    private TextView photoIds;
    /**
     * Local paths of the chosen photos, in the order the chooser returned them.
     */
    ArrayList<String> imagelist = new ArrayList<>();
    /**
     * Comma-separated server ids of uploaded photos, each followed by a comma, for example
     * "11,12,".
     */
    StringBuffer stringBuffer = new StringBuffer();

    /**
     * Sends the current paths and ids to the image chooser so it opens with the earlier choice,
     * using order type 102 and request code 3.
     */
    @Event(R.id.photoIds)
    private void photoIdsCount(View view) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", imagelist);
        bundle.putInt("orderType", 102);
        bundle.putString("ids",stringBuffer.toString());

        JumpClass.pageResult(this, ChooseImagesActivity.class, 3, bundle);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * Used by the picker, the compressor and the failure dialog; set in whichever onAttach runs.
     */
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * On platforms before API 23 the context is taken from the activity here.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
        }
    }


    /**
     * Only RESULT_OK is handled. The text screens return their value in "oneTextCallBack", and an
     * empty value leaves the old text in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String valeu;
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            standard.setText(valeu);
                        }
                    }
                    break;//调光标准
                case 2:
                    if (data != null) {
                        valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            remarks.setText(valeu);
                        }
                    }
                    break;//备注
                case 3:
                    // A fresh image choice hides and resets the upload progress bar.
                    update_progressBar.setProgress(0);
                    update_progressBar.setVisibility(View.GONE);
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    // The ids string is replaced, not appended to, so it always matches the
                    // chooser's latest result.
                    stringBuffer.setLength(0);
                    stringBuffer.append(data.getStringExtra("ids"));
                    // If the chooser returns no list, the previous paths are kept.
                    if (list != null) {
                        imagelist.clear();
                        imagelist.addAll(list);
                    }
                    // Shows the not-chosen label for zero images, otherwise the count followed by
                    // the unit, for example "3张".
                    photoIds.setText(imagelist.size() == 0 ? "未选择" : imagelist.size() + "张");
                    break;//调光标准照片
                case 6://最大施工高度
                    if (data != null) {
                        valeu = data.getStringExtra("oneTextCallBack");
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

    @ViewInject(R.id.remarks)
    private TextView remarks;


    @ViewInject(R.id.button)
    private Button button;

    @Event(R.id.button)
    private void submit(View view) {
        sendType_tg(true);
    }


    /**
     * Stops with a toast at the first empty required field, checking height, then count, then
     * standard. Empty remarks become "". With no photos the object is posted with photoIds left
     * null. With photos but an empty ids string nothing is posted and the user is asked to upload
     * again.
     */
    private void sendType_tg(final boolean click){
        Type_tg type_t_lb = new Type_tg();
        if (TextUtils.isEmpty(maxHeight.getText())) {
            ToastUtil.showToast("请填写最大施工高度");return;
        } else {
            type_t_lb.maxHeight = maxHeight.getText().toString();
        }
        if (TextUtils.isEmpty(num.getText())) {
            ToastUtil.showToast("请选择调光数量");return;
        } else {
            type_t_lb.num = (String) num.getText();
        }
        if (TextUtils.isEmpty(standard.getText())){
            ToastUtil.showToast("请填写调光标准");return;
        }else {
            type_t_lb.standard = standard.getText().toString();
        }

        if (TextUtils.isEmpty(remarks.getText())) {
            type_t_lb.remarks ="";
        }else{
            type_t_lb.remarks = remarks.getText().toString();
        }
        if(imagelist.isEmpty()){
            EventBus.getDefault().post(type_t_lb);
        }else if (TextUtils.isEmpty(stringBuffer)){
            ToastUtil.showToast("请重新上传图片");return;
        }else{
            type_t_lb.photoIds = stringBuffer.toString();
            EventBus.getDefault().post(type_t_lb);
        }
    }



    /**
     * 调光类
     */
    public class Type_tg implements Serializable {

        /**
         * Every value is copied as a string from the form's text views; the whole object is the
         * EventBus payload.
         */
        public String workAreaId;//施工地点Id
        public String num;//调光数量
        public String remarks;//备注
        public String maxHeight;// 最大施工高度
        public String photoIds;//调光标准照片Id
        public String standard;//调光标准
    }

    /**
     * Paths still waiting to upload; the top of the stack is the next one.
     */
    Stack<String> stackPath = new Stack<>();

    /**
     * Pushes the paths in reverse so pops come out in list order: for [a, b, c] it pushes c, b, a
     * and pops a first.
     */
    private void upImage() {
        stackPath.clear();
        if (imagelist == null || imagelist.isEmpty()) {
            return;
        }
        for (int i = imagelist.size() - 1; i > -1; i--) {
            stackPath.push(imagelist.get(i));
        }
        upImagenext();

    }

    /**
     * Handle of the latest upload request.
     */
    org.xutils.common.Callback.Cancelable cancelable;

    /**
     * Takes one path per call and moves to the next one only after this one has finished, either
     * here for a cached id or in the upload callback. A missing file ends the chain with a toast
     * and leaves the remaining paths on the stack.
     */
    private void upImagenext() {
        final String newPath = stackPath.pop();
        final File file = new File(newPath);
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用图片，请重新选择");
            return;
        }
        //已上传过的图片直接使用已有的Id
        if (pathPid.containsKey(newPath)) {
            // An empty cached id falls through to a normal upload.
            String pid = pathPid.get(newPath);
            if (!TextUtils.isEmpty(pid)) {
                stringBuffer.append(pid).append(",");

                // A reused image counts as fully uploaded for the progress bar.
                int progress = 100;
                Message message = new Message();
                message.what = 1;
                message.arg1 = progress;
                handler.sendMessage(message);

                if (stackPath.isEmpty()) {
                    Log.e("progress", "完成");
                    sendType_tg(false);
                } else {
                    upImagenext();
                }
                return;
            }
        }

        // 5 * 1024 * 1024 is 5,242,880 bytes; larger files go through Luban compression first.
        if (file.length() > 5 * 1024 * 1024) {
            //大图片 压缩后再上传
            Luban.with(context).load(file).
                    setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        // The compressed file is uploaded, but newPath is passed along so the id
                        // gets cached under the original path.
                        @Override
                        public void onSuccess(File file) {
                            //不上传原文件，上传压缩后的
                            uploadByone(file, newPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            //压缩失败
                            failImage(file, "压缩图片失败");
                        }
                    }).launch();
        } else {
            //小图片 直接上传
            uploadByone(file, newPath);
        }


    }

    /**
     * Posts one file as the multipart field "img" with the session header from RequesterUtil.
     * opath is the key that the returned id is cached under.
     */
    private void uploadByone(final File file, final String opath) {
        RequestParams params = new RequestParams("https://api.example/common/picUploadToOrder.do");
        params.addHeader("tt", "tt.mitevia");
        params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
        params.setAsJsonContent(true);
        // 300,000 ms, which is five minutes.
        params.setConnectTimeout(300000);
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
                if (total > 0) {
                    // Percent of this one file, for example 512 of 2048 bytes gives 25.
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
                            // Success needs result.code equal to "0" and a non-empty data.file_id.
                            // Otherwise the server's message is shown, or a generic failure text
                            // when there is none.
                            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                                JSONObject dataobject = object.optJSONObject("data");
                                if (dataobject != null) {
                                    String file_id = dataobject.optString("file_id");
                                    if (!TextUtils.isEmpty(file_id)) {
                                        // Caching by path lets a retry skip images that already
                                        // uploaded.
                                        pathPid.put(opath, file_id);
                                        stringBuffer.append(file_id).append(",");

                                        if (stackPath.isEmpty()) {
                                            sendType_tg(false);
                                            Log.e("progress", "完成");
                                        } else {
                                            upImagenext();
                                        }
                                        return;
                                    }
                                }
                            }
                            //返回失败信息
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

            // Network errors only show a toast; the failure dialog is not shown, so the chain just
            // stops.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(netThrowable(ex));
            }
        });
    }


    /**
     * 网络状态码处理
     */
    public String netThrowable(Throwable ex) {
        // HTTP errors map to a general network message and socket timeouts to a timeout message.
        // Anything else, including null, maps to an access-failed message.
        String msg = "";
        if (ex != null && ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            //得到错误的状态码
            int code = httpEx.getCode();
            msg = httpEx.getMessage();
            String result = httpEx.getResult();
            msg = "网络异常";
        } else if (ex != null && ex instanceof SocketTimeoutException) {
            msg = "连接超时";
        } else {
            msg = "访问失败";
        }
        return msg;
    }

    /**
     * Shows the failed image with the reason. The right button restarts the chain from the first
     * image, and already uploaded images then reuse their cached ids.
     */
    private void failImage(final File file, String content) {


        // context must be an Activity for this cast.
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
     * Maps a local path to its server file id; entries are only added with a non-empty id.
     */
    Hashtable<String, String> pathPid = new Hashtable<>();


    /**
     * 上传进度显示 进度条
     */
    @ViewInject(R.id.update_progressBar)
    NumberProgressBar update_progressBar;
    /**
     * Turns one file's percent into overall progress, using the image count and the number of
     * paths still on the stack.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        int progress = msg.arg1;
                        // Clamps the file's percent into 0 to 100.
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (progress < 0) {
                            progress = 0;
                        }
                        //图片总数
                        int count = imagelist.size();
                        //剩下图片数量
                        int leaveCount = stackPath.size();
                        // Example: 4 images, 2 left on the stack and 50 percent of the current
                        // file. 100 - 2*100/4 = 50, then (100/4)*(100-50)/100 = 12 by integer
                        // division, so cp = 38, which is one image done plus half of the second.
                        int cp = 100 - leaveCount * 100 / count - (100 / count) * (100 - progress) / 100;
                        if (update_progressBar.getVisibility() != View.VISIBLE)
                            update_progressBar.setVisibility(View.VISIBLE);
                        update_progressBar.setProgress(cp);
                        Log.e("progress", cp + "");
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
