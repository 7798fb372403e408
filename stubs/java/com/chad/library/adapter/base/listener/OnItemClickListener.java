// Stand-in for BaseRecyclerViewAdapterHelper 2.x's com.chad.library.adapter.base.listener.OnItemClickListener:
// added with RecyclerView.addOnItemTouchListener, it watches the touches on the list. A tap on a
// data row calls onSimpleItemClick, or onItemChildClick when it lands on a view the row named
// with BaseViewHolder.addOnClickListener; a long press calls onItemLongClick. The position is the
// index in adapter.getData().
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    dispatch(e, false);
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    dispatch(e, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Never marks a row or child as pressed, so taps give no press feedback from here, while
        // the library's listener sets the pressed state of what is touched.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatch(MotionEvent e, boolean longPress) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(row);
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (!(holder instanceof BaseViewHolder) || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        if (longPress) {
            onItemLongClick(adapter, row, position);
            return;
        }
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        for (int id : baseHolder.getChildClickViewIds()) {
            View child = baseHolder.getView(id);
            if (child != null && child.isShown() && child.isEnabled() && contains(child, e)) {
                onItemChildClick(adapter, child, position);
                return;
            }
        }
        onSimpleItemClick(adapter, row, position);
    }

    /** Whether the touch (in the list's coordinates) falls inside this view of a row. */
    private boolean contains(View child, MotionEvent e) {
        float left = 0, top = 0;
        View v = child;
        while (v != recyclerView && v != null) {
            left += v.getLeft() + v.getTranslationX();
            top += v.getTop() + v.getTranslationY();
            if (!(v.getParent() instanceof View)) {
                return false;
            }
            v = (View) v.getParent();
            left -= v.getScrollX();
            top -= v.getScrollY();
        }
        return e.getX() >= left && e.getX() < left + child.getWidth()
                && e.getY() >= top && e.getY() < top + child.getHeight();
    }
}
