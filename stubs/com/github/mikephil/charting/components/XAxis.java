// Stand-in for the chart library's horizontal axis settings: accepted; no axis is drawn. The label
// formatter is kept, as in the library, so the labels can be read back.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public void setPosition(XAxisPosition position) {}

    private ValueFormatter valueFormatter;

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
