/*
 * Draws the 27 labels evenly down the padded height and maps a touch's y to one of those slots.
 * onMeasure asks for 1.2 text lines per label and twice the text size as width, but onDraw and
 * onTouchEvent divide the height actually given, so the labels spread out or squeeze with the
 * layout. currentIndex holds the slot last reported during a gesture, so moves within that slot
 * stay silent; up or cancel clears it, so the next press reports even the same letter again.
 */
package com.mitevia.qcsuser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of the letters A to Z and "#". Touching or dragging over a letter reports it
 * to the OnSelectIndexItemListener, once per change of letter.
 */
public class WaveSideBar extends View {

    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no gesture under way; it differs from every index 0 to 26, so the first DOWN of a
     * gesture always reports.
     */
    private int currentIndex = -1;
    private OnSelectIndexItemListener listener;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If a text line is 20 px tall, line is 24 and the wanted height is 27 * 24 = 648 plus
        // padding.
        float line = (paint.descent() - paint.ascent()) * 1.2f;
        int width = (int) (paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (line * INDEX_ITEMS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float itemHeight() {
        // Zero or negative when the padding takes the whole height, as before layout.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX_ITEMS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            // Centre of slot i, moved down by half the text's ascent-plus-descent so the glyph
            // sits centred on it.
            float y = getPaddingTop() + h * i + h / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(INDEX_ITEMS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float h = itemHeight();
                // With no room to divide, the touch is still consumed but no letter is reported.
                if (h <= 0) {
                    return true;
                }
                // With top padding 10 and h 20, y 75 gives 65 / 20 = 3, "D". A y above the top
                // truncates toward zero or goes negative, and one below the bottom goes past 26;
                // the clamp sends them to "A" and "#".
                int index = (int) ((event.getY() - getPaddingTop()) / h);
                index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
                if (index != currentIndex) {
                    currentIndex = index;
                    if (listener != null) {
                        listener.onSelectIndexItem(INDEX_ITEMS[index]);
                    }
                }
                // Consuming DOWN keeps the MOVE and UP events of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentIndex = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }
}
