// Stand-in for the chart library's data set: a list of entries and the colours to draw them in.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    private static final int DEFAULT_COLOR = 0xFF8CEAFF;
    private final List<E> entries;
    private final List<Integer> colors = new ArrayList<>(Collections.singletonList(DEFAULT_COLOR));
    protected final String label;

    protected DataSet(List<E> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        this.label = label;
    }

    public int getEntryCount() { return entries.size(); }

    public E getEntryForIndex(int index) { return entries.get(index); }

    /** One colour for every entry. */
    public void setColor(int color) { colors.clear(); colors.add(color); }

    /** Colours used in turn, entry i getting colour i modulo their count. */
    public void setColors(int... newColors) {
        colors.clear();
        for (int c : newColors) colors.add(c);
    }

    public List<Integer> getColors() { return Collections.unmodifiableList(colors); }

    public int getColor(int index) {
        return colors.isEmpty() ? DEFAULT_COLOR : colors.get(Math.floorMod(index, colors.size()));
    }

    public void setValueTextColor(int color) {}

    public void setValueTextSize(float size) {}
}
