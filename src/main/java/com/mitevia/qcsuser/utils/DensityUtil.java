package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels of the given context's display.
 */
public class DensityUtil {

    private final DisplayMetrics dm;

    public DensityUtil(Context context) {
        dm = context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        return dm.heightPixels;
    }
}
