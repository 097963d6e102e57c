// Stand-in for MPAndroidChart 3.0.x (a chart renderer that cannot be had here), written from its
// callers in HabitListAdapter: called members only; it keeps what it is given and draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
