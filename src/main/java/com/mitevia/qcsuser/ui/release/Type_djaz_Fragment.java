/*
 * Backs a release-order form that collects a maximum construction height, a product type picked
 * from a server-fetched list, remarks, a parts-mailing choice and three photo groups, then posts
 * the values as a Type_djaz on the default EventBus. Most fields open a child screen through
 * JumpClass.pageResult with a request code from 2 to 7, and onActivityResult switches on that
 * code. Photo upload runs as one chain: the sgtz group, then the xgt group, then the site-photo
 * group. Each group pops paths off its own stack, uploads one file at a time and appends each
 * returned file id to a comma-separated buffer, and the form is sent when the chain ends. The
 * handler turns per-file progress into a group-wide percentage, and pathPid lets a file uploaded
 * earlier be reused without sending it again.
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
import java.util.List;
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

/**
 * Holds the form widgets injected by xUtils and the product-type options. It also keeps three
 * photo groups, each with a selected-path list, a stack of paths still to upload and a buffer of
 * uploaded ids, plus the path-to-id cache that all groups share.
 */
public class Type_djaz_Fragment extends BaseFragment {
    private View root;
    /**
     * Set in onAttach and used for the picker, HTTP calls, Luban and dialogs. It is cast to
     * BaseActivity and to Activity in those places, so the host must be such an activity.
     */
    Context context;

    /**
     * Shows the height text returned under request code 6; sendType_djaz refuses to send while it
     * is empty.
     */
    @ViewInject(R.id.maxHeight)
    private TextView maxHeight;

    /**
     * The text is the chosen option's display name and the tag holds its code; sendType_djaz
     * checks both before sending.
     */
    @ViewInject(R.id.productType)
    private TextView productType;

    @ViewInject(R.id.remarks)
    private TextView remarks;

    @ViewInject(R.id.photoIds)
    private TextView photoIds;

    /**
     * Its tag carries the SendPartsJson bean returned under request code 4, and that bean is
     * handed back to the mailing screen when it is reopened.
     */
    @ViewInject(R.id.sendPartsJson)
    private TextView sendPartsJson;

    @ViewInject(R.id.sgtz_photoIds)
    private TextView sgtz_photoIds;

    @ViewInject(R.id.xgt_photoIds)
    private TextView xgt_photoIds;

    @ViewInject(R.id.button)
    private Button button;

    /**
     * Each bar is hidden and reset when a new selection comes back, and the handler makes it
     * visible again once upload progress arrives.
     */
    @ViewInject(R.id.update_progressBar)
    NumberProgressBar update_progressBar;

    @ViewInject(R.id.sgtz_progressBar)
    NumberProgressBar sgtz_progressBar;

    @ViewInject(R.id.xgt_progressBar)
    NumberProgressBar xgt_progressBar;

    /**
     * Built lazily the first time options exist, then reused by every later tap.
     */
    OptionsPickerView pvCustomOptions;


    @Event(R.id.maxHeight)
    private void maxHeightName(View view) {

        // The regex passed here accepts digits with an optional fractional part, such as 12 or 3.5
        // but not .5 or 3., and the answer is read back in case 6 of onActivityResult.
        OneTextCallActivity.JumpOneTextCallFragment(this,"最大施工高度(米)","最大施工高度",6,"^\\d+(\\.\\d+)?$");
    }

    @Event(R.id.productType)
    private void productTypeName(View view) {
        chooseType();
    }

    private void chooseType() {
        initCustomOptionPicker();
    }

    @Event(R.id.remarks_ll)
    private void remarksViewName(View view) {
        // The 2 here pairs with the remarks case 2 in onActivityResult.
        EditTextCallActivity.JumpOneEditCallFragment(this, "备注", R.mipmap.icon_editback_bz,2);
    }


    @Event(R.id.sendPartsJson)
    private void sendPartsJsoName(View view) {
        Bundle bundle = new Bundle();
        // Passes the earlier answer, if any, under "bean"; on the first visit the bundle goes out
        // empty.
        Object o = sendPartsJson.getTag();
        if (o != null && (o instanceof SendPartsJson)) {
            SendPartsJson json = (SendPartsJson) o;
            bundle.putSerializable("bean", json);
        }
        JumpClass.pageResult(this, FahuoEmailCallActivity.class, 4, bundle);
    }

