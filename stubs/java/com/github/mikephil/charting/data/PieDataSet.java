// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet: the slices and how they are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands alone here rather than extending MPAndroidChart's DataSet classes, so only the members
 * shown exist.
 */
public class PieDataSet {
    public enum ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    final List<PieEntry> entries;
    final String label;
    final List<Integer> colors = new ArrayList<>();
    float selectionShift = 18f;
    IValueFormatter valueFormatter;
    float valueLinePart1OffsetPercentage = 75f;
    float valueLinePart1Length = 0.3f;
    float valueLinePart2Length = 0.4f;
    ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    int valueLineColor = Color.BLACK;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueLinePart1OffsetPercentage(float percentage) {
        valueLinePart1OffsetPercentage = percentage;
    }

    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    public void setValueLinePart2Length(float length) {
        valueLinePart2Length = length;
    }

    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }

    public void setValueLineColor(int color) {
        valueLineColor = color;
    }

    public List<PieEntry> getValues() {
        return entries;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public int getColor(int index) {
        // An empty colour list gives gray in this stub, while MPAndroidChart takes the index
        // modulo the list size and so fails on an empty list.
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public ValuePosition getYValuePosition() {
        return yValuePosition;
    }

    public float getValueLinePart1OffsetPercentage() {
        return valueLinePart1OffsetPercentage;
    }

    public float getValueLinePart1Length() {
        return valueLinePart1Length;
    }

    public float getValueLinePart2Length() {
        return valueLinePart2Length;
    }

    public int getValueLineColor() {
        return valueLineColor;
    }
}
