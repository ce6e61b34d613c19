/*
 * Stand-in for MPAndroidChart's XAxis (the 2.2-era API): the stand-in LineChart draws no axis, so
 * its settings are ignored.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setLabelsToSkip(int count) {
    }
}
