// Stand-in for the chart library's base view: holds the chart data and draws it plainly, no interaction.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private T data;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) { this.data = data; invalidate(); }

    public T getData() { return data; }

    public Legend getLegend() { return legend; }

    public void setDescription(Description description) {}

    public void setTouchEnabled(boolean enabled) {}

    public void setHighlightPerTapEnabled(boolean enabled) {}

    /** The chart is drawn complete at once; there is no animation. */
    public void animateY(int durationMillis) {}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntryCount() == 0 || w <= 0 || h <= 0) return;
        paint.setStyle(Paint.Style.FILL);
        drawData(canvas, data, getPaddingLeft(), getPaddingTop(), w, h);
    }

    /** Draws the data inside the area (left, top, width, height). */
    protected abstract void drawData(Canvas canvas, T data, float left, float top, float width, float height);
}
