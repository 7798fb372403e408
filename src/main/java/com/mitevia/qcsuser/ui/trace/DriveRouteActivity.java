package com.mitevia.qcsuser.ui.trace;

import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单师傅的实时位置（bundle里的"orderId"）：地图页。
 */
@ContentView(R.layout.activity_drive_route)
public class DriveRouteActivity extends BaseActivity {
    @ViewInject(R.id.map_view)
    private MapView map_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("师傅实时位置");
        map_view.onCreate(savedInstanceState);
        map_view.getMap().setMyLocationEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_view.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
    }
}
