// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight: a highlighted entry (the
// stand-in chart highlights nothing; the code only clears highlights).
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }
}
