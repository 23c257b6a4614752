// Stand-in for the chart library's axis settings: accepted; the plain renderer draws no axes.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    public void setDrawLabels(boolean enabled) {}

    public void setCenterAxisLabels(boolean enabled) {}

    public void setGranularity(float granularity) {}

    public void setDrawAxisLine(boolean enabled) {}

    public void setDrawGridLines(boolean enabled) {}
}
