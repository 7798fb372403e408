/*
 * Lets the user pick a repair category from two linked wheels, parent and child, loaded from the
 * bswxWxlb endpoint, or type a custom entry when the choice is "其他". Both wheels start with a
 * blank placeholder. When the response arrives, setView fills the parent wheel and setReChild
 * rebuilds the child wheel for the selected parent, and every later parent selection repeats that
 * step. The confirm button returns parent_code, child_code, option and isOther with result code 6
 * and closes the screen. Requests go through whichFunc, which may first fetch a key and then
 * re-enter through loadKeyResult.
 */
package com.mitevia.qcsuser.ui.release.bzwx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.WeiXiuTypeModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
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

@ContentView(R.layout.activity_wei_xiu_type_select)
public class WeiXiuTypeSelectActivity extends SwipeBackActivity implements View.OnClickListener {
    @ViewInject(R.id.wv_parent_type)
    private WheelView wv_parent_type;	//一级修复类别
    @ViewInject(R.id.wv_child_type)
    private WheelView wv_child_type;	//二级修复类别
    @ViewInject(R.id.layout_other)
    private RelativeLayout layout_other;	//选择其他输入时出现的输入框组件
    @ViewInject(R.id.et_other)
    private EditText et_other;		//其他输入框
    @ViewInject(R.id.button)
    private Button button;	//确认按钮

