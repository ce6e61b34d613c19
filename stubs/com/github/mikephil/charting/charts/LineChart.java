/*
 * Stand-in for MPAndroidChart's LineChart (the 2.2-era API), which no reachable registry serves.
 * It keeps the data it is given and draws each visible data set as a line over the view: x by
 * entry index, y scaled to the largest value, in the set's colours and width.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub; the library's chart turns its touch gestures on or off with it.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * Ignored here, while the library draws this text as the chart's description.
     */
    public void setDescription(String description) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null)
            return;
        float max = 0;
        for (ILineDataSet set : data.getDataSets())
            if (set.isVisible())
                for (Entry e : set.getEntries())
                    max = Math.max(max, e.getVal());
        float xStep = getWidth() / (float) Math.max(1, data.getXVals().length - 1);
        float density = getResources().getDisplayMetrics().density;
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible())
                continue;
            List<Entry> entries = set.getEntries();
            paint.setStrokeWidth(set.getLineWidth() * density);
            for (int i = 1; i < entries.size(); i++) {
                Entry a = entries.get(i - 1);
                Entry b = entries.get(i);
                paint.setColor(set.getColor(i - 1));
                canvas.drawLine(a.getXIndex() * xStep, y(a, max), b.getXIndex() * xStep, y(b, max), paint);
            }
        }
    }

    private float y(Entry e, float max) {
        return max == 0 ? getHeight() : getHeight() * (1 - e.getVal() / max);
    }
}
