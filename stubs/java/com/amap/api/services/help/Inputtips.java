// Stand-in for AMap's com.amap.api.services.help.Inputtips (search service, not rebuilt): tips are the places of
// the stand-in place list (core.PlaceList) that hold the keyword, within the query's city; they reach the listener
// on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsQuery q = query;
        final InputtipsListener l = listener;
        PlaceList.answer(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                List<Tip> tips = new ArrayList<>();
                if (TextUtils.isEmpty(q.keyword)) {
                    l.onGetInputtips(tips, PlaceList.CODE_INVALID_PARAMETER);
                    return;
                }
                for (PoiItem item : PlaceList.inCityOrAll(PlaceList.all(), q.city)) {
                    if (PlaceList.hasKeyword(item, q.keyword)) {
                        tips.add(new Tip(item.getTitle(), item.getSnippet(), item.getAdCode(), item.getLatLonPoint()));
                    }
                }
                l.onGetInputtips(tips, PlaceList.CODE_OK);
            }
        });
    }
}
