// Stand-in for MPAndroidChart 3.0.x's IDataSet, which can't be had here because the registry
// doesn't serve the library. It declares only what is called through it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * A labelled list of entries.
 */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();
}
