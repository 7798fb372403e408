/*
 * Shows the shops from the shop-list endpoint in a searchable list and hands the tapped shop's
 * details back to the calling screen. onCreate sets up the key listener and the views, then calls
 * whichFunc(1). whichFunc either loads the list at once or first fetches a request key, after
 * which loadKeyResult calls whichFunc again. getData fills both the displayed list and its
 * unfiltered copy, and the search watcher rebuilds the displayed list from that copy on each
 * change. Tapping a row calls getShopDetail, which returns the detail with result code 100 and
 * closes the screen; coming back from the add-shop screen reloads the list.
 */
package com.mitevia.qcsuser.ui.release.bzwx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BzwxBrandNameAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.release.newVerson.ShopDetailModel;
import com.mitevia.qcsuser.ui.release.newVerson.ShopListModel;
import com.mitevia.qcsuser.ui.release.newVerson.ShopModel;
import com.mitevia.qcsuser.ui.release.newVerson.ShopVoBean;
import com.mitevia.qcsuser.ui.release.newVerson.addShop.AddShopActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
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

@ContentView(R.layout.activity_ping_pai_name)
public class ShopListActivity extends SwipeBackActivity implements View.OnClickListener {
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;		//品牌名称列表
    @ViewInject(R.id.ll_add_shop)
    LinearLayout ll_add_shop;		//添加店铺按钮
    @ViewInject(R.id.search)
    private EditText search;		//搜索
    /**
     * Passed to the adapter in initView and afterwards only cleared and refilled in place, never
     * reassigned; it holds the rows that match the current search text.
     */
    private List<ShopVoBean> list = new ArrayList<>();		//品牌名称列表数据源
    /**
     * Unfiltered copy of the last non-empty server list; the search filter only reads it, so
     * clearing the query can restore every row.
     */
    private List<ShopVoBean> all_list = new ArrayList<>();		//品牌名称列表搜索处理原始数据源
    private BzwxBrandNameAdapter adapter;
    private ShopModel model;
    /**
     * Set from the list response; only the exact string "1" shows the add-shop button, while null,
     * empty or any other value hides it.
     */
    private String canAddShop;    //是否可以新增店铺， 1:可以新增

    /**
     * This static field hides the inherited Activity.RESULT_OK (-1) inside this class, so both
     * setResult in getShopDetail and the check in onActivityResult use 100.
     */
    public static final int RESULT_OK = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpKey();
        initView();
        // Index 1 is the only case whichFunc acts on; it starts the list load, possibly after a
        // key refresh.
        whichFunc(1);
    }

    private void initView() {
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BzwxBrandNameAdapter(R.layout.item_brand_name_layout, list);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(notDataView);
        rv_list.setAdapter(adapter);
        // The empty view starts hidden so it cannot show while the first request is still pending;
        // onFinish in getData makes it visible.
        if (adapter.getEmptyView() != null) {
            adapter.getEmptyView().setVisibility(View.GONE);    //初始化隐藏空布局
        }

        ll_add_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult matches request code 0 to reload the list after a shop is
                // added.
                startActivityForResult(new Intent(ShopListActivity.this,AddShopActivity.class),0);
            }
        });
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Position i indexes the filtered list: if the query leaves two of five shops,
                // tapping the second row opens the second matching shop, not the second shop
                // overall.
                getShopDetail(list.get(i).getShopId());
            }
        });
        //搜索框改变监听
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the visible rows from all_list on every change using case-sensitive
                // substring matching; String.contains with an empty sequence is true, so emptying
                // the search box brings back every shop.
                if(list.size() > 0){
                    list.clear();
                }
                //根据name字段搜索
                for (int i = 0; i < all_list.size(); i++){if(all_list.get(i).getShopName().contains(s)){
                    list.add(all_list.get(i));
                } }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Posts the selected shopId and, on business success, wraps the returned data as {"data": ...}
     * so Gson can fill ShopDetailModel; a business error only shows a toast and the screen stays
     * open.
     */
    private void getShopDetail(String shopId) {
        showLoading();
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("shopId", shopId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity se = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            se.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/getShopDetail.do", se, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    ResponseMessage responseMessage = responseObject(false, s, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    } else {
                        Object obj = responseMessage.getData();
                        String shop = RequesterUtil.getInstance().gson.toJson(obj);
                        Logger.i("shop+++++", shop);
                        // Gson serializes a null data field to the literal "null", so this check
                        // skips responses without data and leaves the activity open.
                        if (shop != null && !shop.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            ShopDetailModel baseModel = gson.fromJson("{\"data\":" + shop + "}",ShopDetailModel.class);
                            if (baseModel.getData() !=null){
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("shop", baseModel.getData());
                                intent.putExtra("bundle", bundle);
                                // The caller reads the shop through the "bundle" extra and then
                                // its "shop" key; the result code is this class's 100.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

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
                    // Hides the loading indicator shown when the request started; onFinish runs
                    // after success and after failure alike.
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHttpKey() {
        keyListener = new BaseActivity.OnHttpKeyListener() {

            @Override
            public void userBack() {
            }

            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                // A failed key load leaves the screen without data, because whichFunc is only
                // re-entered on success.
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }
        };
    }

    /**
     * Entry point for every request: when RequesterUtil reports that the key must be reloaded, the
     * index goes to getAvailableKey and comes back through loadKeyResult into this method;
     * otherwise index 1 loads the list and any other index does nothing.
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

    /**
     * Requests the shop list with an empty parameter map, wraps the data as {"data": ...} for Gson
     * and passes the parsed model to setView; business errors only show a toast.
     */
    private void getData() {
        showLoading();
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity se = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            se.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderRelease/shopList.do", se, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    ResponseMessage responseMessage = responseObject(false, s, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    } else {
                        Object obj = responseMessage.getData();
                        String shop = RequesterUtil.getInstance().gson.toJson(obj);
                        if (shop != null && !shop.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            ShopListModel baseModel = gson.fromJson("{\"data\":" + shop + "}",ShopListModel.class);
                            if (baseModel != null) {
                                setView(baseModel);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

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
                    // Made visible only once the first request finishes, whatever its outcome, so
                    // the empty placeholder never appears during loading.
                    if (adapter.getEmptyView() != null) {
                        adapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always updates the add-shop button, but replaces list and all_list only when the response
     * has at least one shop; an empty or missing list leaves the rows already shown in place.
     */
    private void setView(ShopListModel baseModel) {
        canAddShop = baseModel.getData().getCanAddShop();       //是否可以添加店铺 1:可以
        if(!TextUtils.isEmpty(canAddShop) && canAddShop.equals("1")){
            ll_add_shop.setVisibility(View.VISIBLE);
        }else {
            ll_add_shop.setVisibility(View.GONE);
        }
        if (baseModel.getData().getNewShopVos() != null && baseModel.getData().getNewShopVos().size() > 0) {
            list.clear();
            list.addAll(baseModel.getData().getNewShopVos());
            // all_list is refreshed together with list so that later searches filter the new data;
            // text already in the search box is not reapplied until it changes.
            all_list.clear();
            all_list.addAll(baseModel.getData().getNewShopVos());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent does not reload the list, even when its code is 100.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 0://新增店铺成功返回,刷新列表数据
                        whichFunc(1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
}
