// Stand-in for the chart library's percent formatter: one decimal and a percent sign.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) { return String.format(Locale.ROOT, "%.1f %%", value); }
}
