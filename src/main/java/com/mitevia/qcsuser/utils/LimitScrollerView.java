package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * Shows the adapter's items one at a time, moving up to the next one every three seconds while
 * scrolling is started.
 */
public class LimitScrollerView extends ViewFlipper {

    public LimitScrollerView(Context context) {
        this(context, null);
    }

    public LimitScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(AnimationUtils.makeInChildBottomAnimation(context));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    /**
     * Replaces the shown items with the adapter's.
     */
    public void setDataAdapter(LimitScrollAdapter adapter) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }

    public void startScroll() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void cancel() {
        stopFlipping();
    }

    public interface LimitScrollAdapter {
        int getCount();

        View getView(int index);
    }
}
