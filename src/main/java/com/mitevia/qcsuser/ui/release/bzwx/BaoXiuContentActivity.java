/*
 * Lists the repair-content groups for one order, whose id arrives in the "orderId" intent extra.
 * onCreate installs the key listener, sets up the RecyclerView adapter and calls onRefresh, which
 * routes through whichFunc(1). If RequesterUtil says the request key must be reloaded, whichFunc
 * asks for a key, and the key listener re-enters whichFunc with the same code once that succeeds;
 * otherwise it posts the order id to fetch the groups. Results are copied into the list field the
 * adapter reads. Deleting a group, or coming back from the edit screen with options 1, reloads
 * that list, and the confirm button hands the group count back to the caller.
 */
package com.mitevia.qcsuser.ui.release.bzwx;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BaoXiuContentAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.BaoXiuContentModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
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
 * @Description: 报修内容
 */

@ContentView(R.layout.activity_bao_xiu_content)
public class BaoXiuContentActivity extends SwipeBackActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    private BaoXiuContentAdapter adapter;
    @ViewInject(R.id.tv_add_baoxiu)
    TextView tv_add_baoxiu;
    @ViewInject(R.id.tv_button)
    private TextView button;
    /**
     * This is the adapter's backing list. It is cleared and refilled in place, never reassigned,
     * so the adapter keeps reading the same instance.
     */
    private List<BaoXiuContentModel.ContentBean.AttrGroupListBean> list = new ArrayList<>();
    private static final int requestCode = 0x0065;
    private String orderId;
    private BaoXiuContentModel model;
    /**
     * This serves as the anchor that positions the create popup.
     */
    @ViewInject(R.id.view)
    private View viewMess;
    @ViewInject(R.id.tv_notice)
    TextView tv_notice;
    /**
     * Limits the create popup to the first empty result per activity instance. Later reloads that
     * come back empty stay silent.
     */
    private boolean isFrist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("报修内容");
        orderId = getIntent().getStringExtra("orderId");
        initHttpKey();
        initView();
        onRefresh();

    }

    private void initHttpKey() {
        // whichFun is the code given to getAvailableKey, so a successful key load resumes the
        // request that was waiting. A failed load does nothing.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if(keysuccess)
                    whichFunc(whichFun);
            }

            @Override
            public void userBack() {

            }
        };
    }

    public void whichFunc(int dex) {
        // The key is checked before every request. Returning here defers the request until the key
        // listener calls whichFunc again.
        if(RequesterUtil.getInstance().isNeedReloadKey(this)){
            RequesterUtil.getInstance().getAvailableKey(this,dex);
            return;
        }
        // Only code 1, the group-list fetch, is handled; any other code does nothing.
        switch (dex) {
            case 1:
                getContentData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 获取报修内容列表
     */
    private void getContentData() {
        HashMap<String,String> parameter=new HashMap<>();
        parameter.put("orderId",orderId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(BaoXiuContentActivity.this,"https://api.example/orderRelease/getOrderAttrGroupList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage response =responseObject(false,responseString,headers,1);
                    // On a business failure, the server message is shown in a toast and the list
                    // and adapter are left as they were.
                    if(!RequesterUtil.getInstance().isBusinessSuccess(response)){
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(response));
                        return;
                    }
                    model = new BaoXiuContentModel();
                    Object obj = response.getData();
                    String sh = RequesterUtil.getInstance().gson.toJson(obj);
                    // Gson serializes a null payload as "null", so a response without data stops
                    // here without touching the list.
                    if (sh == null || sh.equalsIgnoreCase("null")) return;
                    Gson gson =new Gson();
                    // The payload is wrapped under a "data" key so it maps onto the model's data
                    // field. For example, a payload {"attrGroupList":[...]} becomes
                    // {"data":{"attrGroupList":[...]}}.
                    model = gson.fromJson("{\"data\":" + sh + "}", BaoXiuContentModel.class);
                    if(!TextUtils.isEmpty(model.data.getPromptInfo())){
                        tv_notice.setText("温馨提示:"+model.data.getPromptInfo());
                    }
                    // Only a non-empty group list replaces the contents. A null or empty list
                    // clears the screen and may open the create popup.
                    if(model.getData() != null && model.getData().getAttrGroupList() != null&&model.data.getAttrGroupList().size()>0){
                        list.clear();
                        list.addAll(model.getData().getAttrGroupList());
                    }else {
                        list.clear();
                        if(isFrist){
                            isFrist =false;
                            ShowDialog();
                        }

                    }
                    // This runs after both branches, so the RecyclerView shows either the refilled
                    // list or the cleared one.
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){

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
                    // onFinish runs after success or failure. The empty view, hidden during setup,
                    // is made visible only once a request has finished, so it does not flash
                    // before data arrives.
                    if (adapter.getEmptyView() != null) {
                        adapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            // If building the request throws, the error is only printed; no request is sent and
            // the user sees nothing.
            e.printStackTrace();
        }

    }

    /**
     * 没有内容的弹框
     */
    private void ShowDialog() {
        View view =LayoutInflater.from(this).inflate(R.layout.dialog_clear_message,null);
        TextView tv_dismiss =(TextView) view.findViewById(R.id.tv_dismiss);
        TextView tv_pop = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_clear=(TextView) view.findViewById(R.id.tv_clear);
        TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("创建报修内容");
        tv_pop.setText("是否立即创建报修内容");
        tv_clear.setText("创建");
        tv_dismiss.setText("取消");
        // The popup fills the window. Being focusable with a background and outside touch enabled,
        // it can be closed by the back key or an outside touch, as well as by its buttons.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        // On API 24 and up, the popup is placed at an explicit y below the anchor instead of using
        // showAsDropDown. For example, an anchor at y=200 with height 48 puts the popup's top at
        // 248.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            viewMess.getLocationInWindow(location);
            pop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + viewMess.getHeight());
        } else {
            pop.showAsDropDown(viewMess);
        }
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating opens the edit screen with request code 101, which is the code
                // onActivityResult listens for.
                Intent in = new Intent(BaoXiuContentActivity.this,BaoXiuContentEditActivity.class);
                in.putExtra("orderId",orderId);
                startActivityForResult(in,101);
                pop.dismiss();
            }
        });
    }




    private void initView() {
        tv_add_baoxiu.setVisibility(View.VISIBLE);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // Delete goes straight to the server request. The detail screen is started without a
        // result, so coming back from it does not reload the list.
        adapter = new BaoXiuContentAdapter(R.layout.item_bao_xiu_content_layout, list, new BaoXiuContentAdapter.DeleteContentListener() {
            @Override
            public void delete(String groupId) {
                deleteContent(groupId);

            }

            @Override
            public void toDetail(String groupId) {
                Intent in = new Intent(BaoXiuContentActivity.this,BaoXiuContentDetailActivity.class);
                in.putExtra("orderId",orderId);
                in.putExtra("groupId",groupId);
                startActivity(in);
            }
        });
        adapter.openLoadAnimation(1);
        // The empty view is inflated with rv_list's parent for layout params but not attached;
        // setEmptyView hands it to the adapter.
        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(notDataView);
        rv_list.setAdapter(adapter);
        if (adapter.getEmptyView() != null) {
            adapter.getEmptyView().setVisibility(View.GONE);
        }


    }

    /**
     * 删除报修内容
     */
    private void deleteContent(String groupId) {
        // The removal is identified by both the order id and the group id.
        HashMap<String,String> parameter=new HashMap<>();
        parameter.put("orderId",orderId);
        parameter.put("groupId",groupId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(BaoXiuContentActivity.this,"https://api.example/orderRelease/delOrderAttrInfo.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage response =responseObject(false,responseString,headers,1);
                    if(!RequesterUtil.getInstance().isBusinessSuccess(response)){
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(response));
                        return;
                    }
                    // After a successful delete, the list is fetched again through whichFunc(1),
                    // so the key check applies and the screen shows only what the server returns.
                    whichFunc(1);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){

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



    @Override
    public void onRefresh() {
        whichFunc(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button:
                // At least one group is required. Result code 12 carries the group count in "num";
                // for example, 3 groups give num 3.
                if (list.size() < 1) {
                    ToastUtil.showToast("尚未选择报修内容");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("num",list.size());
                    setResult(12, intent);
                    finish();
                }
                break;
            case R.id.tv_add_baoxiu:
                // The add button opens the same edit screen as the popup, with the same request
                // code, so both paths end in the same reload check.
                Intent intent = new Intent(this,BaoXiuContentEditActivity.class);
                intent.putExtra("orderId",orderId);
                startActivityForResult(intent,101);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when a result from request 101 with data has result code 1 and
        // options equal to 1. A missing options extra reads as -1, so the current list is kept.
        if (requestCode == 101 && data != null) {
            switch (resultCode) {
                case 1:
                    int options = data.getIntExtra("options", -1);
                    if(options ==1){
                        onRefresh();
                    }
                    break;
            }
        }

    }
}
