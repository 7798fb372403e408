/*
 * Lets the user add a description and pictures to an existing dispute, then posts them. Picking a
 * picture opens an action sheet: the camera route goes through a permission request, and the
 * gallery route goes through AddPicUtils. Each returned path reaches updateProgress, which uploads
 * it and inserts the resulting models just before the trailing placeholder in addPic_list.
 * Pressing submit joins the ids of the uploaded pictures into sb and only then calls submit(),
 * which sends them with the typed text and the dispute ids taken from the launching intent.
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
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AliYunResultModel;
import com.mitevia.qcsuser.permiss.SbackPermissionsActivity;
import com.mitevia.qcsuser.takevideo.CameraActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.AddPicUtils;
import com.mitevia.qcsuser.utils.UploadPicUtils;
import com.mitevia.qcsuser.view.MyGridView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dispute_detail)
public class DisputeBuChongActivity extends SbackPermissionsActivity implements View.OnClickListener{
    @ViewInject(R.id.layout_notice)
     LinearLayout layout_notice;
    @ViewInject(R.id.icon_close)
    ImageView icon_close;
    @ViewInject(R.id.tv_notice)
    TextView tv_notice;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    @ViewInject(R.id.tv_add_dispute_content_title)
    TextView tv_add_dispute_content_title;
    @ViewInject(R.id.et_add_dispute_content)
    EditText et_add_dispute_content;
    @ViewInject(R.id.tv_add_dispute_pic_title)
    TextView tv_add_dispute_pic_title;
    @ViewInject(R.id.gv_add_pic)
    MyGridView gv_add_pic;
    @ViewInject(R.id.tv_add_dispute_pic_notice)
    TextView tv_add_dispute_pic_notice;
    /**
     * Read from the "orderId" extra and used only as the upload target for pictures.
     */
    private String orderId;
    /**
     * The "disputeId" and "typeChild" extras, sent unchanged as the disputeId and typeChild
     * request parameters.
     */
    private String id;
    private String selectId;

    /**
     * Uploaded pictures followed by exactly one placeholder entry that initView adds last; uploads
     * insert in front of it, and the submit loop stops before it.
     */
    private List<DisputePicModel> addPic_list = new ArrayList<>();
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    protected static final int TAKE_PICTURE = 1;
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_VIDEO = 2;
    private static final int CROP_SMALL_PICTURE = 2;
    private AddPicAdapter addPicAdapter;
    /**
     * 压缩模式
     */
    int compressMode = 1;
    /**
     * 选择模式,仅图片
     */
    int chooseMode  = PictureMimeType.ofImage();
    /**
     * 最大选择几张图片
     */
    int MaxNum = 9;
    /**
     * 调用相机与图片合为一体
     */
    boolean IsShowCamera = true;
    /**
     * 图片裁剪
     */
    int  aspect_ratio_x = 0;
    int  aspect_ratio_y = 0;
    /**
     * Cleared before the gallery picker fills it, then replaced by the "selectItems" list that the
     * picker returns.
     */
    private ArrayList<String> selectList = new ArrayList<>();

    /**
     * Scratch list for one upload batch; it is emptied at the start of each updateProgress call so
     * earlier pictures are not added twice.
     */
    private List<DisputePicModel> list_add = new ArrayList<>();
    /**
     * Holds exactly one path per upload, since updateProgress clears it before pushing.
     */
    private Stack<String> stackPath = new Stack<>();
    /**
     * Built in onClick just before submit() reads it, so submit must not run before the join loop.
     */
    private StringBuilder sb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for String events handled by updateProgress; onDestroy unregisters so the bus
        // stops delivering to, and holding, a finished screen.
        EventBus.getDefault().register(this);
        setAppTitle("补充资料");
        orderId=getIntent().getStringExtra("orderId");
        id=getIntent().getStringExtra("disputeId");
        selectId=getIntent().getStringExtra("typeChild");
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // The notice text is a static field on DisputeListActivity; when it is empty the whole
        // notice bar is hidden instead of showing a blank line.
        if (!TextUtils.isEmpty(DisputeListActivity.tip)){
            tv_notice.setText(DisputeListActivity.tip);
        }else{
            layout_notice.setVisibility(View.GONE);
        }
        tv_add_dispute_pic_title.setText("增加图片");
        tv_add_dispute_content_title.setText("增加描述");
        et_add_dispute_content.setHint("请详细填写需要增加的描述内容");
        tv_submit.setOnClickListener(this);
        icon_close.setOnClickListener(this);
        // The "0" URLs mark this model as the trailing slot, not an uploaded picture; it carries
        // no id.
        DisputePicModel addModel = new DisputePicModel();
        addModel.setSmallImgUrl("0");
        addModel.setOriginImgUrl("0");
        addPic_list.add(addModel);
        addPicAdapter = new AddPicAdapter(this, addPic_list, new AddPicAdapter.AddListener() {
            @Override
            public void addPic() {
                choicePhotoWrapper();
            }

            @Override
            public void delete(int position) {
                // Removes by adapter position from the same list the adapter displays, so the grid
                // and the submitted ids stay in step.
                addPic_list.remove(position);
                addPicAdapter.notifyDataSetChanged();
            }
        });
        gv_add_pic.setAdapter(addPicAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_submit:
                // The empty check looks at addPic_list, ignoring the trailing placeholder,
                // together with the typed text.
                if (TextUtils.isEmpty(et_add_dispute_content.getText())&&addPic_list.size()<=1){
                    ToastUtil.showToast("请填写纠纷描述或上传举证截图");
                    return;
                }
                sb = new StringBuilder();
                // Joins every id except the trailing placeholder's: with 3 pictures plus the
                // placeholder (size 4), i runs 0..2, indices 0 and 1 get a comma, and the result
                // is "a,b,c"; with no pictures sb stays empty.
                for (int i = 0; i < addPic_list.size() - 1; i++) {
                    if (i < addPic_list.size() - 2) {
                        sb.append(addPic_list.get(i).getId() + ",");
                    } else {
                        sb.append(addPic_list.get(i).getId());
                    }
                }
                submit();
                break;
            case R.id.icon_close:
                layout_notice.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    //检测动态权限
    private void startPermissionsActivity() {
        // Request code 1 is the only code that permissionSuccess acts on.
        requestPermission(PERMISSIONS,1);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode){
            // Request code 1 comes from startPermissionsActivity. Once permission is granted, the
            // camera screen opens and replies with result code 99.
            case 1:
                try {
                    startActivityForResult(new Intent(this, CameraActivity.class), 220);
                }catch (Exception e){
                }
                break;
            default:
                break;
        }

    }

    /**
     * 底部弹出框方式选择图片
     */
    private void choicePhotoWrapper() {

        ActionSheetDialog();

    }

    private void ActionSheetDialog() {
        final String[] stringItems = {"拍照", "相册图片"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems, null);
        dialog.title("勘察状态图像编辑\n").titleTextSize_SP(14.0f).titleTextColor(getResources().getColor(R.color.SeconedGray))
                .itemTextColor(getResources().getColor(R.color.FirstGray)).cancelText(getResources().getColor(R.color.FirstGray)).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startPermissionsActivity();
                        break;
                    case 1:
                        // Gallery route: the picker is asked for a single picture, and its result
                        // arrives in onActivityResult under request code 188.
                        IsShowCamera = false;
                        selectList.clear();
                        AddPicUtils addPicUtils = new AddPicUtils();
                        addPicUtils.getAddPicClickListener(DisputeBuChongActivity.this, "选择图片", false, true, false, 1,selectList);
                        break;

                    default:
                        break;

                }
                // Dismissed after any item, including positions that match no case.
                dialog.dismiss();
            }
        });

    }
    /**
     * Runs on the main thread and is also called directly from onActivityResult; any String posted
     * to the default bus while this screen is registered starts an upload too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(String path) {
        if(path!=null){
            if(list_add.size()>0){
                list_add.clear();
            }
            stackPath.clear();
            stackPath.add(path);
            UploadPicUtils.getInstance(this,new UploadPicUtils.UpLoadListener(){

                @Override
                public void upSuccess(List<AliYunResultModel> list) {
                    // Every returned result becomes a model carrying the original URL, the
                    // small-picture URL and the server file id that submit later sends.
                    if(list!=null&&list.size()>=1){
                        StringBuffer stringBuffer =new StringBuffer();
                        if(list.size()>0){
                            for(int i=0;i<list.size();i++){
                                DisputePicModel disputePicModel =new DisputePicModel();
                                disputePicModel.setOriginImgUrl(list.get(i).getData().getOriginFileUrl());
                                disputePicModel.setSmallImgUrl(list.get(i).getData().getSmallPicUrl());
                                disputePicModel.setId(list.get(i).getData().getFileId());
                                list_add.add(disputePicModel);

                            }
                            // Inserting at size-1 places new pictures before the placeholder,
                            // which keeps the add slot last.
                            addPic_list.addAll(addPic_list.size()-1,list_add);
                            // Posting the refresh keeps notifyDataSetChanged on the main thread,
                            // whatever thread the upload callback runs on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    addPicAdapter.notifyDataSetChanged();

                                }
                            });
                        }
                    }
                }

                @Override
                public void upFailure() {
                    ToastUtil.showToast("图片上传失败");
                }
            },true).upLoadPicToAliYun(0, orderId,stackPath);
        }

    }
    private void submit() {
        // The loading indicator is cleared only in onFinish of the response handler.
        showLoading("正在提交");
        HashMap<String,String> parameter = new HashMap<>();
        parameter.put("disputeId",id);
        parameter.put("typeChild",selectId);
        parameter.put("content",et_add_dispute_content.getText().toString().trim());
        parameter.put("pics",sb.toString());
        RequesterUtil.getInstance().getHead();

        try {
            // The parameter map is serialized by RequesterUtil into the request body and posted
            // with the "text/json" content type.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,  "https://service.example/customerOrder/disputeSubmit.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers,
                            1);
                    // A business success shows a toast and closes the screen; otherwise the
                    // server's own message is shown and the user can retry.
                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        Object result = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(result);
                        Log.i("lucifer", "sh===" + sh);
                        ToastUtil.showToast("提交成功");
                        finish();

                    } else {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast("提交失败");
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
                    hideLoading();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code first: RESULT_OK is expected from the gallery picker, and
        // 99 from the camera screen, whatever request code it used.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // 图片选择结果回调
                    case 188:
                        selectList.clear();
                        // Only the first selected path is uploaded, which matches the
                        // single-picture limit set when the picker was opened.
                        selectList = data.getStringArrayListExtra("selectItems");
                        updateProgress(selectList.get(0));
                        break;
                }
                break;
            case 99://照片返回
                String photo_path = data.getStringExtra("take_photo");
                updateProgress(photo_path);
                break;
        }
    }

}
