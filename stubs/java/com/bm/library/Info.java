// Stand-in for bm PhotoView's com.bm.library.Info: where an ImageView sits in its window, the start or end
// point of PhotoView's zoom animation.
package com.bm.library;

import android.graphics.RectF;

public class Info {
    final RectF rect;

    Info(RectF rect) {
        this.rect = rect;
    }
}
