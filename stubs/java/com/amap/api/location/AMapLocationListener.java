// Stand-in for AMap's com.amap.api.location.AMapLocationListener (location device service, not rebuilt).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
