/*
 * Declares the three standard view constructors, each passing straight to PieChart, so the chart
 * can be created in code or inflated from a layout, with or without a default style.
 */
package com.mitevia.qcsuser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;

/**
 * The worker-detail pie chart; all its behaviour is PieChart's.
 */
public class CostomPieChart extends PieChart {

    public CostomPieChart(Context context) {
        super(context);
    }

    public CostomPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CostomPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
