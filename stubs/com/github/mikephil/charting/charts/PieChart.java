// Stand-in for the chart library's pie chart: one plain arc per entry, sweep by its share of the total.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {
    private final RectF oval = new RectF();

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setUsePercentValues(boolean enabled) {}

    /**
     * Ignored: this stub always draws a full pie, unlike the library, which shows a centre hole by
     * default and lets it be turned off.
     */
    public void setDrawHoleEnabled(boolean enabled) {}

    public void setHoleColor(int color) {}

    public void setHoleRadius(float percent) {}

    public void setTransparentCircleRadius(float percent) {}

    public void setRotationAngle(float angle) {}

    public void setRotationEnabled(boolean enabled) {}

    public void setDrawEntryLabels(boolean enabled) {}

    @Override
    protected void drawData(Canvas canvas, PieData data, float left, float top, float width, float height) {
        PieDataSet set = data.getDataSet();
        int n = set.getEntryCount();
        float total = 0;
        for (int i = 0; i < n; i++) total += Math.max(0, set.getEntryForIndex(i).getValue());
        if (total <= 0) return;
        float r = Math.min(width, height) / 2, cx = left + width / 2, cy = top + height / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float start = -90; // first slice starts at the top, going clockwise
        for (int i = 0; i < n; i++) {
            float sweep = 360 * Math.max(0, set.getEntryForIndex(i).getValue()) / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
