// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart: a plain View that keeps its data and
// draws it as arcs (one per entry, in the data set's colours, from the rotation angle), with the hole, the
// translucent ring, the centre text, entry labels and the formatted values inside or outside the slices.
// animateY grows the arcs from nothing. No legend, description, touch rotation or highlight is drawn.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Extends View directly, while MPAndroidChart's PieChart sits on the library's chart base classes;
 * this stub has no touch handling, so the rotation, drag deceleration and tap-highlight settings
 * below are stored but never used.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private boolean usePercentValues;
    private float dragDecelerationFrictionCoef = 0.9f;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSizeSp = 12f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float minOffset = 0f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private boolean drawEntryLabels = true;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float phaseY = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float sizeSp) {
        centerTextSizeSp = sizeSp;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setMinOffset(float offsetDp) {
        minOffset = offsetDp;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /**
     * Only redraws and ignores the highlights passed in, whereas MPAndroidChart records them and
     * clears them when given null.
     */
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = easing.apply((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, unlike MPAndroidChart, which paints its no-data
        // text when the data is null.
        if (data == null || data.getDataSet().getValues().isEmpty()) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getValues();
        float sum = data.getYValueSum();
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float room = Math.min(getWidth(), getHeight()) / 2f - dp(minOffset) - dp(set.getSelectionShift());
        float radius = outside ? room / (1f + set.getValueLinePart1Length() + set.getValueLinePart2Length() * 0.5f) : room;
        if (radius <= 0 || sum <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Slices.
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / sum * 360f * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }

        // Translucent ring and hole.
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        }

        // Values and entry labels.
        textPaint.setTextSize(dp(data.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float ringMiddle = drawHole ? radius * (1f + holeRadiusPercent / 100f) / 2f : radius * 0.6f;
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / sum * 360f * phaseY;
            double middle = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            float value = usePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
            String text = set.getValueFormatter() != null
                    ? set.getValueFormatter().getFormattedValue(value, entry, 0, viewPortHandler)
                    : String.valueOf(value);
            textPaint.setColor(data.getValueTextColor());
            if (outside) {
                float r0 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r1 = radius * (1f + set.getValueLinePart1Length());
                float x1 = cx + r1 * cos;
                float y1 = cy + r1 * sin;
                float x2 = x1 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length() * 0.5f;
                paint.setColor(set.getValueLineColor());
                paint.setStrokeWidth(dp(1));
                canvas.drawLine(cx + r0 * cos, cy + r0 * sin, x1, y1, paint);
                canvas.drawLine(x1, y1, x2, y1, paint);
                textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text, x2, y1 + textPaint.getTextSize() / 3f, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
            } else {
                canvas.drawText(text, cx + ringMiddle * cos, cy + ringMiddle * sin, textPaint);
            }
            if (drawEntryLabels && entry.getLabel() != null) {
                textPaint.setColor(Color.WHITE);
                float labelY = cy + ringMiddle * sin + (outside ? 0 : textPaint.getTextSize());
                canvas.drawText(entry.getLabel(), cx + ringMiddle * cos, labelY, textPaint);
            }
            angle += sweep;
        }

        // Centre text.
        if (drawCenterText && drawHole && centerText.length() > 0) {
            textPaint.setColor(centerTextColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(centerTextSizeSp * getResources().getDisplayMetrics().scaledDensity);
            int width = (int) (radius * holeRadiusPercent / 100f * 2f * 0.9f);
            if (width > 0) {
                StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), textPaint, width)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
                canvas.save();
                canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }
}
