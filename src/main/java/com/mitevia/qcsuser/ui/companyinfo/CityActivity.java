/*
 * Lets the user pick a region one level at a time (province, then city, then district) by opening
 * a new copy of itself for each deeper level. Each copy posts its level and the parent area code,
 * fills the list from the reply, and lets a letter side bar jump to entries. A pick at the last
 * level returns the joined area name, the city name and the area code as a result. Each parent
 * copy that started a child with request code 1 passes that result up and finishes, so the whole
 * chain closes at once.
 */
package com.mitevia.qcsuser.ui.companyinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.CityAdapter;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.City;
import com.mitevia.qcsuser.model.CityModel;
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
public class CityActivity extends SwipeBackActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private List<City> mData = new ArrayList<>();
    CityAdapter sectionAdapter;
    WaveSideBar waveSideBar;

    /**
     * Current depth: 1 is province, 2 is city, 3 is district. It is read from the launch bundle
     * and defaults to 1.
     */
    private int level;
    /**
     * Code of the parent area whose children are listed; it is sent with level in each request.
     */
    private String areaCode;

    /**
     * Level at which a click returns the result early. With the default 0 only level 3 ends the
     * pick; with outLevel 2 the pick ends at the city.
     */
    int outLevel;
    /**
     * Names picked at upper levels, joined with no separator; each click appends the chosen name
     * before passing it on or returning it.
     */
    String storeArea;
    /**
     * City name picked at level 2, carried down so the final result can report it; it stays empty
     * when the pick ends at level 1 or 2.
     */
    String point2;

    private String areaCodeForAddShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        sectionAdapter = new CityAdapter(mData, R.layout.item_contacts);
        sectionAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();

                // The adapter's clicked view carries its row position as an Integer tag, which
                // indexes mData; any other tag is ignored.
                if (tag != null && tag instanceof Integer) {
                    int position = (int) tag;
                    City city = mData.get(position);

                    if (level == 3 || level == outLevel) {
                        // 最后一级 点击后进行回传
                        Intent intent = new Intent();
                        intent.putExtra("storeArea", storeArea + city.areaName);
                        intent.putExtra("point2", point2);

                        // Avoids doubling a name when the parent name equals the child name, e.g.
                        // storeArea "Beijing" plus "Beijing" gives "Beijing" instead of
                        // "BeijingBeijing". With an empty storeArea the plain concatenation is
                        // already just the name.
                        if (!TextUtils.isEmpty(storeArea)
                                && !TextUtils.isEmpty(city.areaName)) {
                            if (storeArea.equalsIgnoreCase(city.areaName)) {
                                intent.putExtra("storeArea", city.areaName);
                            }
                        }

                        intent.putExtra("areaCode", city.areaCode);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // 非最后一级 点击后进入下一级
                        Bundle bundle = new Bundle();
                        bundle.putInt("level", level + 1);
                        // Only a level-2 click names the city. A level-1 click omits point2, so
                        // level 2 reads it as empty.
                        if (level == 2) {
                            bundle.putString("point2", city.areaName);
                        }

                        bundle.putString("storeArea", storeArea + city.areaName);
                        if (!TextUtils.isEmpty(storeArea)
                                && !TextUtils.isEmpty(city.areaName)) {
                            if (storeArea.equalsIgnoreCase(city.areaName)) {
                                bundle.putString("storeArea", city.areaName);
                            }
                        }

                        // The clicked area's code becomes the parent code that the next level
                        // requests.
                        bundle.putString("areaCode", city.areaCode);
                        // Request code 1 must match onActivityResult, which forwards the child's
                        // result upward.
                        JumpClass.pageResult(CityActivity.this, CityActivity.class, 1,
                                bundle);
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
                // Scrolls the first entry whose pyACity equals the touched index to the top of the
                // list; if no entry matches, nothing moves.
                for (int i = 0; i < mData.size(); i++) {
                    City s = mData.get(i);
                    if (s.pyACity.equals(index)) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });

        // Without the launch bundle there is nothing to list, so the screen closes.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
        } else {
            outLevel = bundle.getInt("outLevel", 0);
            level = bundle.getInt("level", 1);
            storeArea = bundle.getString("storeArea", "");
            point2 = bundle.getString("point2", "");

            if (level == 1) {
                setAppTitle("选择省份");
            } else if (level == 2) {
                setAppTitle("选择地市");
            } else if (level == 3) {
                setAppTitle("选择区县");
            } else {
                finish();
            }

            areaCode = bundle.getString("areaCode");
            // 如果是第一级 那么上级的areaCode 就是0
            if (level == 1) {
                areaCode = "0";
            }

            cityList();
            // Shows the refresh spinner at once; the handler's onFinish clears it.
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        cityList();
    }

    /**
     * Shared by the first load and pull-to-refresh. A good reply replaces mData wholly, while an
     * error reply shows its message as a toast and keeps the old list.
     */
    private AsyncHttpResponseHandler getCityListHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            ResponseMessage responseMessage = responseObject(
                    false, responseString, headers, -1);

            if (!RequesterUtil.getInstance().isBusinessSuccess(
                    responseMessage)) {
                ToastUtil.showToast(RequesterUtil.getInstance()
                        .getResponseMessage(responseMessage));
            } else {
                Object data = responseMessage.getData();
                // The data field is turned back into JSON text so it can be parsed as an array of
                // City objects. A null data field serializes to "null" and leaves the list
                // unchanged.
                String v = RequesterUtil.getInstance().gson.toJson(data);
                if (null == v || v.equalsIgnoreCase("null")) {
                } else {
                    JSONArray jsonArray = DataUtils.stringToJsonArray(v);
                    List<City> listCity = CityModel.paserBooks(jsonArray);
                    mData.clear();
                    mData.addAll(listCity);
                    if (sectionAdapter != null) {
                        sectionAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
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
            // Runs after success and failure alike, so pull-to-refresh is enabled again after
            // every request.
            mSwipeRefreshLayout.setEnabled(true);
        }
    };

    /**
     * Posts level and areaCode, encoded by RequesterUtil, as a chunked text/json body. If building
     * or sending the entity throws, the error is only printed.
     */
    private void cityList() {
        HashMap<String, String> hp = new HashMap<String, String>();
        hp.put("level", String.valueOf(level));
        hp.put("areaCode", areaCode);

        RequesterUtil.getInstance().getHead();

        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance()
                    .encodeParameter(hp));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(
                    RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(CityActivity.this,
                    "https://api.example/city/getCityList.do", entity,
                    "text/json", getCityListHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A chosen area from a deeper copy arrives here, and this copy hands the same Intent to
        // its own caller and finishes, unwinding each level. A cancelled child (no data, or not
        // RESULT_OK) leaves this level open for another pick.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }
}
