// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (search service, not rebuilt). It searches the
// stand-in place list (core.PlaceList): by keyword within the query's city, or, with a bound, every place within
// the radius (nearest first when asked). A keyword search without a keyword is an invalid parameter, as with the
// real server. Pages count from 1 (0 is taken as the first page too). The answer reaches the listener on the
// main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        /**
         * The category is stored but searchPOIAsyn never filters by it, whereas AMap's PoiSearch
         * limits results to the given POI type.
         */
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final OnPoiSearchListener l = listener;
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (b == null && TextUtils.isEmpty(q.query)) {
                    l.onPoiSearched(null, PlaceList.CODE_INVALID_PARAMETER);
                    return;
                }
                List<PoiItem> found = new ArrayList<>();
                List<PoiItem> scope = b == null ? PlaceList.inCityOrAll(PlaceList.all(), q.city) : PlaceList.all();
                for (PoiItem item : scope) {
                    if (PlaceList.hasKeyword(item, q.query)
                            && (b == null || PlaceList.distance(b.center, item.getLatLonPoint()) <= b.radiusInMeters)) {
                        found.add(item);
                    }
                }
                if (b != null && b.isDistanceSort) {
                    Collections.sort(found, new Comparator<PoiItem>() {
                        @Override
                        public int compare(PoiItem x, PoiItem y) {
                            return Double.compare(PlaceList.distance(b.center, x.getLatLonPoint()),
                                    PlaceList.distance(b.center, y.getLatLonPoint()));
                        }
                    });
                }
                int from = (Math.max(q.pageNum, 1) - 1) * q.pageSize;
                ArrayList<PoiItem> page = new ArrayList<>();
                for (int i = from; i < found.size() && i < from + q.pageSize; i++) {
                    page.add(found.get(i));
                }
                l.onPoiSearched(new PoiResult(q, page), PlaceList.CODE_OK);
            }
        });
    }
}
