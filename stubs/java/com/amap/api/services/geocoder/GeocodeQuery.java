// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeQuery (search service, not rebuilt).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
