// Stand-in for the chart library's description text; none is drawn.
package com.github.mikephil.charting.components;

public class Description {}
