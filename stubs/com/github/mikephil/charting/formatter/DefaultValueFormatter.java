// Stand-in for the chart library's number formatter: a fixed count of decimals.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class DefaultValueFormatter extends ValueFormatter {
    private final int digits;

    public DefaultValueFormatter(int digits) { this.digits = Math.max(0, digits); }

    @Override
    public String getFormattedValue(float value) { return String.format(Locale.ROOT, "%." + digits + "f", value); }
}
