// Stand-in for the chart library's legend settings: accepted; no legend is drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    /**
     * Ignored, as are all setters here, whereas the library uses them to lay out its legend.
     */
    public void setXEntrySpace(float space) {}

    public void setYEntrySpace(float space) {}

    public void setOrientation(LegendOrientation orientation) {}

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {}

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {}

    public void setWordWrapEnabled(boolean enabled) {}
}