    @Event(R.id.photoIds)
    private void photoIdsCount(View view) {
        Bundle bundle = new Bundle();
        // Hands the chooser the current paths, the id string built so far and orderType 301; its
        // answer comes back under request code 3 and replaces both.
        bundle.putStringArrayList("paths", imagelist);
        bundle.putInt("orderType", 301);
        bundle.putString("ids", stringBuffer.toString());
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        JumpClass.pageResult(this, ChooseImagesActivity.class, 3, bundle);
    }

    @Event(R.id.xgt_photoIds)
    private void xgtphotoIdsCount(View view) {
        Bundle bundle = new Bundle();
        // Same as the site-photo chooser but for the xgt group under request code 5, and without
        // an orderType.
        bundle.putStringArrayList("paths", xgt_imagelist);
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        bundle.putString("ids", xgt_stringBuffer.toString());
        JumpClass.pageResult(this, ChooseImagesActivity.class, 5, bundle);
    }

    @Event(R.id.sgtz_photoIds)
    private void sgtzphotoIdsCount(View view) {
        Bundle bundle = new Bundle();
        // Same chooser for the sgtz group, answered under request code 7.
        bundle.putStringArrayList("paths", sgtz_imagelist);
        bundle.putString("ids", sgtz_stringBuffer.toString());
        bundle.putString("orderId", ReleaseOrderActivity.orderId);
        JumpClass.pageResult(this, ChooseImagesActivity.class, 7, bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. Detaching it from any earlier parent
        // is needed because Android refuses to add a view that still has a parent, and injection
        // is rerun so the annotated fields and click handlers bind to it.
        if (root == null) {
            root = inflater.inflate(R.layout.relese_t_djaz_fragment, null);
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the context comes from this Activity overload; from 23 on, the Context
        // overload above sets it.
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves every field untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: //备注
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            remarks.setText(valeu);
                        }
                    }
                    break;
                case 3: //现场图片
                    // Zeroing and hiding the bar marks the new selection as not yet uploaded.
                    update_progressBar.setProgress(0);
                    update_progressBar.setVisibility(View.GONE);
                    ArrayList<String> list = data.getStringArrayListExtra("paths");
                    // The id buffer is replaced, not appended to, with the chooser's id string, so
                    // earlier ids are dropped.
                    stringBuffer.setLength(0);
                    stringBuffer.append(data.getStringExtra("ids"));
                    // A missing path list keeps the previous selection, but the label is still
                    // refreshed: 3 paths give "3张" and none gives "未选择".
                    if (list != null) {
                        imagelist.clear();
                        imagelist.addAll(list);
                    }
                    photoIds.setText(imagelist.size() == 0 ? "未选择" : imagelist.size() + "张");
                    break;
                case 4: //邮寄
                    if (data != null) {
                        SendPartsJson bean = (SendPartsJson) data.getSerializableExtra("bean");
                        // Only isSend == 1 shows "是"; a null bean or any other value shows "否".
                        // The bean, even a null one, replaces the tag.
                        if (bean != null && bean.isSend == 1) {
                            sendPartsJson.setText("是");
                        } else {
                            sendPartsJson.setText("否");
                        }
                        sendPartsJson.setTag(bean);
                    }
                    break;
                case 5: //效果图片
                    xgt_progressBar.setProgress(0);
                    xgt_progressBar.setVisibility(View.GONE);
                    ArrayList<String> xgtlist = data.getStringArrayListExtra("paths");
                    xgt_stringBuffer.setLength(0);
                    xgt_stringBuffer.append(data.getStringExtra("ids"));
                    if (xgtlist != null) {
                        xgt_imagelist.clear();
                        xgt_imagelist.addAll(xgtlist);
                    }
                    xgt_photoIds.setText(xgt_imagelist.size() == 0 ? "未选择" : xgt_imagelist.size() + "张");
                    break;
                case 6:// 最大施工高度(米)
                    if (data != null) {
                        String valeu = data.getStringExtra("oneTextCallBack");
                        if (!TextUtils.isEmpty(valeu)) {
                            maxHeight.setText(valeu);
                        }
                    }
                    break;
                case 7: //施工图纸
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
     * Handles three states. With no options yet it starts a fetch, whose onFinish calls back here
     * once options arrived. A picker that is already built is simply shown again. Otherwise the
     * picker is built once over cardItem and shown. The fetch calls this method again only when
     * cardItem is non-empty, so an empty server answer ends with a toast instead of a loop.
     */
    private void initCustomOptionPicker() {
        if (cardItem.isEmpty()) {
            getDjazProductTypeList();
        } else if (pvCustomOptions != null) {
            pvCustomOptions.show();
        } else {
            //条件选择器
            pvCustomOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = cardItem.get(options1).getPickerViewText();
                    productType.setText(tx);
                    // The code, not the name, goes into the tag because sendType_djaz sends the
                    // tag value as productType.
                    productType.setTag(cardItem.get(options1).code);
                }
            }).setLayoutRes(R.layout.pickerview_common_options, new CustomListener() {
                @Override
                public void customLayout(View v) {
                    final Button tvSubmit = (Button) v.findViewById(R.id.popup_bt_ok);
                    Button ivCancel = (Button) v.findViewById(R.id.popup_bt_cancle);
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // returnData fires onOptionsSelect with the current wheel position
                            // before the dialog closes; cancel only closes it.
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
            }).isDialog(true)
                    .build();

            pvCustomOptions.setPicker(cardItem);//添加数据源
            pvCustomOptions.show();
        }
    }


    /**
     * Posts an empty parameter map and, on a business-success reply, turns the data array into
     * CardBean options appended to cardItem. It is reached only while cardItem is empty, so
     * repeated taps after a successful load do not duplicate options.
     */
    private void getDjazProductTypeList() {
        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        String address = "https://service.example/constants/getDjazProductTypeList.do";
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(context, address, entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // responseObject on the host BaseActivity parses the raw reply into the
                    // ResponseMessage checked below.
                    ResponseMessage message = ((BaseActivity) context).responseObject(false, responseString, headers, -1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        List<String> xt = new ArrayList<>();
                        List<Integer> xgt = new ArrayList<>();
                        Object obj = message.getData();
                        // The data object is serialized back to JSON with gson and parsed as an
                        // array; a null data field serializes to "null" and is skipped.
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            JSONArray jsonArray = DataUtils.stringToJsonArray(sh);
                            if (BaseModel.isUseful(jsonArray)) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    if (jsonObject != null) {
                                        String typeName = jsonObject.optString("typeName");
                                        String typeCode = jsonObject.optString("typeCode");
                                        // Rows lacking a code or a name are dropped, so the picker
                                        // shows only entries that can be both displayed and sent.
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

                // A failure adds nothing, so onFinish sees an empty list and shows the no-category
                // toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onStart() {
                    super.onStart();
                    showLoading("获得类别信息");
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                // onFinish runs after the success or failure callback, so by now cardItem holds
                // whatever the reply produced.
                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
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

    /**
     * Each photo group keeps its selected local paths in a list and, during upload, the paths
     * still waiting in a stack; progress is derived from the two sizes.
     */
    ArrayList<String> sgtz_imagelist = new ArrayList<>();
    private Stack<String> sgtz_stackPath  = new Stack<>();
    ArrayList<String> xgt_imagelist = new ArrayList<>();
    private Stack<String> xgt_stackPath  = new Stack<>();
    ArrayList<String> imagelist = new ArrayList<>();
    private Stack<String> stackPath = new Stack<>();
    /**
     * Product-type options filled by getDjazProductTypeList and used as the picker's data source.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    //文件路径和pid 的集合
    Hashtable<String, String> pathPid = new Hashtable<>();
    /**
     * Turns per-file upload percentages into a group-wide percentage. msg.what is the group code
     * (3 site photos, 5 xgt, 7 sgtz) and msg.arg1 is the current file's percentage, clamped to
     * 0..100.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 3: //施工现场图片
                        int progress = msg.arg1;
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (progress < 0) {
                            progress = 0;
                        }
                        int count = imagelist.size();
                        int leaveCount = stackPath.size();

                        // The current file is already popped, so leaveCount files are still
                        // untouched, and the bar shows finished files plus the current file's
                        // share. Example: 4 photos, 2 left, file at 50% gives 100 - 200/4 -
                        // 25*50/100 = 100 - 50 - 12 = 38. Integer division rounds each term down,
                        // so with 3 photos the last file starts at 100 - 0 - 33 = 67.
                        int cp = 100 - leaveCount * 100 / count - (100 / count) * (100 - progress) / 100;
                        if (update_progressBar.getVisibility() != View.VISIBLE) {
                            update_progressBar.setVisibility(View.VISIBLE);
                        }
                        update_progressBar.setProgress(cp);
                        Log.e("progress", cp + "");
                        break;
                    case 5:  //效果图
                        int xgt_progress = msg.arg1;
                        if (xgt_progress > 100) {
                            xgt_progress = 100;
                        }
                        if (xgt_progress < 0) {
                            xgt_progress = 0;
                        }
                        int xgt_count = xgt_imagelist.size();
                        int xgt_leaveCount = xgt_stackPath.size();

                        // Same formula for the xgt group.
                        int xgt_cp = 100 - xgt_leaveCount * 100 / xgt_count - (100 / xgt_count) * (100 - xgt_progress) / 100;
                        if (xgt_progressBar.getVisibility() != View.VISIBLE) {
                            xgt_progressBar.setVisibility(View.VISIBLE);
                        }
                        xgt_progressBar.setProgress(xgt_cp);
                        Log.e("progress", xgt_cp + "");
                        break;
                    case 7: // 施工图纸
                        int sgtz_progresss = msg.arg1;
                        if (sgtz_progresss > 100) {
                            sgtz_progresss = 100;
                        }
                        if (sgtz_progresss < 0) {
                            sgtz_progresss = 0;
                        }
                        int sgtz_count = sgtz_imagelist.size();
                        int sgtz_leaveCount = sgtz_stackPath.size();

                        // Same formula for the sgtz group.
                        int sgtz_cp = 100 - sgtz_leaveCount * 100 / sgtz_count - (100 / sgtz_count) * (100 - sgtz_progresss) / 100;
                        if (sgtz_progressBar.getVisibility() != View.VISIBLE) {
                            sgtz_progressBar.setVisibility(View.VISIBLE);
                        }
                        sgtz_progressBar.setProgress(sgtz_cp);
                        Log.e("progress", sgtz_cp + "");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * First stage of the upload chain. It loads the sgtz stack and uploads the first file, or
     * moves straight on to the xgt stage when there are no sgtz photos, since sendType_djaz does
     * not require this group.
     */
    private void sgtzupImage() {
        sgtz_stackPath.clear();
        if (sgtz_imagelist.isEmpty()) {
            sgtzNextOne();
        } else {
            if (sgtz_imagelist != null && !sgtz_imagelist.isEmpty()) {
                for (int i = sgtz_imagelist.size() - 1; i > -1; i--) {
                    //从后向前将选中文件添加到堆栈中，
                    // 这样在取的时候就是按顺序取的
                    // 因为后存的取得快
                    sgtz_stackPath.push(sgtz_imagelist.get(i));
                }
                sgtzupImagenext();
            }
        }
    }

    /**
     * Uploads the next sgtz path. A missing file shows a toast and stops the chain there. A path
     * found in pathPid with a non-empty id is not uploaded again: its id is appended, the bar
     * jumps to 100% for it, and the next path or stage follows at once by recursion. Any other
     * file goes to uploadByone, which continues the chain from its success callback.
     */
    private void sgtzupImagenext() {
        final String newPath = sgtz_stackPath.pop();
        final File file = new File(newPath);
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用施工图纸，请重新选择");
        } else {
            //如果在文件与pid 的集合中存在 则不再上传
            if (pathPid.containsKey(newPath)) {
                String pid = pathPid.get(newPath);
                if (!TextUtils.isEmpty(pid)) {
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
            // 5 * 1024 * 1024 is 5,242,880 bytes. Larger files are compressed with Luban first,
            // and the compressed file is uploaded while newPath stays the cache key.
            if (file.length() > 5 * 1024 * 1024) {   //文件大于5M 压缩
                Luban.with(context).load(file).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadByone(file, newPath, 7);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // file here is the original, so the failure dialog shows the picture that
                        // could not be compressed.
                        failImage(file, "压缩施工图纸失败");
                    }
                }).launch();
            } else { //否则直接上传
                uploadByone(file, newPath, 7);
            }
        }
    }

    /**
     * Links the sgtz stage to the xgt stage.
     */
    private void sgtzNextOne() {
        //进行下一个操作
        xgtupImage();
    }

    /**
     * Second stage, following the sgtz pattern; an empty xgt group skips to the site-photo stage.
     */
    private void xgtupImage() {
        // 获取要上传的文件
        xgt_stackPath.clear();
        if (xgt_imagelist.isEmpty()) {
            xgtNextOne();
        } else {
            if (xgt_imagelist != null && !xgt_imagelist.isEmpty()) {
                for (int i = xgt_imagelist.size() - 1; i > -1; i--) {
                    //从后向前将选中文件添加到堆栈中，
                    // 这样在取的时候就是按顺序取的
                    // 因为后存的取得快
                    xgt_stackPath.push(xgt_imagelist.get(i));
                }
                xgtupImagenext();
            }
        }
    }

    /**
     * Same steps as sgtzupImagenext for the xgt group, reporting progress under code 5.
     */
    private void xgtupImagenext() {
        final String newPath = xgt_stackPath.pop();
        final File file = new File(newPath);
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用效果图图片，请重新选择");
        } else {
            //如果在文件与pid 的集合中存在 则不再上传
            if (pathPid.containsKey(newPath)) {
                String pid = pathPid.get(newPath);
                if (!TextUtils.isEmpty(pid)) {
                    xgt_stringBuffer.append(pid).append(",");
                    int progress = 100;
                    Message message = new Message();
                    message.what = 5;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                    if (xgt_stackPath.isEmpty()) {
                        Log.e("progress", "完成");
                        xgtNextOne();
                    } else {
                        xgtupImagenext();
                    }
                    return;
                }
            }
            if (file.length() > 5 * 1024 * 1024) {   //文件大于5M 压缩
                Luban.with(context).load(file).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadByone(file, newPath, 5);
                    }

                    @Override
                    public void onError(Throwable e) {
                        failImage(file, "压缩效果图图片失败");
                    }
                }).launch();
            } else { //否则直接上传
                uploadByone(file, newPath, 5);
            }
        }
    }

    /**
     * Links the xgt stage to the site-photo stage.
     */
    private void xgtNextOne() {
        upImage();
    }


    /**
     * Last stage. Unlike the other groups, site photos are required, so an empty list shows a
     * toast and ends the chain without sending.
     */
    private void upImage() {
        // 获取要上传的文件
        stackPath.clear();
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的现场图片");
        } else {
            if (imagelist != null && !imagelist.isEmpty()) {
                for (int i = imagelist.size() - 1; i > -1; i--) {
                    //从后向前将选中文件添加到堆栈中，
                    // 这样在取的时候就是按顺序取的
                    // 因为后存的取得快
                    stackPath.push(imagelist.get(i));
                }
                upImagenext();
            }
        }
    }


    /**
     * Same steps as the other groups under code 3, but when the stack empties it calls
     * sendType_djaz(false) to validate and post the form.
     */
    private void upImagenext() {
        final String newPath = stackPath.pop();
        final File file = new File(newPath);
        if (!file.exists()) {
            ToastUtil.showToast("存在不可用现场图片，请重新选择");
        } else {
            //如果在文件与pid 的集合中存在 则不再上传
            if (pathPid.containsKey(newPath)) {
                String pid = pathPid.get(newPath);
                if (!TextUtils.isEmpty(pid)) {
                    stringBuffer.append(pid).append(",");
                    int progress = 100;
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                    if (stackPath.isEmpty()) {
                        Log.e("progress", "完成");
                        sendType_djaz(false);
                    } else {
                        upImagenext();
                    }
                    return;
                }
            }
            if (file.length() > 5 * 1024 * 1024) {   //文件大于5M 压缩
                Luban.with(context).load(file).setCompressListener(new OnCompressListener() {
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
            } else { //否则直接上传
                uploadByone(file, newPath, 3);
            }
        }
    }


    /**
     * Handle of the most recent upload request, kept so onPause can cancel it.
     */
    Callback.Cancelable cancelable;

    /**
     * Uploads one file as multipart with the session header and a connect timeout of 300,000 ms.
     * type is both the handler code for progress and the stage selector: 7, 5 or 3 picks which
     * buffer gets the returned id and which next step runs.
     */
    private void uploadByone(final File file, final String opath, final int type) {
        RequestParams params = new RequestParams("https://service.example/common/picUploadToOrder.do");
        params.addHeader("tt", "tt.sample");
        params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
        params.setAsJsonContent(true);
        params.setConnectTimeout(5 * 60 * 1000);
        params.addBodyParameter("img", file, "image/png");
        params.setMultipart(true);
        cancelable = x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                if (type == 7) {
                    showLoading("处理施工图纸...");
                } else if (type == 5) {
                    showLoading("处理效果图图片...");
                } else if (type == 3) {
                    showLoading("处理现场图片...");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A zero or unknown total sends no progress, which also avoids dividing by zero.
                // The product is computed in long before the cast, so 300 of 1200 bytes gives 25.
                if (total > 0) {
                    int progress = (int) (100 * current / total);
                    Message message = new Message();
                    message.what = type;
                    message.arg1 = progress;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A reply counts as success only when result.code is "0" and data.file_id is
                // non-empty. The id is then cached under the original path and appended with a
                // trailing comma (for example "11,12,"), and the same stage continues or the next
                // one starts.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = DataUtils.stringToJsonObject(result);
                    if (object != null) {
                        JSONObject resultobject = object.optJSONObject("result");
                        if (resultobject != null) {
                            String code = resultobject.optString("code");
                            String message = resultobject.optString("message");
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equalsIgnoreCase("0")) {
                                    JSONObject dataobject = object.optJSONObject("data");
                                    if (dataobject != null) {
                                        String file_id = dataobject.optString("file_id");
                                        if (!TextUtils.isEmpty(file_id)) {
                                            pathPid.put(opath, file_id);
                                            if (type == 7) {
                                                sgtz_stringBuffer.append(file_id).append(",");
                                            } else if (type == 5) {
                                                xgt_stringBuffer.append(file_id).append(",");
                                            } else if (type == 3) {
                                                stringBuffer.append(file_id).append(",");
                                            }
                                            if (type == 7) {
                                                if (sgtz_stackPath.isEmpty()) {
                                                    sgtzNextOne();
                                                    Log.e("progress", "施工图纸完成－－－效果图上传");
                                                } else {
                                                    sgtzupImagenext();
                                                }
                                                return;
                                            } else if (type == 5) {
                                                Log.e("progress", "效果图完成－－－施工图片上传");
                                                if (xgt_stackPath.isEmpty()) {
                                                    xgtNextOne();
                                                    Log.e("progress", "施工图纸完成－－－效果图上传");
                                                } else {
                                                    xgtupImagenext();
                                                }
                                                return;
                                            } else if (type == 3) {
                                                if (stackPath.isEmpty()) {
                                                    sendType_djaz(false);
                                                    Log.e("progress", "完成");
                                                } else {
                                                    upImagenext();
                                                }
                                                return;
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                            // Any other reply falls through to the failure dialog, using the
                            // server's message when there is one and "上传失败" otherwise.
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
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only shows a toast; the chain does not move on.
                ToastUtil.showToast(netThrowable(ex));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtil.showToast("取消上传");
            }

            @Override
            public void onFinished() {
                // Runs after every outcome, closing the loading view opened in onStarted.
                hideLoading();
            }
        });
    }


    /**
     * Shows the failing picture with the reason. The right button restarts the site-photo stage
     * through upImage, which rebuilds its stack from imagelist and skips paths already in pathPid.
     */
    private void failImage(final File file, String content) {
        DialogUtils.showImageDialog((Activity) context, file, content, new DialogUtils.MessageDialogListener() {
            @Override
            public void onClickLeft(View view) {

            }

            @Override
            public void onClickRight(View view) {
                upImage();
            }

            @Override
            public void onCancel(DialogInterface dialog, boolean isbtn) {

            }
        });
    }


    /**
     * Maps an error to a short message: an xUtils HttpException gives "网络异常", a socket timeout
     * gives "连接超时", and anything else, including null, gives "访问失败".
     */
    public String netThrowable(Throwable ex) {
        String s = "";
        if (ex != null && ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            s = "网络异常";
        } else if (ex != null && ex instanceof SocketTimeoutException) {
            s = "连接超时";
        } else {
            s = "访问失败";
        }
        return s;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending upload when the fragment pauses; xUtils reports this through
        // onCancelled, which shows a toast.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }

    }

    @Event(R.id.button)
    private void submit(View view) {
        // The submit button goes straight to validation and posting, relying on ids already in the
        // buffers, such as those returned by the photo chooser.
        sendType_djaz(true);
    }

    /**
     * Validates in order and stops at the first failure with a toast: height, product name,
     * product code tag, at least one site photo, then a non-empty site-photo id buffer. The
     * mailing bean defaults to isSend 0, remarks default to an empty string, and sgtz and xgt ids
     * are set only when present. The filled Type_djaz is then posted on the default EventBus.
     */
    private void sendType_djaz(boolean click) {
        Type_djaz type_djaz = new Type_djaz();

        if (TextUtils.isEmpty(maxHeight.getText())) {
            ToastUtil.showToast("请填写最大施工高度");
            return;
        }
        type_djaz.maxHeight = maxHeight.getText().toString();

        if (TextUtils.isEmpty(productType.getText())) {
            ToastUtil.showToast("请选择产品类别");
            return;
        }
        // Only the picker sets this tag, so a name without a String tag means no valid selection
        // was made.
        if (productType.getTag() == null || !(productType.getTag() instanceof String)) {
            ToastUtil.showToast("请重新选择产品类别");
            return;
        }
        type_djaz.productType = productType.getTag().toString();

        //现场图片
        if (imagelist.isEmpty()) {
            ToastUtil.showToast("请选择上传的图片");
            return;
        }
        SendPartsJson json = null;
        Object o = sendPartsJson.getTag();
        if (o != null && (o instanceof SendPartsJson)) {
            json = (SendPartsJson) o;
        }
        //邮寄
        if (json == null) {
            json = new SendPartsJson();
            json.isSend = 0;
        }
        type_djaz.sendPartsJson = json;

        //备注
        if (!TextUtils.isEmpty(remarks.getText())) {
            type_djaz.remarks = remarks.getText().toString();
        } else {
            type_djaz.remarks = "";
        }
        //现场图片ID
        if (TextUtils.isEmpty(stringBuffer)) {
            ToastUtil.showToast("请重新上传图片");
            return;
        }
        type_djaz.photoIds = stringBuffer.toString();
        //施工图纸ID
        if (!TextUtils.isEmpty(sgtz_stringBuffer)) {
            type_djaz.sgtz_photoIds = sgtz_stringBuffer.toString();
        }

        //效果图ID
        if (!TextUtils.isEmpty(xgt_stringBuffer)) {
            type_djaz.xgt_photoIds = xgt_stringBuffer.toString();
        }

        EventBus.getDefault().post(type_djaz);
    }

    /**
     * Comma-separated uploaded ids for the site-photo, sgtz and xgt groups, filled both from
     * chooser results and from upload callbacks.
     */
    StringBuffer stringBuffer = new StringBuffer();
    StringBuffer sgtz_stringBuffer = new StringBuffer();
    StringBuffer xgt_stringBuffer = new StringBuffer();

    /**
     * Payload posted by sendType_djaz, carrying the form's text values, the product code, the id
     * strings and the mailing bean.
     */
    public class Type_djaz implements Serializable {
        public String maxHeight;
        public String workAreaId;
        public String productType;
        public String photoIds;
        public String remarks;
        public String sgtz_photoIds;
        public String xgt_photoIds;
        public SendPartsJson sendPartsJson;
    }

}
