/*
 * Stand-in for MPAndroidChart's Legend (the 2.2-era API): the stand-in LineChart draws no legend.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
