/*
 * Stand-in for MPAndroidChart's XAxisValueFormatter (the 2.2-era API): turns an x label into the
 * text drawn for it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {

    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
