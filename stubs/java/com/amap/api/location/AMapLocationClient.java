// Stand-in for AMap's com.amap.api.location.AMapLocationClient (location device service, not rebuilt).
// It reads Android's LocationManager: on start it answers on the main thread with the newest last-known fix of
// the providers the mode names (error 12 without a location permission, 13 without any fix), then passes on each
// new fix until stopped (the first one only, with setOnceLocation(true)). With setNeedAddress(true) the address
// fields come from the nearest entry of the search stand-in's place list, as the real SDK asks its server.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final double ADDRESS_RANGE_METERS = 50000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable firstAnswer = new Runnable() {
        @Override
        public void run() {
            answer();
        }
    };

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                stopLocation();
            }
            deliver(fix(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        mainHandler.post(firstAnswer);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(firstAnswer);
        manager().removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void answer() {
        if (!started) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            started = false;
            deliver(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        LocationManager manager = manager();
        Location best = null;
        for (String provider : providers()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        // With setOnceLocation(true) and no last-known fix, this stub answers error 13 and keeps
        // listening, so a later fix arrives as a second answer. The real SDK ends a once location
        // after one answer.
        if (best != null && option.onceLocation) {
            started = false;
        } else {
            for (String provider : providers()) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
                }
            }
        }
        deliver(best != null ? fix(best) : error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位失败"));
    }

    private AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }

    private AMapLocation fix(Location from) {
        AMapLocation location = new AMapLocation(from);
        // Every fix that is not from GPS is reported as LOCATION_TYPE_CELL. The real SDK also
        // reports other types, such as Wi-Fi.
        location.locationType = LocationManager.GPS_PROVIDER.equals(from.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_CELL;
        if (option.needAddress) {
            LatLonPoint point = new LatLonPoint(from.getLatitude(), from.getLongitude());
            PoiItem place = PlaceList.nearest(point);
            // Address fields are filled only within 50 km of a listed place and stay empty
            // otherwise. streetNum, aoiName, buildingId and floor are never set, whereas the real
            // SDK takes them from its server.
            if (PlaceList.distance(point, place.getLatLonPoint()) <= ADDRESS_RANGE_METERS) {
                location.country = "中国";
                location.province = place.getProvinceName();
                location.city = place.getCityName();
                location.district = place.getAdName();
                location.street = place.getSnippet();
                location.cityCode = place.getCityCode();
                location.adCode = place.getAdCode();
                location.address = PlaceList.formatAddress(place);
            }
        }
        return location;
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
