/*
 * Lets the user pick a construction-site address on an AMap map and returns it to the caller as
 * the extras etAddress, adCode, lat and lng. After it checks GPS and location permission, it
 * enables the map's location layer. The first successful location centers and zooms the map, sets
 * the search city and adCode, and starts a 3000 m nearby POI search whose results fill the nearby
 * list. Panning the map, picking a typed-in suggestion, or choosing a city in the area popup each
 * re-centers the map and reruns that nearby search. Choosing a nearby row opens the confirm panel,
 * and confirming returns the result either at once or after a reverse geocode supplies the missing
 * adCode. The fields searchCity, adCode, lat, lng and query carry state between these asynchronous
 * callbacks.
 */
package com.mitevia.qcsuser.ui.construction;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.ChoiceAddressAdapter;
import com.mitevia.qcsuser.adapter.ChoiceAddressCityAdapter;
import com.mitevia.qcsuser.adapter.ConstructionSiteAdapter;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.CityM;
import com.mitevia.qcsuser.model.ProvinceListM;
import com.mitevia.qcsuser.model.SearchBean;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.release.newVerson.AddAddressActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.DensityUtil;
import com.mitevia.qcsuser.view.CustomRecyclerView;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;

/**
 * 施工地址搜索
 */
@ContentView(R.layout.activity_construction_site_search)
public class ConstructionSiteSearchActivity extends BaseActivity implements TextWatcher, GeocodeSearch.OnGeocodeSearchListener,
        LocationSource, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener,
        AMapLocationListener {

    @Bind(R.id.to_title_right)
    TextView toTitleRight;
    @Bind(R.id.rel_title)
    RelativeLayout relTitle;
    @Bind(R.id.map)
    MapView mapView;
    /**
     * Shows the nearby POI rows held in list. searchRecl below shows the typed-in suggestions held
     * in listS, and both lists use layEmpty as their empty view.
     */
    @Bind(R.id.message_recl)
    CustomRecyclerView recruitmentRecl;
    @Bind(R.id.lay_empty)
    LinearLayout layEmpty;
    @Bind(R.id.lay_list)
    LinearLayout layList;
    @Bind(R.id.tv_address_xuan)
    TextView tvAddressXuan;
    @Bind(R.id.et_address)
    EditText etAddress;
    @Bind(R.id.tv_cer)
    TextView tvCer;
    @Bind(R.id.tv_fujin)
    TextView tvFujin;
    @Bind(R.id.lay_queren)
    LinearLayout layQueren;
    @Bind(R.id.lay_search)
    LinearLayout laySearch;
    @Bind(R.id.et_site)
    AutoCompleteTextView etSite;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.iv_delete)
    ImageView ivDelete;
    @Bind(R.id.search_recl)
    CustomRecyclerView searchRecl;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    ConstructionSiteAdapter adapter;
    public LinearLayoutManager linearLayoutManager;
    public LinearLayoutManager linearLayoutManager2;
    @Bind(R.id.iv_address)
    ImageView ivAddress;
    @Bind(R.id.lay_xuan_address)
    LinearLayout layXuanAddress;
    @Bind(R.id.lay_view)
    LinearLayout layView;
    @Bind(R.id.back)
    Button back;
    /**
     * Reset to 0 before every POI query, so only the first page of up to 10 results is ever
     * requested.
     */
    private int currentPage = 0;
    /**
     * Nearby rows. onPoiSearched replaces them only when a response has at least one POI, so an
     * empty response leaves the previous rows on screen.
     */
    private List<SearchBean> list = new ArrayList<>();
    /**
     * Suggestion rows, cleared and rebuilt on each successful input-tips response.
     */
    private List<SearchBean> listS = new ArrayList<>();
    /**
     * Rebuilt on every call to showPopuAddress; the click handlers dismiss whichever popup is
     * currently shown.
     */
    private PopupWindow popu_type;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private RadioGroup mGPSModeGroup;
    private Marker detailMarker;
    private Marker mlastMarker;
    /**
     * The most recent nearby query. onPoiSearched drops any response whose query does not equal
     * this one, so a slow reply to an older search cannot overwrite newer results.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult; // poi返回的结果
    private List<PoiItem> poiItems;// poi数据
    /**
     * Set to false after the first successful location and never reset, so later location updates,
     * including those after pause and resume, do not move the camera or start a search.
     */
    private boolean isFirstLocation = true; //是否为第一次定位

    /**
     * Province rows for the area popup. They are fetched once; getAddress reuses them while the
     * list is non-empty.
     */
    private List<ProvinceListM.AreaBean> list_PopuAddress = new ArrayList<>();
    /**
     * Second-level areas of the province last tapped in the popup, replaced on each successful
     * getQuList response.
     */
    private List<CityM.DataBean> list_PopuSecond = new ArrayList<>();
    ChoiceAddressAdapter adapter_XuanAddress;
    ChoiceAddressCityAdapter adapter_Second;
    ConstructionSiteAdapter adapterSearch;
    private Dialog dialog;
    /**
     * City scope for input tips and POI queries. It is overwritten by the first location's city
     * and by a city picked in the area popup.
     */
    private String searchCity = "上海";
    private String areaId = "";
    LatLonPoint lp;
    /**
     * Coordinates are kept as strings copied from the selected SearchBean. saveData returns them
     * unchanged, and the confirm click parses them when adCode is still empty.
     */
    private String lat = "";
    private String lng = "";
    /**
     * An empty value means the area code is unknown; the confirm click uses this to choose between
     * returning at once and reverse geocoding first.
     */
    private String adCode = "";

    /**
     * A mostly opaque blue edge (alpha 180 of 255) around the accuracy circle, with an almost
     * transparent fill (alpha 10).
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);


    /**
     * Handles a tap on a nearby row. It copies the row into the confirm panel and the lat, lng and
     * areaId fields, then swaps the list for the confirm panel. adCode changes only when the row
     * carries one, so otherwise the value from the location or the area popup stays.
     */
    ConstructionSiteAdapter.ConstructionSiteAdapterListener yuanListener = new ConstructionSiteAdapter.ConstructionSiteAdapterListener() {
        @Override
        public void setAddress(SearchBean bean) {
            tvAddressXuan.setText("已选施工地址：" + bean.getItemName());
            etAddress.setText(bean.getItemAddress());
            areaId = bean.getAreaId();
            lat = bean.getItemLat();
            lng = bean.getItemLng();
            if (!TextUtils.isEmpty(bean.getAdCode())) {
                adCode = bean.getAdCode();
            }
            layList.setVisibility(View.GONE);
            layQueren.setVisibility(View.VISIBLE);
        }
    };

    @Bind(R.id.tv_add_address)
    TextView tv_add_address;

    /**
     * The order matters: views must be bound before anything touches them. mapView must receive
     * onCreate before checkGpsAndLocation can call mapView.getMap, and init configures the lists
     * after that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy. EventBus refuses to register a class with no
        // @Subscribe method, which is what the empty onEventBus below provides.
        EventBus.getDefault().register(this);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        checkGpsAndLocation();
        init();
    }

    /**
     * Both failure paths put "重新定位" into tvAddress, and onClick reads that exact text as the
     * signal to retry this check instead of opening the area popup. Type 0 of the dialog is for
     * GPS being off, type 1 for a refused permission.
     */
    private void checkGpsAndLocation() {
        if (checkGps()) {
            SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION)
                    , new CheckRequestPermissionsListener() {
                        @Override
                        public void onAllPermissionOk(Permission[] allPermissions) {
                            // The null check keeps setUpMap from running a second time when the
                            // user retries after the map was already set up.
                            if (aMap == null) {
                                aMap = mapView.getMap();
                                setUpMap();
                            }
                        }

                        @Override
                        public void onPermissionDenied(Permission[] refusedPermissions) {
                            tvAddress.setText("重新定位");
                            showTipsDialog(1);
                        }
                    });
        } else {
            tvAddress.setText("重新定位");
            showTipsDialog(0);
        }
    }

    /**
     * Starts in list mode with the confirm panel hidden. The title's right-hand action is shown
     * only while the search field has focus.
     */
    public void init() {
        toTitleRight.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager2 = new LinearLayoutManager(this);
        recruitmentRecl.setLayoutManager(linearLayoutManager);
        searchRecl.setLayoutManager(linearLayoutManager2);

        searchRecl.setItemAnimator(new DefaultItemAnimator());
        searchRecl.setEmptyView(layEmpty);

        recruitmentRecl.setItemAnimator(new DefaultItemAnimator());
        recruitmentRecl.setEmptyView(layEmpty);

        // searchListener is a field initializer, so it is already assigned when init runs, even
        // though it is declared further down.
        adapterSearch = new ConstructionSiteAdapter(this, R.layout.item_search_address, listS, searchListener);
        searchRecl.setAdapter(adapterSearch);

        etSite.addTextChangedListener(this);
        etSite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    toTitleRight.setVisibility(View.VISIBLE);
                } else {
                    toTitleRight.setVisibility(View.GONE);

                }
            }
        });

        layList.setVisibility(View.VISIBLE);
        layQueren.setVisibility(View.GONE);


        adapter = new ConstructionSiteAdapter(this, R.layout.item_search_address, list, yuanListener);
        recruitmentRecl.setAdapter(adapter);

    }


    /**
     * Handles a tap on a typed-in suggestion. Only suggestions with a coordinate reach listS, so
     * the lat and lng parse from real numbers. Clearing etSite first sends an empty text change
     * through onTextChanged, which hides the delete icon.
     */
    ConstructionSiteAdapter.ConstructionSiteAdapterListener searchListener = new ConstructionSiteAdapter.ConstructionSiteAdapterListener() {
        @Override
        public void setAddress(SearchBean bean) {
            Logger.i("SearchBean+++", bean.toString());
            etSite.setText("");
            LatLng ln = new LatLng(Double.valueOf(bean.getItemLat()), Double.valueOf(bean.getItemLng()));
            // aMap stays null when location permission was never granted. The nearby search below
            // still runs, because it uses PoiSearch and not the map.
            if (aMap != null) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(ln));
            }
            doSearchFuJin(ln);
            searchRecl.setVisibility(View.GONE);
        }
    };

    /**
     * Intentionally empty; it exists so that EventBus registration in onCreate succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MessageEvent message) {

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        setupLocationStyle();
    }

    private void setupLocationStyle() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        // 设置圆形的边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(1.0f);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        // Every time a pan or zoom ends, a new nearby search runs around the camera's center, and
        // onPoiSearched keeps only the newest one.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Logger.d("onCameraChange++++++++", cameraPosition.target.latitude + "/" + cameraPosition.target.longitude);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Logger.d("onCameraChangeFinish+++++", cameraPosition.target.latitude + "/");
                doSearchFuJin(cameraPosition.target);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * deactivate destroys the location client here; when the map reactivates location, activate
     * builds a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }


    /**
     * Fixes are ignored while mListener is null, that is, before activate or after deactivate. An
     * error code of 0 is treated as success, and any other code is only logged.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            Log.i("Location", "Finsh");
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                if (isFirstLocation) {
                    isFirstLocation = false;
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));

                    // From here on, input tips and POI searches are scoped by this city
                    // rather than the default "上海".
                    searchCity = amapLocation.getCity();
                    adCode = amapLocation.getAdCode();
                    Logger.d("onLocationChanged+++++", adCode + "/" + searchCity);
                    tvAddress.setText(amapLocation.getCity());
                    // Searches around the device's own coordinates, using the city that was just
                    // assigned.
                    doSearchQuery(amapLocation);//查询经纬度位置
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }


    /**
     * This method and beforeTextChanged are empty because only onTextChanged is needed from
     * TextWatcher.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 根据输入框中的值来模糊查询相关地点的结果
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString().trim();

        if (!TextUtils.isEmpty(newText)) {
            ivDelete.setVisibility(View.VISIBLE);
            InputtipsQuery inputquery = new InputtipsQuery(newText, searchCity);
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                @Override
                public void onGetInputtips(List<Tip> tipList, int rCode) {
                    if (newText.equals(etSite.getText().toString().trim())) {
                        ConstructionSiteSearchActivity.this.onGetInputtips(tipList, rCode);
                    }
                }
            });
            inputTips.requestInputtipsAsyn();
        } else {
            ivDelete.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索周边
     */
    private void doSearchFuJin(LatLng target) {
        currentPage = 0;
        query = new PoiSearch.Query("", "", searchCity);// 第一个参数表示搜索关键字，第三个参数表示city的查询范围
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        lp = new LatLonPoint(target.latitude, target.longitude);
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以lp点为圆心，其周围3000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 3000, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }


    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(AMapLocation amapLocation) {
        currentPage = 0;
        query = new PoiSearch.Query("", "", searchCity);// 第一个参数表示搜索关键字，第三个参数表示city的查询范围
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以lp点为圆心，其周围3000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 3000, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }


    /**
     * Only logs; this screen never issues a single-POI lookup.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiitem, int rcode) {

        Logger.d("onPoiItemSearched+++", poiitem.getAdCode() + "/" + rcode);
    }


    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        if (list.size() > 0) {
                            list.clear();
                        }
                        Log.i("List", poiItems.toString());
                        for (int i = 0; i < poiItems.size(); i++) {
                            Log.i("List++", poiItems.get(i).getAdCode() + "/" + poiItems.get(i).getPostcode() + "/" + poiItems.get(i).getPoiId() + "/" + poiItems.get(i).getLatLonPoint().getLatitude() + "/" + poiItems.get(i).getAdName());

                            SearchBean bean = new SearchBean();
                            bean.setItemLat(poiItems.get(i).getLatLonPoint().getLatitude() + "");
                            bean.setItemLng(poiItems.get(i).getLatLonPoint().getLongitude() + "");
                            // areaId and adCode both take the POI's adcode, so selecting any
                            // nearby row also fills adCode whenever AMap supplies one.
                            bean.setAreaId(poiItems.get(i).getAdCode());
                            bean.setAdCode(poiItems.get(i).getAdCode());
                            bean.setItemName(poiItems.get(i).getTitle());
                            // This is plain string concatenation, so a null business area or
                            // snippet shows up in the text as "null".
                            bean.setItemAddress(poiItems.get(i).getBusinessArea() + poiItems.get(i).getSnippet());
                            list.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                ToastUtil.showToast("没有结果");
            }
        } else {
            ToastUtil.showToast(String.valueOf(rcode));
        }
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(60000);//第一次结束后1分钟再次定位
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * A single handler for every wired view, dispatched by view id.
     */
    @OnClick({R.id.back, R.id.iv_search, R.id.iv_delete, R.id.lay_xuan_address, R.id.tv_cer, R.id.tv_fujin,
            R.id.to_title_right, R.id.tv_add_address})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.lay_xuan_address:
                if ("重新定位".equals(tvAddress.getText())) {
                    checkGpsAndLocation();
                } else {
                    getAddress();
                }
                break;
            case R.id.iv_delete:
                etSite.setText("");
                searchRecl.setVisibility(View.GONE);
                break;
            case R.id.to_title_right:
                searchRecl.setVisibility(View.GONE);
                etSite.setText("");
                break;
            // Opens the manual address screen with request code 1 and level 1; its answer is
            // handled in onActivityResult under result code 11.
            case R.id.tv_add_address:
                Bundle bundle = new Bundle();
                bundle.putInt("level", 1);
                JumpClass.pageResult(this, AddAddressActivity.class, 1, bundle);
                break;
            case R.id.tv_cer:
                // When adCode is empty, the confirmation waits on a reverse geocode of the stored
                // lat and lng, and onRegeocodeSearched calls saveData once it gets a non-empty
                // adcode.
                if (!TextUtils.isEmpty(adCode)) {
                    saveData();
                } else {
                    //根据经纬度获取地址
                    getAddressByLatLng(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
                }
                break;
            // Returns from the confirm panel to the nearby list. The values already copied into
            // lat, lng and adCode stay in place.
            case R.id.tv_fujin:
                layQueren.setVisibility(View.GONE);
                layList.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 选择地区：首次先获取省份列表
     */
    public void getAddress() {
        if (list_PopuAddress.size() == 0) {
            getProvince();
        } else {
            showPopuAddress(layView);
        }
    }

    /**
     * 负责接收数据
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param resultData  数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultData != null) {
            switch (resultCode) {
                case 11:
                    String areaCode = resultData.getStringExtra("areaCode");
                    String area = resultData.getStringExtra("area");
                    Intent data = new Intent();
                    data.putExtra("etAddress", area);
                    data.putExtra("adCode", areaCode);
                    data.putExtra("lat", "");
                    data.putExtra("lng", "");
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    /**
     * Asks for the top-level areas (areaCode "0", level "1"). The request body is encoded by
     * RequesterUtil and posted as a chunked "text/json" entity. Failure, cancel, start and finish
     * do nothing, so on failure the popup simply does not open.
     */
    private void getProvince() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("areaCode", "0");
        parameter.put("level", "1");
        RequesterUtil.getInstance().getHead();

        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);


            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/city/getCityList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    } else {
                        //开始解析
                        Object obj = responseMessage.getData();
                        // The payload is serialized back to JSON and wrapped as an object; for
                        // example, [{...}] becomes {"data":[{...}]}, which parses into
                        // ProvinceListM's data list. A payload that serializes to "null" is
                        // skipped.
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            ProvinceListM info = gson.fromJson("{\"data\":" + sh + "}", ProvinceListM.class);
                            if (info != null) {
                                saveAddress(info);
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

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The list is cleared and shown before it is rebuilt, so a response where no tip has a point
     * leaves the list empty and shows the empty view. Any code other than 1000 is shown raw in a
     * toast, and the previous rows stay.
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == 1000) {// 正确返回
            listS.clear();

            searchRecl.setVisibility(View.VISIBLE);
            for (int i = 0; i < tipList.size(); i++) {
                SearchBean bean = new SearchBean();
                bean.setItemName(tipList.get(i).getName());
                bean.setItemAddress(tipList.get(i).getAddress());

                bean.setAdCode(tipList.get(i).getAdcode());
                // 只保留带坐标的提示
                if (tipList.get(i).getPoint() != null && !TextUtils.isEmpty(tipList.get(i).getPoint().getLatitude() + "") && !TextUtils.isEmpty(tipList.get(i).getPoint().getLongitude() + "")) {
                    bean.setItemLat(tipList.get(i).getPoint().getLatitude() + "");
                    bean.setItemLng(tipList.get(i).getPoint().getLongitude() + "");
                    listS.add(bean);
                }
                Logger.d("onGetInputtips+++++++++++", bean.toString());
            }
            adapterSearch.notifyDataSetChanged();
        } else {
            ToastUtil.showToast(String.valueOf(rCode));
        }
    }

    /**
     * 选择地区
     */
    private void showPopuAddress(LinearLayout layView) {
        View contentView = View.inflate(this, R.layout.lay_popu_area, null);
        LinearLayout layTop = (LinearLayout) contentView.findViewById(R.id.lay_top);
        DensityUtil util = new DensityUtil(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(util.getScreenWidth(), (util.getScreenHeight() / 2));
        layTop.setLayoutParams(params);

        ListView listFirst = (ListView) contentView.findViewById(R.id.rlv_out_popu_first);
        ListView listSecond = (ListView) contentView.findViewById(R.id.rlv_out_popu);
        TextView tv_outside = (TextView) contentView.findViewById(R.id.tv_outside_popu_grade);
        tv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popu_type != null) {
                    popu_type.dismiss();
                }
            }
        });
        listFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("dota", "AreaCode ================" + position + "/" + list_PopuAddress.get(position).getAreaCode());
                // Selection acts like a single-choice toggle: the tapped row flips its state and
                // every other row is deselected. adCode and the child list update even when the
                // tap deselects the row.
                for (int i = 0; i < list_PopuAddress.size(); i++) {
                    if (i == position) {
                        if (!list_PopuAddress.get(i).isSelect()) {
                            list_PopuAddress.get(i).setSelect(true);
                        } else {
                            list_PopuAddress.get(i).setSelect(false);
                        }
                    } else {
                        list_PopuAddress.get(i).setSelect(false);
                    }
                }
                adapter_XuanAddress.notifyDataSetChanged();
                adCode = list_PopuAddress.get(position).getAreaCode();
                getQuList(list_PopuAddress.get(position).getAreaCode());
            }
        });
        listSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This city name becomes searchCity, so later input tips and nearby searches are
                // scoped to it.
                tvAddress.setText(list_PopuSecond.get(position).getAreaName());
                searchCity = list_PopuSecond.get(position).getAreaName();
                adCode = list_PopuSecond.get(position).getAreaCode();
                getLatLng(list_PopuSecond.get(position).getAreaName(), list_PopuSecond.get(position).getAreaCode());
                popu_type.dismiss();
            }
        });

        adapter_XuanAddress = new ChoiceAddressAdapter(this, R.layout.item_popu_shangjia_recy2, list_PopuAddress);
        listFirst.setAdapter(adapter_XuanAddress);

        adapter_Second = new ChoiceAddressCityAdapter(this, R.layout.item_popu_shangjia_recy2, list_PopuSecond);
        listSecond.setAdapter(adapter_Second);

        // The popup is focusable and has a background drawable, so touches outside it reach the
        // interceptor below, which dismisses it.
        popu_type = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popu_type.setTouchable(true);
        popu_type.setFocusable(true);
        popu_type.setBackgroundDrawable(new BitmapDrawable());
        popu_type.setOutsideTouchable(true);

        popu_type.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popu_type.dismiss();
                    result = true;
                }
                return result;
            }
        });
        // On API level 24 the popup is placed at layView's on-screen coordinates with
        // showAtLocation; every other version uses showAsDropDown below layView.
        if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            layView.getLocationOnScreen(location);
            popu_type.showAtLocation(layView, Gravity.NO_GRAVITY, location[0], location[1] + 0);
        } else {
            popu_type.showAsDropDown(layView);
        }
        popu_type.update();
        popu_type.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The arrow icon shows the open state while the popup is up and is reset when it is
        // dismissed.
        ivAddress.setImageResource(R.mipmap.bai_tou_shang);
        popu_type.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivAddress.setImageResource(R.mipmap.white_bai);
            }
        });

    }

    /**
     * Asks for level "2" children of the given area code, using the same request and wrapping
     * scheme as getProvince. A successful response that contains no children clears the list.
     */
    private void getQuList(String areaCode) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("areaCode", areaCode);
        parameter.put("level", "2");
        RequesterUtil.getInstance().getHead();

        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);


            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/city/getCityList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    } else {
                        //开始解析
                        Object obj = responseMessage.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            CityM info = gson.fromJson("{\"data\":" + sh + "}", CityM.class);
                            if (info != null) {
                                if (list_PopuSecond != null && list_PopuSecond.size() > 0) {
                                    list_PopuSecond.clear();
                                }
                                if (info.getData() != null && info.getData().size() > 0) {
                                    list_PopuSecond.addAll(info.getData());
                                }
                                adapter_Second.notifyDataSetChanged();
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

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Geocodes the area name with an empty city scope, and the first match is handled in
     * onGeocodeSearched. The areaCode argument is not used in the query.
     */
    private void getLatLng(String areaName, String areaCode) {
        GeocodeQuery query = new GeocodeQuery(areaName, "");
        geocoderSearch.getFromLocationNameAsyn(query);
    }


    /**
     * 根据经纬度获取地址
     *
     * @param latLng
     */
    private void getAddressByLatLng(LatLng latLng) {
        LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(point, 500, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * etAddress is editable, so the returned address is whatever text the field holds now, which
     * may differ from the selected row's address.
     */
    private void saveData() {
        Intent data = new Intent();
        data.putExtra("etAddress", etAddress.getText().toString());
        data.putExtra("adCode", adCode);
        data.putExtra("lat", lat);
        data.putExtra("lng", lng);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Runs only after a successful province fetch. It replaces the cached list and opens the
     * popup.
     */
    private void saveAddress(ProvinceListM info) {
        list_PopuAddress.clear();
        list_PopuAddress.addAll(info.getData());
        showPopuAddress(layView);
    }

    /**
     * 保存地图状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        adCode = regeocodeAddress.getAdCode();
        if (!TextUtils.isEmpty(adCode)) {
            saveData();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                LatLng latlng = new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
                Log.i("latlng", latlng.toString());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                doSearchFuJin(latlng);
            }

        }
    }


    /**
     * Only the GPS provider is checked, so a device with just network location enabled counts as
     * having location off.
     */
    private boolean checkGps() {
        LocationManager locationManager = (LocationManager) AppContext.getInstance().getApplicationContext().getSystemService((Context.LOCATION_SERVICE));
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * 提示是否进入权限设置界面
     *
     * @param type 0为定位服务开启
     *             1为申请应用权限
     */
    private void showTipsDialog(int type) {
        String message;
        if (type == 0) {
            message = "GPS定位服务被禁用,请前往设置开启";
        } else {
            message = "定位权限被禁用,请授予应用定位权限";
        }
        DialogUtils.showAppDialog(this, "温馨提示", message, new DialogUtils.MessageDialogListener() {
            @Override
            public void onClickLeft(View v) {

            }

            @Override
            public void onClickRight(View v) {
                //两种跳转模式
                startAppSettings(type);
            }

            @Override
            public void onCancel(DialogInterface dialog, boolean isDialogCancel) {

            }
        }, "确认", true);
    }

    /**
     * 进入系统设置界面
     *
     * @param type 0为定位服务开启
     *             1为申请应用权限
     */
    private void startAppSettings(int type) {
        Intent intent;
        if (type == 1) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + AppContext.getInstance().getApplicationContext().getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getApplicationContext().startActivity(intent);
        }
    }


}
