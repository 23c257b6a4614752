// Stand-in for the chart library's chart data: wraps one data set; value-text settings are accepted, no values are drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class ChartData<S extends DataSet<?>> {
    private final S dataSet;

    protected ChartData(S dataSet) { this.dataSet = dataSet; }

    public S getDataSet() { return dataSet; }

    public void setValueFormatter(ValueFormatter formatter) {}

    public void setValueTextColor(int color) {}

    public void setValueTextSize(float size) {}

    public void setDrawValues(boolean enabled) {}

    public void setHighlightEnabled(boolean enabled) {}
}
