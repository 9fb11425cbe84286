// Stand-in for MPAndroidChart 3.0.x's DataSet, which can't be had here because the registry doesn't
// serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * A data set over a list of entries, with the largest y among them.
 */
public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {
    protected List<T> mValues;
    protected float mYMax = -Float.MAX_VALUE;

    public DataSet(List<T> values, String label) {
        super(label);
        mValues = values;
        calcMinMax();
    }

    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        if (mValues == null) {
            return;
        }
        for (T e : mValues) {
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public float getYMax() {
        return mYMax;
    }
}
