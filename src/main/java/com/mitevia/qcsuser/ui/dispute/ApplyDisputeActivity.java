/*
 * Screen where a user files a transaction dispute. On creation it reads the dispute id, type,
 * preselected child type and type name from the launching intent, then posts to the detail
 * endpoint and fills in the order card, hint text and picture grid through setView. Photos come
 * either from the camera screen, after storage and camera permissions are granted, or from the
 * gallery picker. Each photo is uploaded through UploadPicUtils, and the returned entries are
 * inserted before the last item of addPic_list, which is a placeholder. Choosing a type fetches
 * the child types and shows a popup that writes back selectId and typeName, and submit posts them
 * with the text and the joined picture ids.
 */
package com.mitevia.qcsuser.ui.dispute;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AliYunResultModel;
import com.mitevia.qcsuser.permiss.SbackPermissionsActivity;
import com.mitevia.qcsuser.takevideo.CameraActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.AddPicUtils;
import com.mitevia.qcsuser.utils.UploadPicUtils;
import com.mitevia.qcsuser.view.MyGridView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.luck.picture.lib.config.PictureMimeType;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description:我要申请
 */
@ContentView(R.layout.activity_apply_dispute)
public class ApplyDisputeActivity extends SbackPermissionsActivity implements View.OnClickListener {
    private static final String TAG = ApplyDisputeActivity.class.getSimpleName();
    @ViewInject(R.id.icon_close)
    ImageView icon_close;//关闭
    @ViewInject(R.id.layout_notice)
    LinearLayout layout_notice;//提示
    @ViewInject(R.id.tv_notice)
    TextView tv_notice;//提示
    @ViewInject(R.id.tv_dispute_status)
    TextView tv_dispute_status;//状态
    @ViewInject(R.id.ll_get_red_bag)
    RelativeLayout ll_get_red_bag;//点击选择纠纷类型
    @ViewInject(R.id.tv_name)
    TextView tv_name;//纠纷类型
    @ViewInject(R.id.tv_dispute_title)
    TextView tv_dispute_title;
    @ViewInject(R.id.tv_shop_name)
    TextView tv_shop_name;
    @ViewInject(R.id.tv_order_date)
    TextView tv_order_date;
    @ViewInject(R.id.tv_order_address)
    TextView tv_order_address;
    @ViewInject(R.id.layout_order)
    RelativeLayout layout_order;
    @ViewInject(R.id.gv_pic)
    MyGridView gv_pic;//订单图片
    @ViewInject(R.id.tv_add_dispute_pic_title)
    TextView tv_add_dispute_pic_title;//上传图片
    @ViewInject(R.id.tv_add_dispute_pic_notice)
    TextView tv_add_dispute_pic_notice;//上传图片提示
    @ViewInject(R.id.tv_add_dispute_content_title)
    TextView tv_add_dispute_content_title;//大概描述
    @ViewInject(R.id.et_add_dispute_content)
    EditText et_add_dispute_content;
    @ViewInject(R.id.gv_add_pic)
    MyGridView gv_add_pic;//上传图片
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;//提交

