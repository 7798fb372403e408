/*
 * Display and resource helpers that read metrics from the application instance or from a given
 * context.
 */
package com.mitevia.qcsuser.common;

import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;

import com.mitevia.qcsuser.AppContext;

public class TDevice {

    public static float dp2px(float dp) {
        // Unlike DpUtil.dip2px, this returns the unrounded float: 3dp at density 1.5 gives 4.5.
        return dp * AppContext.getInstance().getResources().getDisplayMetrics().density;
    }

    public static float getScreenWidth() {
        return AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getColor(Resources resources, int colorId) {
        return resources.getColor(colorId);
    }

    /**
     * 系统是否能创建WebView
     */
    public static boolean hasWebView(Context context) {
        try {
            // Building a WebView is the test itself. Catching Throwable covers errors as well as
            // exceptions, and destroy releases the test instance.
            new WebView(context).destroy();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
