/*
 * Shows order types as two linked lists of parent types and child types. Selecting a parent marks
 * it as the only selected one and refills the child list with its children. onCreate sets up the
 * key listener and both RecyclerViews before whichFunc(1) loads the types through getType, which
 * selects the first type and shows its children. Each time a type becomes selected, showTipDialog
 * may pop up that type's group tip, depending on a per-type preference flag.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.ChildTypeAdapter;
import com.mitevia.qcsuser.adapter.ParentTypeAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.PopSeleteTypeTipUtils;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_order_type)
public class SelectOrderTypeActivity extends BaseActivity {
    @ViewInject(R.id.rv_parent_type)
    private RecyclerView rv_parent;
    @ViewInject(R.id.rv_child_type)
    private RecyclerView rv_child;
    /**
     * Passed to pAdapter and filled only in getType; each entry's isSelect flag marks the current
     * parent.
     */
    private List<TypeModel.TypeBean> type_list = new ArrayList<>();
    /**
     * Passed to cAdapter; it is cleared and refilled with the selected parent's children whenever
     * the selection changes.
     */
    private List<TypeModel.TypeBean.ChildrenOrderTypeVo> child_list=new ArrayList<>();
    private ParentTypeAdapter pAdapter;
    private ChildTypeAdapter cAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("发布订单");
        initHttpKey();
        initView();
        // initView has to run first, because getType's callbacks notify pAdapter and cAdapter.
        whichFunc(1);
    }

    // Shows the type's tip unless the user has dismissed it for good
    private void showTipDialog(int position){
        // Stays false for any position above 2, so only the first three types can show a tip.
        boolean isShow=false;
        switch (position){
            case 0:
                // A stored value of 1 suppresses the tip; an unset key reads as 0, so the tip
                // shows.
                if(1!=SharedPrefUtil.getInt(this, Const.is_show_cgwx_tip, 0)){
                    isShow=true;
                }
                break;
            case 1:
                if(1!=SharedPrefUtil.getInt(this, Const.is_show_jjwx_tip, 0)){
                    isShow=true;
                }
                break;

            case 2:
                if(1!=SharedPrefUtil.getInt(this, Const.is_show_azdj_tip, 0)){
                    isShow=true;
                }
                break;
        }
        // The tip also needs a non-empty group tip text, and type_list.get is only reached when
        // isShow is true. The confirm and close callbacks do nothing further here.
        if(isShow&&type_list.get(position)!=null&&!TextUtils.isEmpty(type_list.get(position).getGroupTip()))
         PopSeleteTypeTipUtils.getInstance().getDialog(this, new PopSeleteTypeTipUtils.Action() {
             @Override
             public void confrim() {

             }

             @Override
             public void close() {

             }
         },type_list.get(position).getGroupTip(),position);
    }

    private void initView(){
        LinearLayoutManager l=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        LinearLayoutManager l2=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);

        pAdapter=new ParentTypeAdapter(type_list, this, new ParentTypeAdapter.SelectListener() {
            @Override
            public void select(int position) {
                // Tapping the type that is already selected does nothing, so its children are not
                // reloaded and the tip does not reopen.
                if(!type_list.get(position).isSelect()){
                    // Example: with three types and index 0 selected, tapping index 2 leaves the
                    // flags false, false, true.
                    for(int i=0;i<type_list.size();i++){
                        if(position==i){
                            type_list.get(i).setSelect(true);
                        }else{
                            type_list.get(i).setSelect(false);
                        }
                    }
                    pAdapter.notifyDataSetChanged();
                        // If the new parent's children are null, the child list is left empty.
                        child_list.clear();
                        if(type_list.get(position).getChildrenOrderTypeVos()!=null){
                        child_list.addAll(type_list.get(position).getChildrenOrderTypeVos());
                    }
                        cAdapter.notifyDataSetChanged();
                    // The tip check runs only after both lists have been updated for the new
                    // selection.
                    showTipDialog(position);
                }

            }
        });
        cAdapter=new ChildTypeAdapter(child_list, this);
        rv_parent.setLayoutManager(l);
        rv_parent.setAdapter(pAdapter);
        rv_child.setLayoutManager(l2);
        rv_child.setAdapter(cAdapter);

    }


    private void initHttpKey() {
        keyListener = new OnHttpKeyListener() {

            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                // After a successful key load the same index goes through whichFunc again; a
                // failed load leaves the screen without types.
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {
            }
        };
    }

    public void whichFunc(int dex) {
        // If the key needs reloading, dex is handed to getAvailableKey instead of loading now;
        // indexes other than 1 do nothing.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    getType();
                    break;
                default:
                    break;
            }
        }
    }

    private void getType() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            HttpEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            ((StringEntity) entity).setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://inter.shop.example/orderRelease/selectOrderType.do",
                    entity, "text/json", new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2,
                                              Throwable arg3) {
                            // A failure only shows a toast, and both lists stay empty.
                            ToastUtil.showToast("获取订单类型失败，请稍后重试");
                        }

                        @Override
                        public void onSuccess(int stateCode, Header[] arg1, String arg2) {
                            ResponseMessage result = responseObject(false, arg2, arg1, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(result)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(result));
                            } else {
                                Object obj = result.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Logger.i("sh++", sh);
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    // The data is wrapped as {"data":...} so Gson fills
                                    // TypeModel's data list from the returned array.
                                    TypeModel baseModel = gson.fromJson("{\"data\":" + sh + "}", TypeModel.class);

                                    if (baseModel != null && baseModel.getData() != null && baseModel.getData().size() > 0) {

                                        // Types are appended and the first is marked selected
                                        // without calling showTipDialog here; onFinish does that
                                        // check.
                                        type_list.addAll(baseModel.getData());
                                        type_list.get(0).setSelect(true);
                                        pAdapter.notifyDataSetChanged();
                                    }
                                    // This is checked separately from the block above, so an empty
                                    // response, where type_list stays empty, loads no children.
                                    if(!type_list.isEmpty()&&type_list.get(0).getChildrenOrderTypeVos()!=null&&type_list.get(0).getChildrenOrderTypeVos().size()>0) {
                                        child_list.addAll(type_list.get(0).getChildrenOrderTypeVos());
                                        cAdapter.notifyDataSetChanged();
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
                            // onFinish runs after onSuccess or onFailure, so after a successful
                            // load the first type's tip is checked once the lists are filled.
                            // After a failure or an empty result type_list is empty and no tip
                            // shows.
                            if(type_list.size()>0&&type_list.get(0)!=null&&type_list.get(0).isSelect()){
                                showTipDialog(0);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
