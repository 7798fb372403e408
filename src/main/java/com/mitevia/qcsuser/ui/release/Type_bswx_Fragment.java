/*
 * Collects the fields of one repair request and, on submit, posts them as a Type_bswx object on
 * the default EventBus. Each field view opens a helper screen or a picker and gets its value back
 * through onActivityResult, where the request code picks the target view. Chosen values that the
 * server needs as codes are kept in view tags, and the display text stays in the view. Selected
 * image paths, their server ids and an upload chain that ends by calling sendType_bswx(false)
 * share imagelist, stringBuffer, stackPath and pathPid. The host must be a BaseActivity, since
 * context is cast to it.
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
import com.mitevia.qcsuser.model.BaseModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.BaseFragment;
import com.mitevia.qcsuser.ui.release.editnext.BiaoshiTypeActivity;
import com.mitevia.qcsuser.ui.release.editnext.ChooseImagesActivity;
import com.mitevia.qcsuser.ui.release.editnext.EditTextCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.FahuoEmailCallActivity;
import com.mitevia.qcsuser.ui.release.editnext.OneTextCallActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.NumberProgressBar;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.io.File;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class Type_bswx_Fragment extends BaseFragment {

    @ViewInject(R.id.serviceType)
    private TextView serviceType;

    @ViewInject(R.id.remarks)
    private TextView remarks;

    Context context;

    @ViewInject(R.id.photoIds)
    private TextView photoIds;

    @ViewInject(R.id.description)
    private TextView description;

    @ViewInject(R.id.sendPartsJson)
    private TextView sendPartsJson;

    @ViewInject(R.id.button)
    private Button button;

    @ViewInject(R.id.peopleCount)
    private TextView peopleCount;

    @ViewInject(R.id.maxHeight)
    private TextView maxHeight;

    @ViewInject(R.id.update_progressBar)
    NumberProgressBar update_progressBar;

    @ViewInject(R.id.questionType)
    private TextView questionType;

    /**
     * Paths of the selected images, replaced as a whole by the request code 3 result and handed
     * back to ChooseImagesActivity when the photo field is opened again.
     */
    ArrayList<String> imagelist = new ArrayList<>();

    /**
     * Question types from the server; once this list is non-empty it is not fetched again, and the
     * built picker keeps showing these entries.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    /**
     * Labels for the people-count picker, filled once on first use.
     */
    private ArrayList<CardBean> cardItemperson = new ArrayList<>();
    private View root;

    @Event(R.id.maxHeight)
    private void maxHeightName(View view) {
        // Request code 6 returns the height. The pattern passed accepts unsigned numbers such as
        // 12 or 12.5, but not .5, 12. or -3.
        OneTextCallActivity.JumpOneTextCallFragment(this, "最大施工高度(米)",
                "最大施工高度", 6,"^\\d+(\\.\\d+)?$");
    }

    @Event(R.id.serviceType)
    private void serviceTypeName(View view) {
        // Request code 5; the result brings back both a code and a display name (see
        // onActivityResult).
        JumpClass.pageResult(this, BiaoshiTypeActivity.class, 5, new Bundle());

    }

    @Event(R.id.questionType)
    private void questionTypeName(View view) {
        initCustomOptionPicker();
    }

    @Event(R.id.peopleCount)
    private void peopleCountName(View view) {
        initPersonOptionPicker();
    }
    /**
     * Built lazily on first successful use and reused afterwards, so each picker is set up only
     * once.
     */
    OptionsPickerView pvCustomOptions,pvPersonOptions;

    /**
     * Has three paths: an empty list starts a fetch whose onFinish calls back here; an existing
     * picker is just shown; otherwise the picker is built over cardItem and shown.
     */
    private void initCustomOptionPicker() {

        if (cardItem.isEmpty())
            geQuestionTypeList();
        else if (pvCustomOptions != null)
            pvCustomOptions.show();
        else {//条件选择器
            pvCustomOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = cardItem.get(options1).getPickerViewText();
                    // The code goes into the tag and the name into the text; sendType_bswx rejects
                    // a question type whose tag is not a String.
                    String code = cardItem.get(options1).code;

                    questionType.setText(tx);
                    questionType.setTag(code);
                }
            })

                    .setLayoutRes(R.layout.pickerview_common_options, new CustomListener() {

                        @Override
                        public void customLayout(View v) {

                            Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                            Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData fires onOptionsSelect with the current wheel
                                    // position, so the selection is written to the view before the
                                    // dialog closes.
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

            pvCustomOptions.setPicker(cardItem);//条件选择器
            pvCustomOptions.show();
        }
    }


    /**
     * Same picker setup as the question type, but the list is local: index i gets label i + 1,
     * giving choices "1" to "50", and only the text is stored, not a tag.
     */
    private void initPersonOptionPicker() {
        if (cardItemperson.isEmpty()) {
            for (int i = 0; i < 50; i++) {
                cardItemperson.add(new CardBean(i, String.valueOf(i + 1)));
            }
        }
        if (pvPersonOptions != null)
            pvPersonOptions.show();
        else {//条件选择器
            pvPersonOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = cardItemperson.get(options1).getPickerViewText();
                    peopleCount.setText(tx);
                }
            })

                    .setLayoutRes(R.layout.pickerview_common_options, new CustomListener() {

                        @Override
                        public void customLayout(View v) {

                            Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                            Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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

            pvPersonOptions.setPicker(cardItemperson);//条件选择器
            pvPersonOptions.show();
        }
    }

    /**
     * Posts an empty parameter map and fills cardItem from the returned array. It is only reached
     * while cardItem is empty, so it does not clear the list first.
     */
    private void geQuestionTypeList() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            // The body is the encoded form of the empty map, sent chunked with the shared client's
            // headers.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(context, "https://api.example/constants/getBswxQuestionTypeList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Casts context to BaseActivity, so the fragment must be attached to one for
                    // this call to work.
                    ResponseMessage message = ((BaseActivity) context).responseObject(false, responseString, headers, -1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        new ArrayList<>();
                        new ArrayList<>();
                        Object obj = message.getData();
                        // The data object is serialized back to JSON text so it can be read as a
                        // JSONArray; a null payload serializes to "null" and is skipped.
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            JSONArray jsonArray = DataUtils.stringToJsonArray(sh);
                            if (BaseModel.isUseful(jsonArray)) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    if (jsonObject != null) {
                                        String typeName = jsonObject.optString("typeName");
                                        String typeCode = jsonObject.optString("typeCode");
                                        // Entries missing either typeName or typeCode are dropped,
                                        // so every picker entry has both a label and a code.
                                        if (!TextUtils.isEmpty(typeCode) && !TextUtils.isEmpty(typeName)) {
                                            CardBean carbean = new CardBean(typeCode, typeName);
                                            cardItem.add(carbean);

                                        }
                                    }
                                }
                            }
                        }
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onCancel() {
                    super.onCancel();

                }

                @Override
                public void onStart() {
                    super.onStart();
                    showLoading("获得类别信息");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                    // onFinish runs after both success and failure, so a failed or empty response
                    // ends in the toast, and a filled list re-enters initCustomOptionPicker, which
                    // now builds and shows the picker.
                    if (cardItem.isEmpty()) {
                        ToastUtil.showToast("没有查询到类别信息");
                    } else {
                        initCustomOptionPicker();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(R.id.remarks)
    private void remarksViewName(View view) {
        EditTextCallActivity.JumpOneEditCallFragment(this, "备注", R.mipmap.icon_editback_bz, 2);
    }

    @Event(R.id.description)
    private void descriptionName(View view) {
        EditTextCallActivity.JumpOneEditCallFragment(this, "报修描述", R.mipmap.icon_editback_bxms, 1);
    }

    @Event(R.id.sendPartsJson)
    private void sendPartsJsoName(View view) {
        Bundle bundle = new Bundle();
        Object o = sendPartsJson.getTag();
        // Passes the previously returned SendPartsJson back, so the editor opens with the earlier
        // choice; with no tag yet the bundle is empty.
        if (o != null && o instanceof SendPartsJson) {
            SendPartsJson json = (SendPartsJson) o;
            bundle.putSerializable("bean", json);
        }

        JumpClass.pageResult(this, FahuoEmailCallActivity.class, 4, bundle);
    }

    @Event(R.id.photoIds)
    private void photoIdsCount(View view) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("paths", imagelist);
        bundle.putInt("orderType", 2);
        bundle.putString("ids", stringBuffer.toString());
        // The current paths and id string are sent so the chooser can show and return the existing
        // selection; the order id is read from a static field of ReleaseOrderActivity.
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        JumpClass.pageResult(this, ChooseImagesActivity.class, 3, bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null)
            root = inflater.inflate(R.layout.relese_t_bswx_fragment, null);

        // The cached root view may still be attached to the container from an earlier view
        // creation; a view can have only one parent, so it is detached before being returned
        // again.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Injection runs on every call, rebinding the annotated fields and @Event click handlers
        // to the cached root.
        x.view().inject(this, root);//Fragment在这里注入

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
        // On SDK levels below 23 the context field is filled here; from 23 on it is left to
        // onAttach(Context).
        if (Build.VERSION.SDK_INT < 23) {
            context = activity;
        }
    }

    /**
     * Comma-joined server ids of the images. It is replaced by the id string from the request code
     * 3 result, appended to by the upload chain, and must be non-empty for sendType_bswx to post.
     */
    StringBuffer stringBuffer = new StringBuffer();

    /**
     * Only RESULT_OK results are handled, so a cancelled helper screen leaves every field as it
     * was. Request codes: 1 description, 2 remarks, 3 photos, 4 send parts, 5 service type, 6 max
     * height.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The display name goes into the text and the code into the tag, which is what
                // gets submitted.
                case 5:
                    if (data != null) {
                        String code = data.getStringExtra("areaCode");
                        String storeArea = data.getStringExtra("storeArea");
                        serviceType.setText(storeArea);
                        serviceType.setTag(code);
                    }

                    break;
                // For codes 1, 6 and 2 an empty returned string is ignored, so the field keeps its
                // earlier text.
                case 1:
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            description.setText(valeu);
                        }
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
                case 2:
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            remarks.setText(valeu);
                        }
                    }
                    break;
                case 4:
                    if (data != null) {
                        SendPartsJson bean = (SendPartsJson) data.getSerializableExtra("bean");
                        if (bean != null) {
                            // Shows "是" (yes) only when isSend is 1; a missing bean or any other
                            // value shows "否" (no).
                            if (bean.isSend == 1)
                                sendPartsJson.setText("是");
                            else
                                sendPartsJson.setText("否");
                        } else
                            sendPartsJson.setText("否");

                        // The tag is set even when bean is null, so a null result clears the
                        // earlier choice and submit falls back to a default with isSend 0.
                        sendPartsJson.setTag(bean);
                    }
                    break;
                case 3:
                    update_progressBar.setProgress(0);
                    update_progressBar.setVisibility(View.GONE);
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    // The id string is replaced, not appended, so ids from an earlier selection do
                    // not carry over; the path list is only replaced when the result includes one.
                    stringBuffer.setLength(0);
                    stringBuffer.append(data.getStringExtra("ids"));
                    if (list != null) {
                        imagelist.clear();
                        imagelist.addAll(list);
                    }
                    photoIds.setText(imagelist.size() == 0 ? "未选择" : imagelist.size() + "张");
                    break;
            }
        }
    }


    /**
     * Paths still waiting to upload, pushed in reverse so that popping returns them in imagelist
     * order.
     */
    private Stack<String> stackPath = new Stack<String>();
    /**
     * Maps an original image path to its server file id, kept across retries so an image that
     * already uploaded is not sent again.
     */
    Hashtable<String, String> pathPid = new Hashtable<>();

    /**
     * Entry point of the upload chain; failImage's retry button calls it to restart from the first
     * image.
     */
    private void upImage() {
        stackPath.clear();
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
        } else {
            if (imagelist != null && !imagelist.isEmpty()) {
                // Pushing from the last index down means that, for paths [a, b, c], the first pop
                // yields a.
                for (int i = imagelist.size() - 1; i > -1; i--) {
                    stackPath.push(imagelist.get(i));
                }
                upImagenext();
            }
        }
    }

    private void upImagenext() {
        // Callers check that the stack is non-empty before calling, since pop throws on an empty
        // Stack.
        String newPath = stackPath.pop();
        File file = new File(newPath);
        if (file.exists() == false)//文件不存在
        {
            ToastUtil.showToast("存在不可用图片，请重新选择");
        } else {
            // A path with a cached id skips the network: the id is appended, progress for that
            // image is reported as 100, and the chain moves on at once.
            if (pathPid.containsKey(newPath)) {
                String pid = pathPid.get(newPath);
                if (!TextUtils.isEmpty(pid)) {
                    stringBuffer.append(pid).append(",");//拼接成功的
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 100;
                    handler.sendMessage(message);
                    if (stackPath.isEmpty()) {
                        Log.e("progress", "完成");
                        sendType_bswx(false);
                    } else {
                        upImagenext();
                    }
                    return;
                }
            }
            // Files over 5 MB (5,242,880 bytes) are compressed first; smaller ones upload as they
            // are.
            if (file.length() > 1024 * 1024 * 5) {
                final String opath = newPath;
                Luban.with(context)
                        .load(file)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // Uploads the compressed file but passes the original path, so the
                                // id is cached under the path found in imagelist.
                                uploadByone(file, opath);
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

    }

    /**
     * Payload that sendType_bswx posts on EventBus. serviceType and questionType carry the codes
     * from the view tags, photoIds carries the comma-joined id string, remarks is never null and
     * sendPartsJson defaults to isSend 0; peopleCount stays null when no count was picked, and
     * workAreaId is not set in this class.
     */
    public class Type_bswx implements Serializable {
        public String maxHeight;//最大施工高度
        public String photoIds;
        public String workAreaId;
        public String remarks;  //备注
        public String serviceType;//服务类型
        public String questionType;//问题类型
        public String description;//报修描述
        public SendPartsJson sendPartsJson;   //发邮件的对象
        public String peopleCount;   //几人
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the pending upload leads its callback to onCancelled, which shows a toast.
        if (cancelable != null && !cancelable.isCancelled())
            cancelable.cancel();
    }

    /**
     * Handle of the latest upload request, kept so onPause can cancel it.
     */
    org.xutils.common.Callback.Cancelable cancelable;

    // 上传文件方法
    private void uploadByone(File file, String opath) {
        // Sends one image as multipart field "img" and, on success, records its id and either
        // continues the chain or submits.
        RequestParams params = new RequestParams("https://api.example/common/picUploadToOrder.do");
        params.addHeader("tt", "tt.mitevia");
        // The session id is copied from the shared requester's headers, so that header set must
        // already hold a session.
        params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
        params.setAsJsonContent(true);
        // 1000 * 60 * 5 gives a connect timeout of 300,000 ms, or five minutes.
        params.setConnectTimeout(1000 * 60 * 5);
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
                if (total > 0) {
                    // The product is computed in long before the cast, so large files do not
                    // overflow. For example, current 300,000 of total 1,200,000 gives 25.
                    int cp = (int)(100 * current / total);
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = cp;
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
                            // Success means result.code is "0" and data.file_id is non-empty; any
                            // other shape falls through to a failure dialog.
                            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                                JSONObject dataobject = object.optJSONObject("data");
                                if (dataobject != null) {
                                    String file_id = dataobject.optString("file_id");
                                    if (!TextUtils.isEmpty(file_id)) {
                                        // The id is cached under the original path and appended
                                        // with a trailing comma, so two images give "id1,id2,".
                                        pathPid.put(opath, file_id);
                                        stringBuffer.append(file_id).append(",");

                                        if (stackPath.isEmpty()) {
                                            sendType_bswx(false);
                                            Log.e("progress", "完成");
                                        } else {
                                            upImagenext();
                                        }
                                        return;
                                    }
                                }
                            }
                            // A server message, when present, is shown in the failure dialog;
                            // otherwise the generic "上传失败" (upload failed) text is used.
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
     * Shows the failing image with a reason. Only the right button acts: it restarts the whole
     * chain through upImage, in which cached ids let already uploaded images be skipped.
     */
    private void failImage(final File file, String content) {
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
     * Handler created with no looper argument, so it runs on the thread that builds the fragment;
     * progress messages from the upload callbacks are applied to the progress bar there.
     */
    private android.os.Handler handler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        int cp1 = msg.arg1;
                        // arg1 is clamped to 0..100 before use.
                        if (cp1 > 100) {
                            cp1 = 100;
                        }
                        if (cp1 < 0) {
                            cp1 = 0;
                        }
                        int count = imagelist.size();
                        int leaveCount = stackPath.size();
                        // Turns the current image's percent into overall progress, using integer
                        // division. With 4 images and 2 still on the stack, 50% of the current
                        // image gives 100 - 50 - 25*50/100 = 38. The count is non-zero because the
                        // chain only starts after upImage finds imagelist non-empty.
                        int cp = 100 - leaveCount * 100 / count - (100 / count) * (100 - cp1) / 100;//第几张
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
     * Maps an upload error to a toast text: HttpException gives "网络异常" (network error),
     * SocketTimeoutException gives "连接超时" (connection timeout), and anything else, including null,
     * gives "访问失败" (access failed).
     */
    public String netThrowable(Throwable ex) {
        String msg;
        if (ex != null && ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            msg = "网络异常";
        } else {
            // 其他错误
            if (ex != null && ex instanceof SocketTimeoutException)
                msg = "连接超时";
            else
                msg = "访问失败";
        }
        return msg;
    }
    @Event(R.id.button)
    private void submit(View view) {
        sendType_bswx(true);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: max height,
     * service type text and tag, question type text and tag, description, images, then the id
     * string. People count and remarks are optional.
     */
    private void sendType_bswx(boolean click) {
        Type_bswx type_bswx = new Type_bswx();


        if (!TextUtils.isEmpty(peopleCount.getText())) {
            type_bswx.peopleCount = peopleCount.getText().toString();
        }

        if (TextUtils.isEmpty(maxHeight.getText())) {
            ToastUtil.showToast("请填写最大施工高度");
            return;
        } else {
            type_bswx.maxHeight = maxHeight.getText().toString();
        }


        if (TextUtils.isEmpty(serviceType.getText())) {
            ToastUtil.showToast("请选择维修类别");
            return;
        }
        // A type with text but no String tag (for example, text set without a code) must be chosen
        // again, because the code is what gets submitted.
        if (serviceType.getTag() == null || !(serviceType.getTag() instanceof String)) {
            ToastUtil.showToast("请重新选择维修类别");
            return;
        } else {
            type_bswx.serviceType = (String) serviceType.getTag();
        }
        if (TextUtils.isEmpty(questionType.getText())) {
            ToastUtil.showToast("请选择问题类型");
            return;
        }
        if (questionType.getTag() == null || !(questionType.getTag() instanceof String)) {
            ToastUtil.showToast("请重新选择问题类型");
            return;
        } else {
            type_bswx.questionType = (String) questionType.getTag();
        }
        if (TextUtils.isEmpty(description.getText())) {
            ToastUtil.showToast("请填写报修描述");
            return;
        }
        type_bswx.description = description.getText().toString();
        // Checks the paths here, while the ids are checked in stringBuffer below; both must be
        // present to submit.
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
            return;
        }

        if (!TextUtils.isEmpty(remarks.getText())) {
            type_bswx.remarks = remarks.getText().toString();
        } else
            type_bswx.remarks = "";

        SendPartsJson json = null;
        Object o = sendPartsJson.getTag();
        if (o != null && o instanceof SendPartsJson) {
            json = (SendPartsJson) o;
        }
        // A missing send-parts choice is sent as a new SendPartsJson with isSend 0, so the payload
        // never carries null here.
        if (json == null) {
            json = new SendPartsJson();
            json.isSend = 0;
        }
        type_bswx.sendPartsJson = json;

        if (!TextUtils.isEmpty(remarks.getText())) {
            type_bswx.remarks = remarks.getText().toString();
        } else
            type_bswx.remarks = "";

        // An empty id string means no image has a server id yet, so nothing is posted.
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            ToastUtil.showToast("请重新上传图片");
            return;
        }
        Log.i("ids++++++++", stringBuffer.toString());
        type_bswx.photoIds = stringBuffer.toString();
        // Posts the payload on the default EventBus; whatever receives it on the other side takes
        // it from there.
        EventBus.getDefault().post(type_bswx);
    }

}
