// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeSearch (search service, not rebuilt), over the
// stand-in place list (core.PlaceList). Geocoding a name gives the centre of the places whose province, city,
// district or title carry it (none: an empty list). Reverse geocoding gives the nearest place's district, with its
// street when it lies within the query's radius. Answers reach the listener on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (TextUtils.isEmpty(query.locationName)) {
                    l.onGeocodeSearched(null, PlaceList.CODE_INVALID_PARAMETER);
                    return;
                }
                String name = query.locationName;
                double lat = 0;
                double lon = 0;
                int count = 0;
                for (PoiItem item : PlaceList.inCityOrAll(PlaceList.all(), query.city)) {
                    if (name.equals(item.getProvinceName()) || name.equals(item.getCityName())
                            || name.equals(item.getAdName()) || item.getTitle().contains(name)) {
                        lat += item.getLatLonPoint().getLatitude();
                        lon += item.getLatLonPoint().getLongitude();
                        count++;
                    }
                }
                List<GeocodeAddress> addresses = new ArrayList<>();
                if (count > 0) {
                    // All matching places are merged into a single address at their mean point,
                    // whereas the AMap geocoding service returns one GeocodeAddress for each match
                    // it finds.
                    addresses.add(new GeocodeAddress(new LatLonPoint(lat / count, lon / count)));
                }
                l.onGeocodeSearched(new GeocodeResult(query, addresses), PlaceList.CODE_OK);
            }
        });
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                PoiItem place = PlaceList.nearest(query.point);
                String address = PlaceList.formatAddress(place);
                if (PlaceList.distance(query.point, place.getLatLonPoint()) > query.radius) {
                    address = address.substring(0, address.length() - place.getSnippet().length());
                }
                l.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address, place.getAdCode())), PlaceList.CODE_OK);
            }
        });
    }
}
