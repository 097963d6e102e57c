// Stand-in for MPAndroidChart 3.0.x (a chart renderer that cannot be had here), written from its
// callers in HabitListAdapter: called members only; it keeps what it is given and draws nothing.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> mDataSets = new ArrayList<>();

    public void addDataSet(T d) { mDataSets.add(d); }

    public int getDataSetCount() { return mDataSets.size(); }

    public T getDataSetByIndex(int index) { return mDataSets.get(index); }

    /** The largest x of all entries of all data sets; -Float.MAX_VALUE when there are none. */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : mDataSets)
            max = Math.max(max, set.getXMax());
        return max;
    }
}
