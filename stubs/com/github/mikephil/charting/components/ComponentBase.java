// Stand-in for the chart library's chart part settings: accepted, but the plain renderer draws no such parts.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {}

    public void setTextSize(float size) {}

    public void setTextColor(int color) {}
}
