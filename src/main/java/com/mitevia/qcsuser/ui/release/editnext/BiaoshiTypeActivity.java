/*
 * Shows a list of product types loaded from the server and lets the user drill down through them.
 * The launching bundle may carry a parent type code and name: the code filters the request and the
 * name becomes the title. Picking a type whose num is 0 returns its name and code as the result.
 * Any other type opens a new instance of this screen for its children with request code 1, and
 * onActivityResult passes a returned result up unchanged, so a final choice travels back through
 * every opened level.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BsProductTypeAdapter;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.BsProductType;
import com.mitevia.qcsuser.model.BsProductTypeModel;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.WaveSideBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.city_list_lay)
public class BiaoshiTypeActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener{


    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backs the adapter created in onCreate; the response handler refills this same list in place
     * rather than replacing it.
     */
    private List<BsProductType> mData = new ArrayList<>();
    BsProductTypeAdapter sectionAdapter;
    WaveSideBar waveSideBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        //设置布局管理器
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sectionAdapter = new BsProductTypeAdapter(mData, R.layout.item_contacts);

        sectionAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only views whose tag is an Integer are handled, and that tag is read as the row
                // index into mData.
                Object object=v.getTag();

                if(object!=null) {
                    if (object instanceof Integer) {
                        int position = (Integer) object;
                        BsProductType city=mData.get(position);
                        // A num of 0 ends the drill-down. For example, a type with num 0 hands
                        // typeName back as storeArea and typeCode as areaCode to the caller. A
                        // type with num 3 instead opens the next level with the same two keys in a
                        // bundle.
                        if(city.num==0){
                            Intent intent=new Intent();
                            intent.putExtra("storeArea",city.typeName);
                            intent.putExtra("areaCode",city.typeCode);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else{
                            Bundle b=new Bundle();
                            b.putString("storeArea",city.typeName);
                            b.putString("areaCode",city.typeCode);
                            // Request code 1 is the value onActivityResult checks before passing
                            // the child's result upward.
                            JumpClass.pageResult(BiaoshiTypeActivity.this,BiaoshiTypeActivity.class,1,b);
                        }

                    }
                }
            }
        });
        mRecyclerView.setAdapter(sectionAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        waveSideBar = (WaveSideBar) findViewById(R.id.side_bar);
        waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Scans from the top and stops at the first row whose pyACity equals the chosen
                // index, so the list scrolls to the start of that group.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).pyACity.equals(index)) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
        // These keys are the ones written into the bundle when this screen opens itself for a
        // deeper level.
        Bundle bundle=getIntent().getBundleExtra("bundle");
        if(bundle!=null){
            areaCode=bundle.getString("areaCode","");
            storeArea=bundle.getString("storeArea","");
        }
        if(!TextUtils.isEmpty(storeArea)){
            setAppTitle(storeArea);
        }else{
            setAppTitle("产品类别");
        }
        cityList();
        // Shows the spinner at once, before the request's onStart also sets it.
        mSwipeRefreshLayout.setRefreshing(true);
    }


    /**
     * Parent type code from the launching bundle; when empty, the request is sent without a
     * parentTypeId.
     */
    private String areaCode;
    String storeArea;
    @Override
    public void onRefresh() {
        cityList();
    }

    /**
     * Callbacks for the type-list request sent by cityList; onStart and onFinish wrap every
     * attempt, so the loading dialog and refresh spinner are cleared on success and failure alike.
     */
    private AsyncHttpResponseHandler getBsProductTypeListHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            ResponseMessage ms = responseObject(false, arg2, arg1, -1);

            // A transport success can still carry a business error, which is shown as a toast and
            // leaves the current list untouched.
            if (!RequesterUtil.getInstance().isBusinessSuccess(ms)) {

                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(ms));
            } else {
                Object object = ms.getData();
                // The data object is turned back into JSON text so it can be parsed into a
                // JSONArray. A "null" result leaves the existing list as it is.
                String dataStr = RequesterUtil.getInstance().gson.toJson(object);

                if (dataStr != null && !dataStr.equalsIgnoreCase("null")) {
                    JSONArray jsonArray = DataUtils.stringToJsonArray(dataStr);
                    List<BsProductType> list = BsProductTypeModel.paserBooks(jsonArray);
                    mData.clear();
                    mData.addAll(list);
                    if(sectionAdapter!=null){
                        sectionAdapter.notifyDataSetChanged();
                    }
                }
            }

        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            // Shows the response body text of the failed request as the toast message.
            ToastUtil.showToast(arg2);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading("获取信息...");
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
            mSwipeRefreshLayout.setRefreshing(false);
            // Turns swipe refresh back on once the request is over.
            mSwipeRefreshLayout.setEnabled(true);
        }

    };


    // 接口列表
    private void cityList() {
        HashMap<String, String> map = new HashMap<String, String>();
        // With no parent code, the parameter map stays empty.
        if(!TextUtils.isEmpty(areaCode)){
            map.put("parentTypeId", areaCode);
        }
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(

                    RequesterUtil.getInstance().encodeParameter(map));
            // The encoded parameters are sent as a chunked body with content type "text/json", and
            // the shared client's headers are applied first.
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/constants/getBsProductTypeList.do", entity,
                    "text/json", getBsProductTypeListHandler);

        } catch (Exception e) {
            // An exception while building or sending the request is only printed, so no handler
            // callback runs for that attempt.
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is forwarded. Cancelling a child level leaves this
        // screen open on its own list.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(RESULT_OK,data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
