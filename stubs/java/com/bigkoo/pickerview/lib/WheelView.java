// Stand-in for Android-PickerView 3.x's com.bigkoo.pickerview.lib.WheelView: shows five rows of its
// ArrayWheelAdapter with the current item in the middle between two divider lines. Dragging moves
// the current item by the rows dragged and a tap on a row above or below moves it to that row;
// then OnItemSelectedListener hears the new index. Cyclic (the default) wraps around the ends.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.model.IPickerViewData;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private ArrayWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic = true;
    private float lineSpacingMultiplier = 2f;
    private OnItemSelectedListener onItemSelectedListener;
    private float downY;
    private float dragY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16f);
        dividerPaint.setColor(Color.LTGRAY);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
        invalidate();
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        dividerPaint.setColor(dividerColor);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private float itemHeight() {
        return textPaint.getTextSize() * lineSpacingMultiplier;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item index this many rows away from the current one, or -1 past an end. */
    private int indexAt(int rows) {
        int n = count();
        int index = currentItem + rows;
        if (cyclic && n > 0) {
            return ((index % n) + n) % n;
        }
        return index >= 0 && index < n ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int shift = Math.round(-dragY / itemHeight);
        for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1; row++) {
            int index = indexAt(row + shift);
            if (index < 0) {
                continue;
            }
            Object item = adapter.getItem(index);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            float y = centerY + (row + shift) * itemHeight + dragY;
            textPaint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragY = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragY = event.getY() - downY;
                invalidate();
                return true;
            // On release, a drag snaps straight to the nearest row with no fling, whereas the
            // library's WheelView keeps scrolling with the release speed and then eases onto a
            // row.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = event.getY() - downY;
                dragY = 0;
                int rows;
                if (Math.abs(moved) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    performClick();
                } else {
                    rows = Math.round(-moved / itemHeight());
                }
                int n = count();
                if (n > 0 && event.getAction() == MotionEvent.ACTION_UP) {
                    int index = cyclic ? indexAt(rows) : Math.max(0, Math.min(n - 1, currentItem + rows));
                    if (index != currentItem) {
                        currentItem = index;
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected(index);
                        }
                    }
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
