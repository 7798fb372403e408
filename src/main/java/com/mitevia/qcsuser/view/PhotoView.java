package com.mitevia.qcsuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's zoomable picture view: com.bm.library.PhotoView taking this package's Info.
 */
public class PhotoView extends com.bm.library.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bounds of imageView in its window; url names the picture shown there.
     */
    public static Info getImageViewInfo(ImageView imageView, String url) {
        return new Info(getImageViewInfo(imageView));
    }

    public void animaFrom(Info info) {
        animaFrom(info == null ? null : info.info);
    }

    public void animaTo(Info info, Runnable completeCallback) {
        animaTo(info == null ? null : info.info, completeCallback);
    }
}
