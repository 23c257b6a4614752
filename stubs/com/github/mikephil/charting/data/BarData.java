// Stand-in for the chart library's bar data: one bar data set and the bar width (share of each bar's slot).
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet dataSet) { super(dataSet); }

    public void setBarWidth(float width) { barWidth = width; }

    public float getBarWidth() { return barWidth; }
}
