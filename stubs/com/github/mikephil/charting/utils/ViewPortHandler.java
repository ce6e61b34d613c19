/*
 * Stand-in for MPAndroidChart's ViewPortHandler (the 2.2-era API), handed to an
 * XAxisValueFormatter; the stand-in LineChart keeps no view port of its own.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
