// Part of the stand-in for AMap's search service (com.amap.api.services, not rebuilt; no such class in the SDK):
// the small place list the POI search, input tips and (re)geocode stand-ins search, and their shared helpers.
// Answers reach the listeners on the main thread, as the real SDK hands them back.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
    public static final int CODE_OK = 1000;
    /** The real SDK's code for an invalid parameter (e.g. an empty keyword). */
    public static final int CODE_INVALID_PARAMETER = 1901;

    // id, title, address, latitude, longitude, province, city, district, adcode, citycode, postcode, business area
    private static final String[][] PLACES = {
            {"SH0001", "人民广场", "人民大道", "31.2304", "121.4737", "上海市", "上海市", "黄浦区", "310101", "021", "200003", "人民广场"},
            {"SH0002", "南京东路步行街", "南京东路", "31.2380", "121.4800", "上海市", "上海市", "黄浦区", "310101", "021", "200001", "南京东路"},
            {"SH0003", "陆家嘴", "世纪大道", "31.2397", "121.4998", "上海市", "上海市", "浦东新区", "310115", "021", "200120", "陆家嘴"},
            {"SH0004", "张江高科技园区", "祖冲之路", "31.2035", "121.5907", "上海市", "上海市", "浦东新区", "310115", "021", "201203", "张江"},
            {"SH0005", "徐家汇", "漕溪北路", "31.1950", "121.4370", "上海市", "上海市", "徐汇区", "310104", "021", "200030", "徐家汇"},
            {"SH0006", "静安寺", "南京西路1686号", "31.2237", "121.4453", "上海市", "上海市", "静安区", "310106", "021", "200040", "静安寺"},
            {"SH0007", "虹桥火车站", "申贵路1500号", "31.1945", "121.3200", "上海市", "上海市", "闵行区", "310112", "021", "201105", "虹桥"},
            {"SH0008", "五角场", "淞沪路", "31.2990", "121.5140", "上海市", "上海市", "杨浦区", "310110", "021", "200433", "五角场"},
            {"BJ0001", "天安门广场", "东长安街", "39.9055", "116.3976", "北京市", "北京市", "东城区", "110101", "010", "100006", "天安门"},
            {"BJ0002", "王府井", "王府井大街", "39.9147", "116.4108", "北京市", "北京市", "东城区", "110101", "010", "100006", "王府井"},
            {"BJ0003", "国贸", "建国门外大街1号", "39.9088", "116.4590", "北京市", "北京市", "朝阳区", "110105", "010", "100004", "国贸"},
            {"BJ0004", "中关村", "中关村大街", "39.9834", "116.3160", "北京市", "北京市", "海淀区", "110108", "010", "100080", "中关村"},
            {"BJ0005", "北京西站", "莲花池东路118号", "39.8950", "116.3220", "北京市", "北京市", "丰台区", "110106", "010", "100055", "六里桥"},
            {"GZ0001", "天河城", "天河路208号", "23.1325", "113.3230", "广东省", "广州市", "天河区", "440106", "020", "510620", "天河路"},
            {"GZ0002", "北京路步行街", "北京路", "23.1240", "113.2690", "广东省", "广州市", "越秀区", "440104", "020", "510030", "北京路"},
            {"GZ0003", "广州塔", "阅江西路222号", "23.1066", "113.3245", "广东省", "广州市", "海珠区", "440105", "020", "510310", "赤岗"},
            {"SZ0001", "深圳湾公园", "滨海大道", "22.5180", "113.9550", "广东省", "深圳市", "南山区", "440305", "0755", "518054", "后海"},
            {"SZ0002", "华强北", "华强北路", "22.5460", "114.0850", "广东省", "深圳市", "福田区", "440304", "0755", "518031", "华强北"},
            {"SZ0003", "东门步行街", "东门中路", "22.5470", "114.1190", "广东省", "深圳市", "罗湖区", "440303", "0755", "518001", "东门"},
            {"HZ0001", "西湖", "龙井路1号", "30.2460", "120.1500", "浙江省", "杭州市", "西湖区", "330106", "0571", "310013", "西湖"},
            {"HZ0002", "武林广场", "环城北路", "30.2720", "120.1630", "浙江省", "杭州市", "拱墅区", "330105", "0571", "310006", "武林"},
    };

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceList() {
    }

    /** A fresh copy of every place. */
    public static List<PoiItem> all() {
        List<PoiItem> items = new ArrayList<>();
        for (String[] p : PLACES) {
            PoiItem item = new PoiItem(p[0], new LatLonPoint(Double.parseDouble(p[3]), Double.parseDouble(p[4])), p[1], p[2]);
            item.provinceName = p[5];
            item.setCityName(p[6]);
            item.setAdName(p[7]);
            item.adCode = p[8];
            item.cityCode = p[9];
            item.postcode = p[10];
            item.businessArea = p[11];
            items.add(item);
        }
        return items;
    }

    /** The places of the city (a name, an adcode or a citycode, or an address starting with them); all places if none is there. */
    public static List<PoiItem> inCityOrAll(List<PoiItem> items, String city) {
        if (TextUtils.isEmpty(city)) {
            return items;
        }
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : items) {
            if (matches(city, item.provinceName) || matches(city, item.getCityName()) || matches(city, item.getAdName())
                    || city.equals(item.adCode) || city.equals(item.cityCode)) {
                found.add(item);
            }
        }
        return found.isEmpty() ? items : found;
    }

    private static boolean matches(String city, String name) {
        return city.contains(name) || name.contains(city);
    }

    public static boolean hasKeyword(PoiItem item, String keyword) {
        return TextUtils.isEmpty(keyword) || item.getTitle().contains(keyword) || item.getSnippet().contains(keyword)
                || item.getAdName().contains(keyword) || item.businessArea.contains(keyword);
    }

    /** Distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static PoiItem nearest(LatLonPoint point) {
        PoiItem best = null;
        for (PoiItem item : all()) {
            if (best == null || distance(point, item.getLatLonPoint()) < distance(point, best.getLatLonPoint())) {
                best = item;
            }
        }
        return best;
    }

    /** Province, city (when it differs), district and street, e.g. "上海市黄浦区人民大道". */
    public static String formatAddress(PoiItem item) {
        String city = item.getCityName().equals(item.provinceName) ? "" : item.getCityName();
        return item.provinceName + city + item.getAdName() + item.getSnippet();
    }

    /** Hands an answer to the main thread. */
    public static void answer(Runnable answer) {
        MAIN.post(answer);
    }
}
