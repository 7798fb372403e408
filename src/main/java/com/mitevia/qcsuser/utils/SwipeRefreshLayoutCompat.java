/*
 * Watches each gesture from its down event. Once the finger has moved past the touch slop, and
 * more sideways than up or down, it stops intercepting for the rest of that gesture, so a child
 * that scrolls horizontally keeps the touches. Any other gesture goes to SwipeRefreshLayout as
 * usual.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly sideways drags (e.g. on a banner) to its children.
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean sideways;

    public SwipeRefreshLayoutCompat(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // This is reset on every new gesture, so one sideways drag does not block the next
                // pull.
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (sideways) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // E.g. with a slop of 16 px, a move of 30 px across and 10 px down counts as
                // sideways; a move of 10 across and 30 down goes on to the refresh logic.
                if (dx > touchSlop && dx > dy) {
                    sideways = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
