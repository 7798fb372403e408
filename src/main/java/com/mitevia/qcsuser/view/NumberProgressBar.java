/*
 * Draws a horizontal bar in three pieces across the padded width: a filled segment proportional to
 * progress, the "N%" label just after it, and a grey remainder from after the label to the right
 * edge. setProgress clamps and invalidates, onMeasure sizes the height to the taller of bar and
 * text line, and onDraw recomputes every position from the current width on each pass.
 */
package com.mitevia.qcsuser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar (0 to 100) with the current percentage drawn at the end of the filled
 * part.
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are fixed at construction, converted from dp to pixels; offset is the gap kept on
     * each side of the label.
     */
    private final float barHeight;
    private final float offset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(2);
        offset = dp(3);
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * Values are clamped to 0..100.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0, so onDraw never sees a value outside the
        // range.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the taller of the bar and one text line, plus vertical padding; width is the
        // spec's size, whatever its mode.
        int wanted = (int) Math.max(barHeight, textPaint.descent() - textPaint.ascent())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The track is shortened by the label and both gaps, so the label still fits at 100%. With
        // width 300, textWidth 30 and offset 9, progress 50 gives left + 252 * 50 / 100 = left +
        // 126.
        float reachedEnd = left + (width - textWidth - 2 * offset) * progress / MAX;
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        // At 0 no filled part is drawn, and the label starts at the left edge.
        float textStart = progress > 0 ? reachedEnd + offset : left;
        // Ascent is negative and descent positive, so subtracting half their sum centres the text
        // on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + offset;
        // At 100 with the numbers above, unreachedStart is left + 252 + 9 + 30 + 9 = left + 300,
        // so no grey part is drawn.
        if (unreachedStart < left + width) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, left + width, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
