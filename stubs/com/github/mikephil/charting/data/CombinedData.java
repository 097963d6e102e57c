// Stand-in for MPAndroidChart 3.0.x (a chart renderer that cannot be had here), written from its
// callers in HabitListAdapter: called members only; it keeps what it is given and draws nothing.
package com.github.mikephil.charting.data;

/** Its data sets are those of the bar data followed by those of the line data. */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    private BarData mBarData;
    private LineData mLineData;

    public void setData(BarData data) {
        mBarData = data;
        collectDataSets();
    }

    public void setData(LineData data) {
        mLineData = data;
        collectDataSets();
    }

    public BarData getBarData() { return mBarData; }

    public LineData getLineData() { return mLineData; }

    private void collectDataSets() {
        mDataSets.clear();
        for (ChartData<?> data : new ChartData<?>[] { mBarData, mLineData })
            if (data != null)
                mDataSets.addAll(data.mDataSets);
    }
}
