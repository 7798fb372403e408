/*
 * Edits the repair details of one order and saves them to the server. Tapping a row opens a picker
 * activity with startActivityForResult, and every picker uses one request code. onActivityResult
 * uses the result code to tell the pickers apart, and stores the picked code and label in fields
 * and in the matching TextView. The repair category must be chosen first, because its parent code
 * gates and feeds every other picker, and switching it clears what was chosen under the old one.
 * The submit button checks the fields and then calls whichFunc, which either asks RequesterUtil
 * for a fresh key or calls getData to post the encoded parameters; on success getData returns
 * result 1 and closes the screen.
 */
package com.mitevia.qcsuser.ui.release.bzwx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.BaoXiuPicTypeModel;
import com.mitevia.qcsuser.model.BxPicTypeModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.release.newVerson.BaoXiuPicActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 报修内容编辑
 * */
@ContentView(R.layout.activity_bao_xiu_content_edit)
public class BaoXiuContentEditActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Single request code shared by every picker launched from onClick; onActivityResult checks it
     * and then relies on the result code alone to know which picker answered.
     */
    private static final int requestCode = 4;

    /**
     * Order id taken from the launching intent's orderId extra; it is sent with the save request
     * and forwarded to the picture screen.
     */
    private String orderId;

    //维修类别
    private String wxlb_code;
    /**
     * Holds the category label only when the picker flags the choice as other; it is sent next to
     * the code as free text, and the same pattern holds for the other *_other_info fields.
     */
    private String wxlb_other_info;
    /**
     * Parent category code from the category picker; the install, size, phenomenon and picture
     * pickers refuse to open while it is empty and receive it as their code extra.
     */
    private String wx_parent_code;
    /**
     * Child category code; this, not the parent, is what getData sends as wxlb_code, and submit
     * requires it.
     */
    private String wx_child_code;
    //安装方式
    private String azfs_code;
    private String azfs_other_info;
    //尺寸
    private String size;
    private String size_other_info;
    //报修现象
    private String bxxx_code;
    private String bxxx_other_info;
    //货物数量
    private String bx_number;
    //报修图片json
    private String bx_pic_json;

    //施工要求
    private String work_desc;

    @ViewInject(R.id.tv_type_value)
    private TextView tv_type_value;
    @ViewInject(R.id.tv_anzhuang_value)
    private TextView tv_anzhuang_value;
    @ViewInject(R.id.tv_chicun_value)
    private TextView tv_chicun_value;
    @ViewInject(R.id.tv_baoxiu_xianxiang_value)
    private TextView tv_baoxiu_xianxiang_value;
    @ViewInject(R.id.tv_tv_baoxiu_num_value)
    private EditText tv_tv_baoxiu_num_value;
    @ViewInject(R.id.tv_tv_baoxiu_pic_value)
    private TextView tv_tv_baoxiu_pic_value;
    @ViewInject(R.id.et_demand)
    private EditText et_demand;

    /**
     * Total picture count across all groups of model; it is recomputed on each picture result,
     * reset to 0 when the category changes, and must be at least 1 to submit.
     */
    private int num = 0;
    /**
     * Picture groups returned by the picture screen; they are passed back to it on the next open
     * so earlier picks survive, and getPicjson reads them.
     */
    private BaoXiuPicTypeModel model;

    /**
     * Reads the order id from the intent and installs keyListener; no network work starts here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderId");
        setAppTitle("报修内容编辑");
        initHttpKey();


    }

    /**
     * Dispatches taps by view id. The install, size, phenomenon and picture rows open a picker
     * with type extra 3, 4, 2 or 5 plus the parent category code, and show a toast instead when no
     * category is chosen; the category row opens with type 6 and no check. The submit button
     * checks child category, size, phenomenon, quantity, picture count and work description in
     * that order, stops at the first gap, then calls whichFunc(1).
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.layout_leibie:
                intent = new Intent(this, WeiXiuTypeSelectActivity.class);
                intent.putExtra("type",6);
                startActivityForResult(intent,requestCode);
                break;
            case R.id.layout_anzhuang://安装
                if ( TextUtils.isEmpty(wx_parent_code)){
                    ToastUtil.showToast("请选择维修类别");
                    return;
                }
                intent = new Intent(this, WxContentSelectActivity.class);
                intent.putExtra("type",3);
                intent.putExtra("code",wx_parent_code);
                startActivityForResult(intent,requestCode);
                break;
            case R.id.layout_chicun://尺寸
                if ( TextUtils.isEmpty(wx_parent_code)){
                    ToastUtil.showToast("请选择维修类别");
                    return;
                }
                intent = new Intent(this,WxContentSelectActivity.class);
                intent.putExtra("type",4);
                intent.putExtra("code",wx_parent_code);
                startActivityForResult(intent,requestCode);
                break;
            case R.id.layout_baoxiu_xianxiang://报修现象
                if ( TextUtils.isEmpty(wx_parent_code)){
                    ToastUtil.showToast("请选择维修类别");
                    return;
                }
                intent = new Intent(this,WxContentSelectActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("code",wx_parent_code);
                startActivityForResult(intent,requestCode);
                break;
            case R.id.layout_baoxiu_pic://报修图片
                if ( TextUtils.isEmpty(wx_parent_code)){
                    ToastUtil.showToast("请选择维修类别");
                    return;
                }
                intent = new Intent(this,BaoXiuPicActivity.class);
                // Passes earlier picks back so the picture screen can start from them; on the
                // first visit no picModel extra is sent.
                if (model != null) {
                    intent.putExtra("picModel", model);
                }
                intent.putExtra("type",5);
                intent.putExtra("code",wx_parent_code);
                intent.putExtra("orderId",orderId);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.button:
                if ( TextUtils.isEmpty(wx_child_code)){
                    ToastUtil.showToast("请选择维修类别");
                    return;
                }
                if ( TextUtils.isEmpty(size)){
                    ToastUtil.showToast("请选择尺寸");
                    return;
                }
                if ( TextUtils.isEmpty(bxxx_code)){
                    ToastUtil.showToast("请选择报修现象");
                    return;
                }
                // Quantity is read from the EditText only at submit time, and only emptiness is
                // checked here.
                bx_number = tv_tv_baoxiu_num_value.getText().toString();
                if ( TextUtils.isEmpty(bx_number)){
                    ToastUtil.showToast("请输入报修数量");
                    return;
                }
                // num is above 0 only after a picture result with at least one picture, which also
                // means model and its data list are non-null when getPicjson runs.
                if (num < 1 ){
                    ToastUtil.showToast("请上传报修图片");
                    return;
                }
                work_desc = et_demand.getText().toString();
                if ( TextUtils.isEmpty(work_desc)){
                    ToastUtil.showToast("请填写施工要求");
                    return;
                }
                // Index 1 selects getData inside whichFunc.
                whichFunc(1);
                break;
            default:
            break;
        }
    }

    /**
     * keyListener is an inherited BaseActivity field; when loadKeyResult reports success it
     * re-enters whichFunc with the same index, so the action that needed a key runs; failure and
     * userBack do nothing.
     */
    private void initHttpKey() {
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {
            }
        };

    }

    /**
     * If RequesterUtil says the key must be reloaded, the index is handed to getAvailableKey and
     * nothing is sent now; otherwise index 1 runs getData, while 0 or any other value does
     * nothing.
     */
    public void whichFunc(int dex) {
        boolean isNeedReload = RequesterUtil.getInstance().isNeedReloadKey(this);
        if (isNeedReload) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 0:
                    return;
                case 1:
                    getData();
                    break;


            }
        }
    }

    /**
     * Sends every field as one map, with null for optional choices never made; the picture field
     * comes from getPicjson, which needs model set, so this must only run after the submit checks
     * pass.
     */
    private void getData(){
        HashMap<String, String> parameter = new HashMap<>();

        parameter.put("orderId",orderId);//订单编号
        parameter.put("wxlb_code", wx_child_code);//报修类别
        parameter.put("wxlb_other_info", wxlb_other_info);//报修类别其它
        parameter.put("azfs_code", azfs_code);//安装方式
        parameter.put("azfs_other_info", azfs_other_info);//安装方式其它
        parameter.put("size", size);//尺寸
        parameter.put("size_other_info", size_other_info);//尺寸其它
        parameter.put("bxxx_code", bxxx_code);//报修现象
        parameter.put("bxxx_other_info", bxxx_other_info);//报修现象其它
        parameter.put("bx_number", bx_number);//货物数量
        parameter.put("bx_pic_json", getPicjson());//报修图片
        parameter.put("work_desc", work_desc);//施工要求

        String url = "https://api.example/orderRelease/saveBswxOrderAttrInfo.do";

        RequesterUtil.getInstance().getHead();
        StringEntity entity;
        try {
            //解析加密
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            // The encoded string becomes the request body; any exception while building or posting
            // is only printed, so the user sees no message in that case.
            entity.setChunked(true);
        RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
        RequesterUtil.getInstance().client.post(this,url,entity,"text/json",new TextHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i("response+++",responseString);
                ResponseMessage rm = responseObject(false, responseString,
                        headers, 1);

                // A response that arrives can still be a business failure; then the server's
                // message is shown and the screen stays open for another try.
                if (!RequesterUtil.getInstance().isBusinessSuccess(rm))
                {
                    ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(rm));
                } else {
                    Object objResponse = rm.getData();
                    RequesterUtil.getInstance().gson.toJson(objResponse);

                    // Result code 1 with options set to 1 tells the caller the details were saved;
                    // nothing from the response data is passed back.
                    Intent intent = new Intent();
                    intent.putExtra("options",1);
                    setResult(1,intent);
                    finish();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Transport failures show a fixed retry message; all fields keep their values so
                // the user can submit again.
                ToastUtil.showToast("保存失败，请稍后重试");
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
        });
    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    /**
     * Builds one entry per group that has pictures, holding the group's code and its file ids
     * joined by commas, and serializes the list with Gson. For example, group A with files f1 and
     * f2 plus group B with no pictures give a single entry: code A, ids "f1,f2". If no group has
     * pictures the result is an empty JSON array.
     */
    private String getPicjson(){
        List<BxPicTypeModel> picTypeModel = new ArrayList<>();
        for (int i = 0;i< model.getData().size();i++){
            if(model.getData().get(i).getPic()!=null&&model.getData().get(i).getPic().size()>0){
                BxPicTypeModel thisBean = new BxPicTypeModel();
                thisBean.bxCode = model.getData().get(i).getCode();
                StringBuilder fileids = new StringBuilder();
                for (int n = 0; n < model.getData().get(i).getPic().size(); n++) {
                    // A comma follows every id except the last, so the joined string has no
                    // trailing separator.
                    if (n != model.getData().get(i).getPic().size()-1){
                        fileids.append(model.getData().get(i).getPic().get(n).getFileId()+",");
                    }else{
                        fileids.append(model.getData().get(i).getPic().get(n).getFileId());
                    }

                }
                thisBean.bxPhotoIds = fileids.toString();
                picTypeModel.add(thisBean);
            }

        }
        Gson gson = new Gson();
        String picJson = gson.toJson(picTypeModel);
        Log.i("picJson+++",picJson);
        return picJson;
    }

    /**
     * Results with another request code or without data are ignored. Result codes 2 to 6 use the
     * same numbers as the type extras sent in onClick; 0 and 1 are accepted and dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( BaoXiuContentEditActivity.requestCode == requestCode && data != null ){
            switch (resultCode){
                case 0:
                    break;
                case 1:
                    break;
                case 2://报修现象
                    String xianxiang_string = data.getStringExtra("option");
                    bxxx_code = data.getStringExtra("code");
                    String isOther_2 = data.getStringExtra("isOther");
                    // When the picker marks the choice as other with "0", its label is also kept
                    // as the free-text field sent next to the code.
                    if ( "0".equals(isOther_2)){
                        bxxx_other_info = xianxiang_string;
                    }

                    // An empty label leaves the old text and color on screen, while the code above
                    // is still replaced.
                    if ( ! TextUtils.isEmpty(xianxiang_string)){
                        tv_baoxiu_xianxiang_value.setText(xianxiang_string);
                        tv_baoxiu_xianxiang_value.setTextColor(0xFF3D3D3D);
                    }

                    break;
                case 3://安装
                    String anzhuang_string = data.getStringExtra("option");
                    azfs_code = data.getStringExtra("code");
                    String isOther_3 = data.getStringExtra("isOther");
                    if ( "0".equals(isOther_3)){
                        azfs_other_info = anzhuang_string;
                    }

                    if ( ! TextUtils.isEmpty(anzhuang_string)){
                        tv_anzhuang_value.setText(anzhuang_string);
                        tv_anzhuang_value.setTextColor(0xFF3D3D3D);
                    }
                    break;
                case 4:
                    String chicun_string = data.getStringExtra("option");
                    size = data.getStringExtra("code");
                    String isOther = data.getStringExtra("isOther");
                    if ( "0".equals(isOther)){
                        size_other_info = chicun_string;
                    }

                    if ( ! TextUtils.isEmpty(chicun_string)){
                        tv_chicun_value.setText(chicun_string);
                        tv_chicun_value.setTextColor(0xFF3D3D3D);
                    }
                    break;
                case 5:
                    // The picture screen's result is combined with the current parent code into
                    // the model kept for later opens and for getPicjson.
                    model = BaoXiuPicTypeModel.of(wx_parent_code, (com.mitevia.qcsuser.ui.release.newVerson.PicModel) data.getSerializableExtra("picModel"));
                    // Recounts from zero on every result and skips groups with a null list; groups
                    // holding 2 and 3 pictures give num 5, shown as "5".
                    num = 0;
                    if ( model != null && model.getData() != null && model.getData().size() > 0 ){
                        for (int i = 0; i < model.getData().size(); i++) {
                            if (model.getData().get(i).getPic() != null) {
                                num += model.getData().get(i).getPic().size() ;
                            }
                        }
                    }

                    // With zero pictures the label keeps its old text, but num stays 0, so submit
                    // still blocks.
                    if ( num > 0 ){
                        tv_tv_baoxiu_pic_value.setText("" + num);
                        tv_tv_baoxiu_pic_value.setTextColor(0xFF3D3D3D);
                    }
                    break;
                case 6:
                    String title = data.getStringExtra("option");
                    String parent_code = data.getStringExtra("parent_code");
                    // Only a switch from one chosen parent to a different one clears the dependent
                    // choices, pictures and labels picked for the old category; the first
                    // selection or picking the same parent again keeps them.
                    if (wx_parent_code != null && ! TextUtils.equals(parent_code, wx_parent_code)){
                        azfs_code = null;
                        azfs_other_info = null;
                        size = null;
                        size_other_info = null;
                        bxxx_code = null;
                        bxxx_other_info = null;
                        model = null;
                        num = 0;
                        tv_anzhuang_value.setText("");
                        tv_chicun_value.setText("");
                        tv_baoxiu_xianxiang_value.setText("");
                        tv_tv_baoxiu_pic_value.setText("");
                    }
                    // The new codes are stored only after the check above, so that check compares
                    // against the old parent.
                    wx_parent_code = parent_code;
                    wx_child_code = data.getStringExtra("child_code");
                    String isOther_6 = data.getStringExtra("isOther");
                    if ( "0".equals(isOther_6)){
                        wxlb_other_info = title;
                    }

                    if ( ! TextUtils.isEmpty(title)){
                        tv_type_value.setText(title);
                        tv_type_value.setTextColor(0xFF3D3D3D);
                    }
                    break;
            }
        }

    }
}
