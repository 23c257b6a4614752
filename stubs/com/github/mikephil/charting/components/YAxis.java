// Stand-in for the chart library's vertical axis settings: accepted; no axis is drawn (bars always start at zero).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setAxisMinimum(float min) {}
}
