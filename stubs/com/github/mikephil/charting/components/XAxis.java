// Stand-in for the chart library's horizontal axis settings: accepted; no axis is drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public void setPosition(XAxisPosition position) {}

    public void setValueFormatter(ValueFormatter formatter) {}
}
