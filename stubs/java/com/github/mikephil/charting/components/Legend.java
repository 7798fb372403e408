// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend: the chart's legend (switch only;
// the stand-in chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