    /**
     * Parsed detail response; assigned only in the detail request's success callback, and setView
     * reads it without a null check, so setView must run after that assignment.
     */
    private ApplyDisputeModel model;
    private String type;
    private String id;
    private String typeName;
    private String orderId;
    /**
     * Starts from the "childType" extra and is replaced by the popup choice; submit refuses to
     * send while it is empty, and the value "99" makes submit also send typeName as otherDesc.
     */
    private String selectId;//被选中的类型id
    private AddPicAdapter addPicAdapter;
    /**
     * Backs the upload grid's adapter and is shared by setView, the upload callback and submit,
     * which all treat its last entry as the placeholder whose URLs are "0".
     */
    private List<DisputePicModel> addPic_list = new ArrayList<>();
    /**
     * Filled in onClick just before submit() is called, which reads it for the "pics" parameter.
     */
    private StringBuilder sb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView because initView shows typeName and getDisputeData
        // sends id and type.
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        selectId = getIntent().getStringExtra("childType");
        typeName = getIntent().getStringExtra("typeName");
        initView();
    }

    private void initView() {
        setAppTitle("交易纠纷申请");
        layout_order.setVisibility(View.VISIBLE);
        // The tip is a static field of DisputeListActivity; when it is empty the whole notice
        // block is hidden rather than shown blank.
        if (!TextUtils.isEmpty(DisputeListActivity.tip)) {
            tv_notice.setText(DisputeListActivity.tip);
        } else {
            layout_notice.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(typeName)) {
            tv_name.setText("纠纷类型:" + typeName);
        } else {
            tv_name.setText("纠纷类型:请选择");
        }
        icon_close.setOnClickListener(this);
        ll_get_red_bag.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // The adapter's add callback opens the photo source sheet, and its delete callback removes
        // the entry at that position and redraws the grid.
        addPicAdapter = new AddPicAdapter(this, addPic_list, new AddPicAdapter.AddListener() {
            @Override
            public void addPic() {
                choicePhotoWrapper();
            }

            @Override
            public void delete(int position) {
                addPic_list.remove(position);
                addPicAdapter.notifyDataSetChanged();
            }
        });
        gv_add_pic.setAdapter(addPicAdapter);
        // The detail request is issued last, so the adapter already exists when its callbacks add
        // entries and call notifyDataSetChanged.
        getDisputeData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getDisputeData() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("disputeId",id);
        parameter.put("type",type);
        // Same request pattern as submit and getDisputeType: getHead is called, the parameter map
        // is encoded by RequesterUtil into a string body sent chunked as "text/json", and headers
        // are added to the shared client before posting.
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);

            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://inter.app.example/customerOrder/disputeDetail.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        Object obj = responseMessage.getData();
                        // The data object is serialised back to JSON and wrapped as {"data": ...}
                        // so Gson can read it into ApplyDisputeModel, whose getData() holds the
                        // detail; a JSON null payload serialises to "null" and is skipped.
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("debug", "sh===" + sh);
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            model = (ApplyDisputeModel) gson.fromJson("{\"data\":" + sh + "}", ApplyDisputeModel.class);
                            if (model != null) {
                                setView();
                            }
                        }
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast("获取数据失败");
                    // Even when the detail request fails, the placeholder is appended so the grid
                    // still offers a slot for adding pictures.
                    DisputePicModel addModel = new DisputePicModel();
                    addModel.setSmallImgUrl("0");
                    addModel.setOriginImgUrl("0");
                    addPic_list.add(addModel);
                    addPicAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each order field has its own empty rule: the title becomes blank, the store name keeps its
     * layout text, the date becomes blank, and the address row is hidden.
     */
    private void setView() {
        if (model.getData().getResOrderListDto() != null) {
            layout_order.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.getData().getResOrderListDto().getType())) {
                tv_dispute_title.setText(model.getData().getResOrderListDto().getType());
            } else {
                tv_dispute_title.setText("");
            }
            // orderId is kept for updateProgress, which passes it to the upload call.
            if (!TextUtils.isEmpty(model.getData().getResOrderListDto().getOrderId())) {
                orderId = model.getData().getResOrderListDto().getOrderId();
            }
            if (!TextUtils.isEmpty(model.getData().getResOrderListDto().getStoreName())) {//店名
                tv_shop_name.setText(model.getData().getResOrderListDto().getStoreName());
            }
            if (!TextUtils.isEmpty(model.getData().getResOrderListDto().getWorkStartTime())) {
                tv_order_date.setText("施工日期:" + model.getData().getResOrderListDto().getWorkStartTime());
            } else {
                tv_order_date.setText("");
            }
            if (!TextUtils.isEmpty(model.getData().getResOrderListDto().getWorkAddress())) {
                tv_order_address.setText("施工地址:" + model.getData().getResOrderListDto().getWorkAddress());
            } else {
                tv_order_address.setVisibility(View.GONE);
            }
            // Order pictures go into a separate grid with PicAdapter; the grid is hidden when the
            // list is null or empty.
            if (model.getData().getResOrderListDto().getPicList() != null && model.getData().getResOrderListDto().getPicList().size() > 0) {
                gv_pic.setVisibility(View.VISIBLE);
                PicAdapter picAdapter = new PicAdapter(this, model.getData().getResOrderListDto().getPicList());
                gv_pic.setAdapter(picAdapter);
            } else {
                gv_pic.setVisibility(View.GONE);
            }
        } else {
            layout_order.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getData().getPicTip())) {//图像提示
            tv_add_dispute_pic_notice.setText(model.getData().getPicTip());
        } else {
            tv_add_dispute_pic_notice.setVisibility(View.GONE);
        }
        // Pictures the server already holds for this dispute replace the current list contents, so
        // they are counted and submitted like newly uploaded ones.
        if (model.getData().getPicList() != null && model.getData().getPicList().size() > 0) {//已上传的图片
            addPic_list.clear();
            addPic_list.addAll(model.getData().getPicList());
        }
        // 末尾的添加按钮项
        DisputePicModel addModel = new DisputePicModel();
        addModel.setSmallImgUrl("0");
        addModel.setOriginImgUrl("0");
        // Appended after the server pictures, so the placeholder is the last entry, which is the
        // position updateProgress inserts in front of and onClick leaves out.
        addPic_list.add(addModel);
        addPicAdapter.notifyDataSetChanged();
    }


    /**
     * Request code 1 is the only case handled in permissionSuccess, which opens the camera screen.
     */
    private void startPermissionsActivity() {
        requestPermission(PERMISSIONS, 1);
    }


    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                try {
                    // Once storage and camera are granted, the camera screen opens. It replies with
                    // result code 99, handled in onActivityResult. Exceptions here are swallowed.
                    startActivityForResult(new Intent(this, CameraActivity.class), 220);
                } catch (Exception e) {
                }
                break;
        }
    }


    /**
     * Storage and camera are requested together, only on the "take photo" path.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    protected static final int TAKE_VIDEO = 2;
    private static final int CROP_SMALL_PICTURE = 2;


    private void choicePhotoWrapper() {
        ActionSheetDialog();
    }

    //显示dialog
    int compressMode = 1;
    int chooseMode = PictureMimeType.ofImage();//上传图片
    boolean IsShowCamera = true;//是否显示照相机
    int aspect_ratio_x = 0, aspect_ratio_y = 0;//裁剪比例
    int MaxNum = 9;//最大图片数

    /**
     * Position 0 goes through the permission request and then the camera screen, and position 1
     * opens the gallery picker for a single image; the sheet is dismissed after either choice.
     */
    private void ActionSheetDialog() {
        final String[] stringItems = {"拍照", "相册图片"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems, null);
        dialog.title("勘察状态图像编辑\n")
                .titleTextSize_SP(14.0f)
                .titleTextColor(getResources().getColor(R.color.SeconedGray))
                .itemTextColor(getResources().getColor(R.color.FirstGray))
                .cancelText(getResources().getColor(R.color.FirstGray))
        ;

        dialog.show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        //拍照
                        startPermissionsActivity();
                        break;
                    case 1:
                        //相册图片
                        IsShowCamera = false;
                        // The shared selection list is emptied before it is handed to the picker,
                        // so no earlier choice is carried into a new pick.
                        selectList.clear();
                        AddPicUtils pickPic = new AddPicUtils();
                        pickPic.getAddPicClickListener(ApplyDisputeActivity.this, "选择图片", false,
                                true, false, 1, selectList);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    private ArrayList<String> selectList = new ArrayList<>();
    private Stack<String> stackPath = new Stack<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code first: RESULT_OK combined with request code 188 is the
        // gallery result, while result code 99 from the camera screen is handled whatever the
        // request code was.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 188://相册选择结果
                        selectList.clear();
                        // The field is replaced by the list returned in "selectItems", and only
                        // its first path is uploaded, matching the single-image pick.
                        selectList = data.getStringArrayListExtra("selectItems");
                        updateProgress(selectList.get(0));
                        break;
                }
                break;
            case 99://拍照结果
                // The camera screen returns the file path under "take_photo".
                String path = data.getStringExtra("take_photo");
                updateProgress(path);
                break;
        }
    }

    /**
     * Holds the entries converted from a single upload; it is emptied at the start of each
     * updateProgress call so earlier results are not inserted again.
     */
    private List<DisputePicModel> list_add = new ArrayList<>();

    /**
     * A null path is ignored. The stack is cleared and given this one path, so each call uploads
     * exactly one file, tagged with index 0 and orderId.
     */
    public void updateProgress(String path) {
        if (path != null) {
            if (list_add.size() > 0) {
                list_add.clear();
            }
            stackPath.clear();
            stackPath.add(path);
            UploadPicUtils.getInstance(this, new UploadPicUtils.UpLoadListener() {

                @Override
                public void upSuccess(List<AliYunResultModel> modelList) {
                    // An empty or null result adds nothing and leaves the grid as it is.
                    if (modelList == null || modelList.size() < 1) {
                        return;
                    }
                    final StringBuffer sb = new StringBuffer();
                    if (modelList.size() > 0) {
                        for (int i = 0; i < modelList.size(); i++) {
                            // Each upload result becomes an entry holding its original URL,
                            // thumbnail URL and file id; the id is what submit later joins into
                            // "pics".
                            DisputePicModel model = new DisputePicModel();
                            model.setOriginImgUrl(modelList.get(i).getData().getOriginFileUrl());
                            model.setSmallImgUrl(modelList.get(i).getData().getSmallPicUrl());
                            model.setId(modelList.get(i).getData().getFileId());
                            list_add.add(model);
                        }
                        // Inserting at size - 1 keeps the placeholder last: with [A, placeholder]
                        // (size 2) the new entries go to index 1, giving [A, new, placeholder].
                        addPic_list.addAll(addPic_list.size() - 1, list_add);
                        // 更新界面，需要在主线程中
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addPicAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void upFailure() {
                    ToastUtil.showToast("图片上传失败");
                }
            }, true).upLoadPicToAliYun(0, orderId, stackPath);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit://提交
                // A dispute type is required before anything else is checked.
                if (TextUtils.isEmpty(selectId)) {
                    ToastUtil.showToast("请选择纠纷类型");
                    return;
                }
                // A size below 2 means only the placeholder is present, so at least a description
                // or one picture must exist.
                if (TextUtils.isEmpty(et_add_dispute_content.getText()) && addPic_list.size() < 2) {
                    ToastUtil.showToast("请填写纠纷描述或上传举证截图");
                    return;
                }
                sb = new StringBuilder();
                // The ids of every entry except the last (the placeholder) are joined with commas:
                // for [p1, p2, placeholder] (size 3), i=0 is below 1 and adds "id1,", then i=1
                // adds "id2", giving "id1,id2"; with only the placeholder the string stays empty.
                for (int i = 0; i < addPic_list.size() - 1; i++) {
                    if (i < addPic_list.size() - 2) {
                        sb.append(addPic_list.get(i).getId() + ",");
                    } else {
                        sb.append(addPic_list.get(i).getId());
                    }
                }
                submit();
                break;
            case R.id.ll_get_red_bag://纠纷类型
                getDisputeType();
                break;
            case R.id.icon_close://关闭提示
                layout_notice.setVisibility(View.GONE);
                break;
        }
    }

    //纠纷用户提交方法
    private void submit() {
        showLoading("正在提交");
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("disputeId", id);
        parameter.put("typeChild", selectId);
        // Code "99" marks the "other" type, for which the free text chosen in the popup (typeName)
        // is sent as otherDesc.
        if (selectId.equals("99")) {//其它
            parameter.put("otherDesc", typeName);
        }
        // The description is trimmed and may be empty when pictures were provided.
        parameter.put("content", et_add_dispute_content.getText().toString().trim());
        parameter.put("pics", sb.toString());
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);

            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://inter.app.example/customerOrder/disputeSubmit.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        Object obj = responseMessage.getData();
                        // The serialised data is not used; success is shown from the business flag
                        // alone.
                        RequesterUtil.getInstance().gson.toJson(obj);
                        ToastUtil.showToast("提交成功");
                        // Subscribers receive a MessageEvent carrying Const.toApplyDisputePage
                        // before this screen closes.
                        EventBus.getDefault().post(new MessageEvent(Const.toApplyDisputePage));
                        hideLoading();
                        finish();
                    } else {
                        // A business failure keeps the screen open and shows the server's message
                        // text.
                        hideLoading();
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A transport failure hides the loading indicator and keeps the screen open,
                    // so the user can submit again.
                    hideLoading();
                    ToastUtil.showToast("提交失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取纠纷类型
    private void getDisputeType() {
        HashMap<String, String> parameter = new HashMap<>();
        // Only the dispute type is sent; the server answers with the child types to pick from.
        parameter.put("type", type);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);

            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://inter.app.example/customerOrder/disputeChildType.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        Object obj = responseMessage.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("debug", "sh===" + sh);
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            // Same wrap-and-parse step as the detail request, here into
                            // DisputeChildTypeModel, whose getData() is the list of types.
                            DisputeChildTypeModel model = (DisputeChildTypeModel) gson.fromJson("{\"data\":" + sh + "}", DisputeChildTypeModel.class);
                            if (model != null && model.getData() != null && model.getData().size() > 0) {
                                for (int i = 0; i < model.getData().size(); i++) {
                                    // The entry whose code equals the current selectId is marked
                                    // selected and every other entry is cleared, so the popup
                                    // opens on the current choice; a null selectId leaves none
                                    // selected.
                                    if (selectId != null && selectId.equals(model.getData().get(i).getCode())) {
                                        model.getData().get(i).setSelect(true);
                                    } else {
                                        model.getData().get(i).setSelect(false);
                                    }
                                }
                                showTypeDialog(model.getData());
                            }
                        }
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                // A failed type request shows nothing, and no dialog opens.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Of the three callbacks only the two-argument doWork acts: it stores the chosen id as
     * selectId, updates the type label, and keeps the reason as typeName, which submit sends as
     * otherDesc for code "99".
     */
    private void showTypeDialog(List<DisputeChildTypeModel.TypeBean> list) {
        PopupDisputeTypeUtils.getInstance().getCommonDialog(this, list, "纠纷类型", new PopupDisputeTypeUtils.PopupYearWindowCallBack() {
            @Override
            public void doWork() {
            }

            @Override
            public void doBack() {
            }

            @Override
            public void doWork(String reason,String id) {
                selectId = id;
                tv_name.setText("纠纷类型:" + reason);
                typeName = reason;
            }
        });
    }
}
