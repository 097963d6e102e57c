// Stand-in for MPAndroidChart 3.0.x (a chart renderer that cannot be had here), written from its
// callers in HabitListAdapter: called members only; it keeps what it is given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends View {
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private CombinedData mData;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() { return mDescription; }

    public Legend getLegend() { return mLegend; }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    /**
     * In this stub these setters and animateXY ignore their arguments; in MPAndroidChart they
     * change drawing, touch gestures and animation.
     */
    public void setDrawBarShadow(boolean enabled) { }

    public void setNoDataText(String text) { }

    public void setDoubleTapToZoomEnabled(boolean enabled) { }

    public void setDragEnabled(boolean enabled) { }

    public void setHighlightPerTapEnabled(boolean enabled) { }

    public void setGridBackgroundColor(int color) { }

    public void animateXY(int durationMillisX, int durationMillisY) { }

    /**
     * Only stores the data; MPAndroidChart's setData also recomputes the chart from it.
     */
    public void setData(CombinedData data) { mData = data; }

    public CombinedData getData() { return mData; }
}
