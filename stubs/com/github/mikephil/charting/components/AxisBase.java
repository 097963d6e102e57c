// Stand-in for MPAndroidChart 3.0.x (a chart renderer that cannot be had here), written from its
// callers in HabitListAdapter: called members only; it keeps what it is given and draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter mAxisValueFormatter;

    public void setDrawGridLines(boolean enabled) { }

    public void setGridColor(int color) { }

    public void setAxisMinimum(float min) { }

    public void setAxisMaximum(float max) { }

    public void setGranularity(float granularity) { }

    public void setValueFormatter(IAxisValueFormatter f) { mAxisValueFormatter = f; }

    public IAxisValueFormatter getValueFormatter() { return mAxisValueFormatter; }
}
