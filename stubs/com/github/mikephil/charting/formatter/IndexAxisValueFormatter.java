// Stand-in for the chart library's index label formatter: value i shows the i-th label.
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> labels;

    public IndexAxisValueFormatter(Collection<String> labels) {
        this.labels = labels == null ? new ArrayList<>() : new ArrayList<>(labels);
    }

    /** The label at the nearest index, or "" outside the labels. */
    @Override
    public String getFormattedValue(float value) {
        int i = Math.round(value);
        return i >= 0 && i < labels.size() ? labels.get(i) : "";
    }
}
