// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor (map rendering, not rebuilt): names a marker image.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
