/*
 * Turns each chart value into a percentage label with exactly one decimal; the entry, data set
 * index and view port are ignored.
 */
package com.mitevia.qcsuser.ui.order;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Pie values as percentages with one decimal, e.g. 75 gives "75.0%".
 */
public class CostomValueFormatter implements IValueFormatter {

    /**
     * The value is not multiplied, so it must already be a percentage. The pattern forces one
     * decimal: 12.34 gives "12.3%" and 0.456 gives "0.5%".
     */
    private final DecimalFormat format = new DecimalFormat("0.0");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value) + "%";
    }
}
