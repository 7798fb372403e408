// Stand-in for SimpleRatingBar's com.iarcuschin.simpleratingbar.SimpleRatingBar: a row of five stars drawn as
// plain paths; a touch sets the rating to the touched star (whole stars), setRating sets it from code, and the
// listener hears each change.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private static final int NUMBER_OF_STARS = 5;
    private static final int STAR_COLOR = Color.rgb(0xFF, 0xB4, 0x00);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads no XML attributes, so the star count stays at five and the colour is fixed, while the
     * library takes both, along with size and step, from its srb_ attributes.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(STAR_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(STAR_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        changeRating(rating, false);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private void changeRating(float newRating, boolean fromUser) {
        rating = Math.max(0, Math.min(NUMBER_OF_STARS, newRating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (30 * getResources().getDisplayMetrics().density);
        int width = resolveSize(starSize * NUMBER_OF_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float starWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUMBER_OF_STARS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                float width = starWidth();
                if (width > 0) {
                    // Rounds the touch up to a whole star, while the library rates in steps of a
                    // tenth of a star by default.
                    changeRating((float) Math.ceil((event.getX() - getPaddingLeft()) / width), true);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = starWidth();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) * 0.9f;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float cx = getPaddingLeft() + width * i + width / 2;
            float cy = getPaddingTop() + height / 2;
            starPath(cx, cy, size / 2);
            canvas.drawPath(star, i < Math.round(rating) ? fillPaint : borderPaint);
        }
    }

    private void starPath(float cx, float cy, float outer) {
        float inner = outer * 0.4f;
        star.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
