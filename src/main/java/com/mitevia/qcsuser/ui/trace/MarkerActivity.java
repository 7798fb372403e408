/*
 * Marks one place, taken from the "bundle" extra, on a map and shows its address. onCreate reads
 * the PoiItem and sets the title and address text. When the item has coordinates, it adds a marker
 * and centers the map there. The other lifecycle methods pass their calls to the MapView, which
 * needs them to run correctly.
 */
package com.mitevia.qcsuser.ui.trace;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 在地图上标出一个地点（bundle里的PoiItem "bean"）及其地址。
 */
@ContentView(R.layout.activity_marker)
public class MarkerActivity extends BaseActivity {
    @ViewInject(R.id.map_view)
    private MapView map_view;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView must receive onCreate with the saved state before its map is used, so this comes
        // ahead of getMap.
        map_view.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        PoiItem item = bundle == null ? null : (PoiItem) bundle.getParcelable("bean");
        // With no bundle or no item the screen keeps a generic title and an empty, unmarked map.
        if (item == null) {
            setAppTitle("位置");
            return;
        }
        setAppTitle(item.getTitle());
        tv_address.setText(item.getSnippet());
        // A point without coordinates still shows its title and address, but gets no marker and
        // the camera does not move.
        if (item.getLatLonPoint() != null) {
            LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            map_view.getMap().addMarker(new MarkerOptions().position(latLng).title(item.getTitle()));
            // changeLatLng moves the center to the point while keeping the current zoom level.
            map_view.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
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
