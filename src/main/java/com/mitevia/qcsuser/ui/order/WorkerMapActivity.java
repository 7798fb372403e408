/*
 * Shows the workers of one order as a three-column grid of name chips and puts a marker on a map
 * at the selected worker's position. onCreate binds the map view, sets up the key-reload callback,
 * then calls whichFunc(1), which either refreshes the request key first or posts the order id and
 * parses the reply into list_worker. setView fills the grid with up to three workers and starts a
 * reverse geocode for the first one. The geocode reply arrives later in onRegeocodeSearched, which
 * titles and draws the marker. list_worker holds every worker, list_worker_nom is the subset the
 * grid shows, and latLng is the position shared by setView, the chip click handler and the geocode
 * callback.
 */
package com.mitevia.qcsuser.ui.order;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BaseLoadMoreAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.WokerMapModel;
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

@ContentView(R.layout.activity_worker_map)
public class WorkerMapActivity extends SwipeBackActivity implements GeocodeSearch.OnGeocodeSearchListener {
    private MapView route_map;
    private AMap aMap;
    private UiSettings mUiSettings;
    private CameraUpdate mUpdata;
    private MyLocationStyle myLocationStyle;
    private GeocodeSearch geocodeSearch;
    private LatLng latLng;
    private String simpleAddress;
    private WokerMapModel baseModel;
    /**
     * Every worker from the response, with the selected one kept at index 0 by setView and the
     * chip click handler; each successful response appends to it.
     */
    private ArrayList<WokerMapModel.WokerBean> list_worker = new ArrayList<>();
    /**
     * The list object handed to the adapter, so it is only cleared and refilled in place, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<WokerMapModel.WokerBean> list_worker_nom = new ArrayList<>();
    @ViewInject(R.id.worker_layout)
    private RecyclerView rv_worker;
    private WorkerAdapter Adapter;
    @ViewInject(R.id.more_worker)
    private LinearLayout more_worker;
    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;
    List<List<WokerMapModel.WokerBean>> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        route_map = (MapView) findViewById(R.id.map_view);
        // The MapView must receive the activity's lifecycle calls, starting with this onCreate
        // before getMap is called in initMap; onResume, onPause and onDestroy below forward the
        // rest.
        route_map.onCreate(savedInstanceState);

        setAppTitle("订单详情");
        initHttpKey();
        initMap();
        initView();
        // Code 1 is the only function code whichFunc acts on, and it starts the worker download.
        whichFunc(1);

    }

    /**
     * The map is fetched once; the geocoder reports back to this activity, so reverse-geocode
     * results land in onRegeocodeSearched.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = route_map.getMap();
        }
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void initView() {
        // Three columns match the three workers shown before the more button expands the list.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        rv_worker.setLayoutManager(linearLayoutManager);
        Adapter = new WorkerAdapter(this, rv_worker, list_worker_nom, R.layout.item_worker);
        rv_worker.setAdapter(Adapter);

        // Replaces the trimmed list with every worker; the beans are the same objects, so the
        // current selection highlight carries over.
        more_worker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_worker_nom.clear();
                list_worker_nom.addAll(list_worker);
                Adapter.notifyDataSetChanged();
            }
        });

        // Item clicks do nothing here; selection is handled by the click listener set on each name
        // view in convert.
        Adapter.setOnItemClickListener(new BaseLoadMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
            }
        });
    }

    /**
     * Returns nothing; it starts an asynchronous reverse geocode of the point within a 500-metre
     * radius, with "autonavi" as the coordinate type, and onRegeocodeSearched receives the answer.
     */
    private void getAddressByLatlng(LatLng latLng) {
        //逆编码查询条件：逆GeocodeQuery（LatLonPoint point，float radius，String latLonType）
        //地理编码查询条件：GeocodeQuery(String geocodeAddress, String city)
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        //逆GeocodeQuery参数第一个为点的坐标,第二个为范围，第三个为坐标类型
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void onResume() {
        super.onResume();
        route_map.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        route_map.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        route_map.onDestroy();
    }

    //大头针的自定义
    public void drawMarkers(LatLng latLng) {

        //初始化Marker添加到地图
        mUiSettings = aMap.getUiSettings();
        // Turns on the zoom buttons, compass and scroll gestures each time a marker is drawn, so
        // the map can be moved away from the point it centres on.
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);//设置地图一切支持手势
        // CameraPosition takes target, zoom, tilt and bearing, so the camera centres on the worker
        // at zoom 15 with no tilt and a 30-degree bearing.
        mUpdata = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 0, 30));
        aMap.moveCamera(mUpdata);
        // The title is simpleAddress, which onRegeocodeSearched sets just before calling this
        // method, so the info window shows the shortened address.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(simpleAddress)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_dw))
                .draggable(true));
        marker.showInfoWindow();// 设置默认显示一个infowinfow
    }

    private void initHttpKey() {
        // keyListener is inherited from BaseActivity; after a key refresh loadKeyResult re-enters
        // whichFunc with the same function code, and a failed refresh ends the request with
        // nothing else done.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess,
                                      int whichFun) {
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
        // When the key must be reloaded, dex is passed along so that loadKeyResult can resume the
        // same function afterwards instead of running it now.
        if (RequesterUtil.getInstance().isNeedReloadKey(WorkerMapActivity.this)) {
            RequesterUtil.getInstance().getAvailableKey(WorkerMapActivity.this, dex);
        } else {
            switch (dex) {
                case 1:
                    getWorkerData();
                    break;
                default:
                    break;
            }
        }
    }

    private void getWorkerData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        // The loading indicator shown here is hidden in onFinish, which runs after both success
        // and failure.
        showLoading();
        // The launching intent must carry a bundle extra named "bundle" holding "orderId"; this
        // line sits before the try, so a missing bundle is not caught below.
        parameter.put("orderId", getIntent().getBundleExtra("bundle").getString("orderId"));
        RequesterUtil.getInstance().getHead();
        StringEntity entity;
        try {
            // The parameters are encoded by RequesterUtil into the body text; an exception from
            // building or posting the request is only printed by the catch below.
            entity = new StringEntity(RequesterUtil
                    .getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance()
                    .addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil
                    .getInstance()
                    .client
                    .post(this,
                            "https://api.example/order/getByWorkerLocation.do",
                            entity, "text/json",
                            new TextHttpResponseHandler() {
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    hideLoading();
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
                                public void onFailure(int arg0, Header[] arg1,
                                                      String arg2, Throwable arg3) {
                                    ToastUtil.showToast("网络请求失败，请稍后重试");
                                }

                                @Override
                                public void onSuccess(int arg0, Header[] headers,
                                                      String arg2) {
                                    // responseObject is inherited; the 1 passed here is the same
                                    // function code that whichFunc uses for this request.
                                    ResponseMessage responseMessage = responseObject(
                                            false, arg2, headers,
                                            1);
                                    if (!RequesterUtil.getInstance()
                                            .isBusinessSuccess(responseMessage)) {
                                        ToastUtil.showToast(RequesterUtil.getInstance()
                                                .getResponseMessage(responseMessage));
                                    } else {
                                        // Cleared first, so a reply with empty or null data leaves
                                        // baseModel null instead of holding the previous result.
                                        baseModel = null;

                                        Object data = responseMessage.getData();
                                        // Turns the parsed data back into JSON text; Gson gives
                                        // "null" for a null value, and an empty object gives "{}",
                                        // and both are skipped below.
                                        String shifu = RequesterUtil.getInstance().gson
                                                .toJson(data);
                                        if (shifu != null
                                                && !shifu
                                                .equalsIgnoreCase("null")
                                                && !shifu.equalsIgnoreCase("{}")
                                                ) {
                                            Log.i("lucifer++++++++++", "shifu --->"
                                                    + shifu);
                                            Gson gson = new Gson();
                                            // Wraps the text so it fills the model's data field: a
                                            // shifu of [{...},{...}] is parsed as
                                            // {"data":[{...},{...}]}.
                                            baseModel = gson
                                                    .fromJson("{\"data\":" + shifu
                                                                    + "}",
                                                            WokerMapModel.class);
                                            if (baseModel != null) {
                                                // Only a non-empty list reaches setView, which reads
                                                // index 0 without checking the size.
                                                if (!baseModel.getData().isEmpty()) {
                                                    list_worker.addAll(baseModel.getData());
                                                    setView();
                                                }
                                            }

                                        }
                                    }
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        // The notice shows only when there are at least two workers, and the more button only when
        // there are at least four; with 5 workers both are visible and the grid gets the first 3.
        if (list_worker.size() <= 1) {
            tv_notice.setVisibility(View.GONE);
        } else {
            tv_notice.setVisibility(View.VISIBLE);
        }
        if (list_worker.size() <= 3) {
            more_worker.setVisibility(View.GONE);
        } else {
            more_worker.setVisibility(View.VISIBLE);
        }
        // Empty coordinate strings skip the geocode, so no marker is drawn; non-numeric text makes
        // Double.parseDouble throw NumberFormatException.
        if (!TextUtils.isEmpty(list_worker.get(0).getLatitude()) && !TextUtils.isEmpty(list_worker.get(0).getLongitude())) {
            Log.i("位置", list_worker.get(0).getLatitude() + "/" + list_worker.get(0).getLongitude());
            latLng = new LatLng(Double.parseDouble(list_worker.get(0).getLatitude()), Double.parseDouble(list_worker.get(0).getLongitude()));
//最开始只有一个有样式，
            getAddressByLatlng(latLng);
        }
        // Marks the first worker as selected, so its chip gets the selected style.
        for (int i = 0; i < list_worker.size(); i++) {

            list_worker.get(0).setSelect(true);

        }

        // Appends to the grid list without clearing it first.
        if (list_worker.size() <= 3) {

            list_worker_nom.addAll(list_worker);
        } else {

            list_worker_nom.addAll(list_worker.subList(0, 3));
        }
        Adapter.notifyDataSetChanged();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // Results without a formatted address are ignored, so no marker is drawn for them.
        if (result == null || result.getRegeocodeAddress() == null
                || result.getRegeocodeAddress().getFormatAddress() == null) {
            return;
        }
        LatLonPoint point = result.getRegeocodeQuery() == null ? null : result.getRegeocodeQuery().getPoint();
        // The exact double comparison works because the query point was built from latLng's own
        // latitude and longitude in getAddressByLatlng.
        if (point == null || latLng == null
                || point.getLatitude() != latLng.latitude || point.getLongitude() != latLng.longitude) {
            return;
        }
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
        String addressName = regeocodeAddress.getFormatAddress();
        // Keeps the formatted address from its tenth character on, so a 20-character address
        // leaves 11; an address of 9 characters or fewer is kept whole. The result becomes the
        // marker title.
        simpleAddress = addressName.length() > 9 ? addressName.substring(9) : addressName;
        // Used as the log tag, with the full formatted address as the message.
        String format = "查询经纬度对应详细地址：\" ";
        Log.i(format, addressName);
        // Draws at latLng, which matches this result's query; results for earlier picks are
        // skipped above.
        drawMarkers(latLng);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public Resources getResources() {
        return super.getResources();
    }

    /**
     * An inner class so that its click handler can read and change the activity's latLng,
     * list_worker and list_worker_nom directly.
     */
    public class WorkerAdapter extends BaseLoadMoreAdapter<WokerMapModel.WokerBean> {

        public WorkerAdapter(Context mContext, RecyclerView recyclerView, List<WokerMapModel.WokerBean> mDatas,
                             int mLayoutId) {
            super(mContext, recyclerView, mDatas, mLayoutId);
        }

        @Override
        public void convert(Context mContext, RecyclerView.ViewHolder holder, final WokerMapModel.WokerBean wokerBeen) {
            // Binds one worker's chip: it sets the name, sets the colours from the selection flag
            // and sets the tap handling.
            TextView tv_workerName = (TextView) holder.itemView.findViewById(R.id.tv_worker_name);

            tv_workerName.setText(wokerBeen.getWorkerName());

            if (wokerBeen.isSelect) {
                tv_workerName.setTextColor(Color.WHITE);
                tv_workerName.setBackgroundResource(R.drawable.bg_worker_select);
            } else {
                // Opaque grey text for unselected chips, on the unselected background.
                tv_workerName.setTextColor(0xff636363);
                tv_workerName.setBackgroundResource(R.drawable.bg_worker_unselect);
            }

            tv_workerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on a chip that is already selected or has no name do nothing.
                    if (!TextUtils.isEmpty(wokerBeen.getWorkerName()) && !wokerBeen.isSelect) {
                        if (!TextUtils.isEmpty(wokerBeen.getLatitude()) && !TextUtils.isEmpty(wokerBeen.getLongitude())) {
                            // Sets latLng before the geocode starts, so onRegeocodeSearched
                            // accepts only the result for this latest tap.
                            latLng = new LatLng(Double.parseDouble(wokerBeen.getLatitude()), Double.parseDouble(wokerBeen.getLongitude()));
                            getAddressByLatlng(latLng);
                        }
                        // With more than three workers, the tapped worker is moved to the front as
                        // a new selected bean and the others are deselected. The grid then goes
                        // back to the first three: A,B,C,D,E with D tapped becomes D,A,B,C,E and
                        // the grid shows D,A,B.
                        if (list_worker.size() > 3) {
                            for (int i = 0; i < list_worker.size(); i++) {
                                if (wokerBeen.getWorkerName().equals(list_worker.get(i).getWorkerName())) {
                                    WokerMapModel.WokerBean bean = new WokerMapModel.WokerBean();
                                    bean.setWorkerName(list_worker.get(i).getWorkerName());
                                    bean.setLatitude(list_worker.get(i).getLatitude());
                                    bean.setLongitude(list_worker.get(i).getLongitude());
                                    bean.setSelect(true);
                                    list_worker.remove(list_worker.get(i));
                                    list_worker.add(0, bean);
                                } else {
                                    list_worker.get(i).setSelect(false);
                                }
                            }
                            list_worker_nom.clear();
                            list_worker_nom.addAll(list_worker.subList(0, 3));
                        } else {
                            // With three or fewer workers, the flags are changed in place on the
                            // shown beans, which are the same objects as in list_worker, so the
                            // order stays the same.
                            for (int i = 0; i < list_worker_nom.size(); i++) {
                                if (wokerBeen.getWorkerName().equals(list_worker_nom.get(i).getWorkerName())) {
                                    list_worker_nom.get(i).setSelect(true);
                                } else {
                                    list_worker_nom.get(i).setSelect(false);
                                }
                            }
                        }
                        // Redraws every chip so the old selection loses its highlight and the new
                        // one gains it.
                        Adapter.notifyDataSetChanged();
                    }


                }
            });
        }
    }

}
