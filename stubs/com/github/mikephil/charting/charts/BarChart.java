// Stand-in for the chart library's bar chart: one plain rectangle per entry, height relative to the largest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    /**
     * Ignored here, as are the zoom setters below, unlike the library, where they control touch
     * gestures.
     */
    public void setDragEnabled(boolean enabled) {}

    public void setScaleXEnabled(boolean enabled) {}

    public void setScaleYEnabled(boolean enabled) {}

    public void setPinchZoom(boolean enabled) {}

    public void setDoubleTapToZoomEnabled(boolean enabled) {}

    public void setAutoScaleMinMaxEnabled(boolean enabled) {}

    public void setFitBars(boolean fit) {}

    @Override
    protected void drawData(Canvas canvas, BarData data, float left, float top, float width, float height) {
        BarDataSet set = data.getDataSet();
        int n = set.getEntryCount();
        float max = 0;
        for (int i = 0; i < n; i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        if (max <= 0) return;
        float slot = width / n, half = slot * data.getBarWidth() / 2;
        for (int i = 0; i < n; i++) {
            // Negative values draw no bar here, unlike the library, which draws them below zero.
            float y = Math.max(0, set.getEntryForIndex(i).getY());
            float cx = left + (i + 0.5f) * slot;
            paint.setColor(set.getColor(i));
            canvas.drawRect(cx - half, top + height * (1 - y / max), cx + half, top + height, paint);
        }
    }
}
