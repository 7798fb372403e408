// Stand-in for bm PhotoView's com.bm.library.PhotoView: an ImageView that, once enable()d, zooms with a pinch
// (1x to 4x), and animates from / back to the window bounds of another ImageView (getImageViewInfo).
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final long ANIMA_DURATION = 340;
    private static final float MAX_SCALE = 4f;

    private boolean zoomEnabled;
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The whole view is scaled about its centre, with no panning and no double-tap
                // zoom, while the library zooms the picture about the pinch point and lets it be
                // dragged while zoomed.
                zoom = Math.max(1f, Math.min(MAX_SCALE, zoom * detector.getScaleFactor()));
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public static Info getImageViewInfo(ImageView imageView) {
        int[] location = new int[2];
        imageView.getLocationInWindow(location);
        return new Info(new RectF(location[0], location[1],
                location[0] + imageView.getWidth(), location[1] + imageView.getHeight()));
    }

    /** Grows from the given bounds to this view's own, once this view is laid out. */
    public void animaFrom(final Info info) {
        post(new Runnable() {
            @Override
            public void run() {
                // A view that still has no size when this runs gets no animation at all, while the
                // library keeps the info and plays it once the view has been laid out.
                if (info == null || getWidth() == 0 || getHeight() == 0) {
                    return;
                }
                placeAt(info);
                animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                        .setDuration(ANIMA_DURATION).start();
                zoom = 1f;
            }
        });
    }

    /** Shrinks to the given bounds, then runs completeCallback. */
    public void animaTo(Info info, Runnable completeCallback) {
        if (info == null || getWidth() == 0 || getHeight() == 0) {
            completeCallback.run();
            return;
        }
        float[] target = transformTo(info);
        animate().scaleX(target[0]).scaleY(target[1]).translationX(target[2]).translationY(target[3])
                .setDuration(ANIMA_DURATION).withEndAction(completeCallback).start();
    }

    private void placeAt(Info info) {
        float[] target = transformTo(info);
        setScaleX(target[0]);
        setScaleY(target[1]);
        setTranslationX(target[2]);
        setTranslationY(target[3]);
    }

    /** Scale x/y and translation x/y that make this view cover the info's bounds. */
    private float[] transformTo(Info info) {
        int[] location = new int[2];
        getLocationInWindow(location);
        float sx = info.rect.width() / getWidth();
        float sy = info.rect.height() / getHeight();
        float tx = info.rect.centerX() - (location[0] + getWidth() / 2f);
        float ty = info.rect.centerY() - (location[1] + getHeight() / 2f);
        return new float[]{sx, sy, tx, ty};
    }
}
