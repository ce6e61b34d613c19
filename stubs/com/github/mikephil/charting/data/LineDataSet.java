/*
 * Stand-in for MPAndroidChart's LineDataSet (the 2.2-era API): the entries of one line with its
 * colours, width and visibility. Values and circles are not drawn by the stand-in LineChart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Collections;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private List<Integer> colors = Collections.singletonList(0xFF000000);
    private float lineWidth = 1;
    private boolean visible = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    /** The colour of the entry at index, the colours repeating when there are fewer. */
    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
