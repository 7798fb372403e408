package com.mitevia.qcsuser.common;

import android.view.View;

public class WidgetController {
    /**
     * 测量控件高度（未布局时也可用）
     */
    public static int getHeight(View view) {
        // UNSPECIFIED on both axes lets the view report the size it wants, so the result can
        // differ from the height it gets in a real layout.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
