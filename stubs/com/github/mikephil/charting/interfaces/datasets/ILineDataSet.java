/*
 * Stand-in for MPAndroidChart's ILineDataSet (the 2.2-era API): what the stand-in LineChart reads
 * of a line to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getEntries();

    int getColor(int index);

    float getLineWidth();

    boolean isVisible();
}
