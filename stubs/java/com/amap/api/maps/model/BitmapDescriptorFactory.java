// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory (map rendering, not rebuilt).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
