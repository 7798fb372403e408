package com.mitevia.qcsuser.common;

import com.mitevia.qcsuser.AppContext;

public class DpUtil {
    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5, so 5px.
        return (int) (dp * AppContext.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
