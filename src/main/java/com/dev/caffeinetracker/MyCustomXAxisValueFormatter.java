/*
 * Labels the chart's x axis: index 0 shows "0h", index 360 shows "1h", and every other index gets
 * an empty label, so only two ticks are named.
 */
package com.dev.caffeinetracker;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyCustomXAxisValueFormatter implements XAxisValueFormatter {
    @Override
    public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
        String res = "";
        if (index == 0)
            res = "0h";
        if (index == 360)
            res = "1h";
        return res;
    }
}
