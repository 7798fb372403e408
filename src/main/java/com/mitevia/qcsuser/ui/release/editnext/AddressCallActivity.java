/*
 * Lets the user choose an area and a detailed address, then returns both to the caller. The area
 * comes back from CityActivity (request 1) into areaInfo's text and tag. The detail comes from
 * AddressListActivity (request 2) as a PoiItem, stored as valueName's tag and as currentPoiItem. A
 * one-shot AMap location started in onCreate only prefills valueName's text. submit requires a
 * non-empty String area tag and a PoiItem detail tag before it returns the joined text, the area
 * code and the PoiItem.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.companyinfo.CityActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 地址选择
 */
@ContentView(R.layout.release_next_address)
public class AddressCallActivity extends SwipeBackActivity {


    @ViewInject(R.id.keyName)
    TextView keyName;

    @ViewInject(R.id.valueName)
    TextView valueName;

    @ViewInject(R.id.areaInfo)
    private TextView areaInfo;

    /**
     * CODE and VALUE name the extras this screen returns; NAME and TITLE name the ones it reads
     * from the starting bundle.
     */
    public static final String CODE = "codeCallBack";
    public static final String VALUE = "textCallBack";
    public static final String NAME = "textName";
    public static final String TITLE = "textTitle";

    String name;

    String showTitle;

    String regex;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    PoiItem currentPoiItem;

    /**
     * Value that the area screen returns as "point2", passed on to the address list as
     * "provinceName".
     */
    String point;

    /**
     * Same as the overload below, with an empty regex.
     */
    public static void JumpOneTextCallFragment(Fragment activity,
                                                      final String name, final String showTitle, int request) {
        JumpOneTextCallFragment(activity, name, showTitle, request, "");
    }

    public static void JumpOneTextCallFragment(Fragment activity,
                                                      final String name, final String showTitle, int request, String regex) {
        // An empty name opens nothing, since onCreate would finish at once without one.
        if(TextUtils.isEmpty(name)){
            return;
        }
        Bundle b = new Bundle();
        b.putString(NAME, name);
        b.putString(TITLE, showTitle);
        b.putString("regex", regex);
        // onCreate reads these values from the "bundle" extra and finishes when that extra or the
        // name is missing.
        JumpClass.pageResult(activity, AddressCallActivity.class, request, b);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getBundleExtra("bundle");
        if(b == null){
            finish();
            return;
        }
        String name = b.getString(NAME);
        if(TextUtils.isEmpty(name)){
            finish();
            return;
        }
        String showTitle = b.getString(TITLE);
        // The title falls back to the name when none is given.
        if(!TextUtils.isEmpty(showTitle)) {
            setAppTitle(showTitle);
        }else{
            setAppTitle(name);
        }

        regex = b.getString("regex");

        keyName.setText(name);
        // Starts a single location request whose address prefills the detail text.
        initLocation();
    }

    @Event(R.id.citySelect)
    private void chooseCity(View view){
        Bundle b = new Bundle();
        // The reply from CityActivity arrives in onActivityResult under request 1.
        b.putInt("level", 1);
        JumpClass.pageResult(this, CityActivity.class, 1, b);
    }

    @Event(R.id.stepto)
    private void chooseAddress(View view){
        // The address list opens only after an area is chosen; a tag that is not a String passes
        // the second check.
        if(TextUtils.isEmpty(areaInfo.getText())||areaInfo.getTag() == null){
            ToastUtil.showToast("请选择所在区域");
            return;
        }
        Object code = areaInfo.getTag();
        if(code instanceof String){
            String areaCode = (String)code;
            if(TextUtils.isEmpty(areaCode)){
                ToastUtil.showToast("请重新选择所在区域");
                return;
            }
        }
        Bundle b = new Bundle();
        b.putString("provinceName",point);
        JumpClass.pageResult(this, AddressListActivity.class, 2, b);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens (no data or not RESULT_OK) leave the fields as they are.
        if(data == null || Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1:
                String code = data.getStringExtra("areaCode");
                String areaName = data.getStringExtra("storeArea");
                String point2 = data.getStringExtra("point2");
                // The area name goes to the text and the area code to the tag; the detail is
                // cleared because it belonged to the previous area.
                areaInfo.setText(areaName);
                areaInfo.setTag(code);
                point = point2;
                valueName.setText("");
                valueName.setTag(null);
                break;
            case 2:
                PoiItem bean = data.getParcelableExtra("bean");
                if(bean != null) {
                    String country = bean.getAdName();
                    String city = bean.getCityName();
                    String state = bean.getSnippet();
                    // Shows city, ad name and snippet run together; the PoiItem goes to the tag,
                    // which submit requires.
                    valueName.setText( city + country + state);
                    valueName.setTag(bean);
                }
                // Set even when no bean came back, so the bean that submit returns tracks the last
                // pick.
                currentPoiItem = bean;
                break;
        }
    }

    @Event(R.id.pub)
    private void submit(View view){
        // Both the area tag and the detail tag must be valid; a detail filled only by location has
        // no PoiItem tag and is rejected.
        if(TextUtils.isEmpty(areaInfo.getText())||areaInfo.getTag() == null){
            ToastUtil.showToast("请选择所在区域");
            return;
        }
        Object code = areaInfo.getTag();
        String areaCode = null;
        if(code instanceof String){
            areaCode = (String)code;
        }
        if(TextUtils.isEmpty(areaCode)){
            ToastUtil.showToast("请重新选择所在区域");
            return;
        }
        if(TextUtils.isEmpty(valueName.getText())){
            ToastUtil.showToast("请填写详细地址");
            return;
        }
        PoiItem item = null;
        Object tagContent = valueName.getTag();
        if(tagContent instanceof PoiItem){
            item = (PoiItem)tagContent;
        }
        if(item == null){
            ToastUtil.showToast("请重新填写详细地址");
            return;
        }
        String areaInfoContent = areaInfo.getText().toString();
        String content = valueName.getText().toString();
        Intent intent = new Intent();
        // Area and detail are joined with a carriage return; the code and the picked PoiItem
        // travel as separate extras.
        intent.putExtra(VALUE,areaInfoContent+"\r"+content);
        intent.putExtra(CODE,areaCode);
        intent.putExtra("bean",currentPoiItem);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * Builds the detail text from district, street and street number, skipping empty parts; for
     * example, district "D", an empty street and number "5" give "D5". Only the text is set, not
     * the tag.
     */
    private void locationAdress(AMapLocation location1) {

        String level = location1.getDistrict();

        String street = location1.getStreet();
        String streetNumber = location1.getStreetNum();

        StringBuffer sbAddress = new StringBuffer();

        if(!TextUtils.isEmpty(level)){
            sbAddress.append(level);
        }
        if(!TextUtils.isEmpty(street)){
            sbAddress.append(street);
        }

        if(!TextUtils.isEmpty(streetNumber)){
            sbAddress.append(streetNumber);
        }

        valueName.setText(sbAddress.toString());
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 means the location succeeded; other codes are only logged.
                if (amapLocation.getErrorCode() == 0) {

                    locationAdress(amapLocation);

                } else {

                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption = new AMapLocationClientOption();
        // Requests a single high-accuracy result that waits for the latest reading and includes
        // address fields, which locationAdress reads.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);//设置单次定位
        mLocationOption.setOnceLocationLatest(true);//设置等待wifi刷新
        mLocationOption.setNeedAddress(true);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

}