    /**
     * Parsed response; wheel positions index straight into it, so parent position i is
     * getData().get(i) and child position j is that parent's getChildBean().get(j).
     */
    private WeiXiuTypeModel baseModel;  //数据源
    /**
     * Display names for the parent wheel, in the same order as baseModel's data.
     */
    private List<Object> parent_list = new ArrayList<>();
    /**
     * Display names for the child wheel; for a parent without sub-categories it holds only "其他",
     * which onClick recognizes as the cue to read the text field.
     */
    private List<Object> child_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpKey();
        initView();
        // Loads the categories (index 1), possibly after a key refresh; until then the wheels show
        // only the placeholder.
        whichFunc(1);
        setAppTitle("维修类别");
    }

    //初始化网络请求监听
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
     * If RequesterUtil needs a new key, the index goes to getAvailableKey and comes back through
     * loadKeyResult into this method; otherwise index 1 fetches the categories and other indices
     * are ignored.
     */
    public void whichFunc(int dex) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    getData();
                    break;
                default:
                    break;
            }
        }
    }
    //请求网络数据
    private void getData() {
        // Posts an empty parameter map; on business success the data is wrapped as {"data": ...}
        // for Gson, and the wheels are filled only when at least one parent category exists.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity se = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            se.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/bswxWxlb.do", se, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.i("response+++",s.toString());
                    ResponseMessage responseMessage = responseObject(false, s, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    } else {
                        // Replaced before parsing, so a model from an earlier response is not kept
                        // when the new response carries no data.
                        baseModel = new WeiXiuTypeModel();
                        Object obj = responseMessage.getData();
                        String maintain = RequesterUtil.getInstance().gson.toJson(obj);
                        // Gson writes a null data field as the text "null", which this check
                        // filters out.
                        if (maintain != null && !maintain.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            baseModel = gson.fromJson("{\"data\":" + maintain + "}",WeiXiuTypeModel.class);
                            //设置选项
                            if (baseModel != null && baseModel.getData() != null && baseModel.getData().size() > 0) {
                                setView();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // Only transport failures reach this handler; business errors are shown in
                    // onSuccess.
                    ToastUtil.showToast("网络请求失败");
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

    //设置选项
    private void setView() {
        // Clears the blank placeholder added in initView, along with any earlier names, before
        // refilling from the model.
        if(parent_list.size() > 0){
            parent_list.clear();
        }
        for (int i = 0; i < baseModel.getData().size(); i++) {
            parent_list.add(baseModel.getData().get(i).getName());
        }
        wv_parent_type.setAdapter(new ArrayWheelAdapter(parent_list, parent_list.size()));
        wv_parent_type.setCurrentItem(0);
        Log.i("parent_list+++",parent_list.toString());
        // The child wheel is built for index 0 so that it matches the parent selection set just
        // above.
        setReChild(0);  //联动设置子列表
    }

    //刷新二级列表数据
    private void setReChild(int index) {
        // Example: a parent with children [A, B] gives child_list [A, B], while a parent with none
        // gives ["其他"], which makes onClick read the text field and send the parent's own code as
        // child_code.
        if(child_list.size() > 0 ){
            child_list.clear();
        }
        if(baseModel.getData().get(index).getChildBean() != null && baseModel.getData().get(index).getChildBean().size() > 0){
            for (int j = 0; j < baseModel.getData().get(index).getChildBean().size(); j++) {
                child_list.add(baseModel.getData().get(index).getChildBean().get(j).getName());
            }
            wv_child_type.setAdapter(new ArrayWheelAdapter(child_list, child_list.size()));
            wv_child_type.setCurrentItem(0);
        }else {
            child_list.add(0,"其他");
            wv_child_type.setAdapter(new ArrayWheelAdapter(child_list, child_list.size()));
            wv_child_type.setCurrentItem(0);
        }
    }

    //初始化视图控件
    private void initView() {
        // Seeds each wheel with a single blank entry so that both adapters have an item before the
        // response arrives; setView and setReChild later clear it.
        parent_list.add(0," ");
        wv_parent_type.setAdapter(new ArrayWheelAdapter(parent_list, parent_list.size()));
        wv_parent_type.setCyclic(false);
        child_list.add(0," ");
        wv_child_type.setAdapter(new ArrayWheelAdapter(child_list, child_list.size()));
        wv_child_type.setCyclic(false);
        //父类选项改变监听
        wv_parent_type.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A parent named "其他", or one without sub-categories, opens the free-text input; any other parent hides it.
                if ("其他".equals(baseModel.getData().get(index).getName())
                        || baseModel.getData().get(index).getChildBean() == null
                        || baseModel.getData().get(index).getChildBean().size() == 0) {
                    layout_other.setVisibility(View.VISIBLE);
                } else {
                    layout_other.setVisibility(View.GONE);
                }
                setReChild(index);
            }
        });
        //子类选项改变监听
        wv_child_type.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only parents with sub-categories change the input's visibility here; for a
                // parent without them, the parent listener has already shown it.
                if (baseModel.getData().get(wv_parent_type.getCurrentItem()).getChildBean() != null
                        && baseModel.getData().get(wv_parent_type.getCurrentItem()).getChildBean().size() > 0) {
                    if ("其他".equals(baseModel.getData().get(wv_parent_type.getCurrentItem()).getChildBean().get(index).getName())) {
                        layout_other.setVisibility(View.VISIBLE);
                    } else {
                        layout_other.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // Does nothing until categories have loaded. Choosing "其他" needs non-blank text; otherwise
        // the result is returned with code 6, with isOther "0" and the typed text as option, or
        // isOther "1" and the child's name as option.
        switch (v.getId()) {
            case R.id.button:   //确认选择按钮
                if (baseModel == null || baseModel.getData() == null || baseModel.getData().size() == 0) {
                    break;
                }
                if ("其他".equals(child_list.get(wv_child_type.getCurrentItem()).toString())){   //当前选择为 其他
                    String name;
                    // Whitespace-only text counts as empty; the field is reset to "" and its hint
                    // is shown as a toast, and the screen stays open.
                    if (TextUtils.isEmpty(et_other.getText().toString().trim())) {
                        et_other.setText("");
                        ToastUtil.showToast(et_other.getHint().toString());
                    }else{
                        intent = new Intent();
                        intent.putExtra("parent_code", baseModel.getData().get(wv_parent_type.getCurrentItem()).getCode());
                        // A parent named "其他", or one without sub-categories, passes its own code as child_code.
                        if (baseModel.getData().get(wv_parent_type.getCurrentItem()).getName().equals("其他")
                                || baseModel.getData().get(wv_parent_type.getCurrentItem()).getChildBean() == null
                                || baseModel.getData().get(wv_parent_type.getCurrentItem()).getChildBean().size() == 0) {
                            intent.putExtra("child_code", baseModel.getData().get(wv_parent_type.getCurrentItem()).getCode());
                        }else {
                            intent.putExtra("child_code", baseModel.getData().get(wv_parent_type.getCurrentItem()).getChildBean().get(wv_child_type.getCurrentItem()).getCode());
                        }
                        name = et_other.getText().toString();
                        intent.putExtra("isOther","0");
                        intent.putExtra("option", name);
                        setResult(6, intent);
                        finish();
                    }
                }else {
                    String name = child_list.get(wv_child_type.getCurrentItem()).toString();
                    intent = new Intent();
                    intent.putExtra("parent_code", baseModel.getData().get(wv_parent_type.getCurrentItem()).getCode());
                    intent.putExtra("option", name);
                    intent.putExtra("isOther","1");
                    // Reached only when the child entry is a real sub-category name, because a
                    // parent without sub-categories shows only "其他"; so getChildBean is non-empty
                    // here and the wheel index picks the matching child.
                    intent.putExtra("child_code", baseModel.getData().get(wv_parent_type.getCurrentItem()).getChildBean().get(wv_child_type.getCurrentItem()).getCode());
                    setResult(6, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
