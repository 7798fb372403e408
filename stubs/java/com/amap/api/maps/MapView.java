// Stand-in for AMap's com.amap.api.maps.MapView (map rendering, not rebuilt): a plain FrameLayout that holds
// the AMap state and passes the activity's life cycle to it (the location layer runs while resumed).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    public void onResume() {
        getMap().activateSource();
    }

    public void onPause() {
        getMap().deactivateSource();
    }

    public void onDestroy() {
        getMap().deactivateSource();
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
