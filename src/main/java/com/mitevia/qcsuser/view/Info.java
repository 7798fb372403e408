package com.mitevia.qcsuser.view;

/**
 * Where an ImageView sits in its window: the start or end of PhotoView's zoom animation. It
 * carries the library's Info that PhotoView's animation works with.
 */
public class Info {
    final com.bm.library.Info info;

    Info(com.bm.library.Info info) {
        this.info = info;
    }
}
