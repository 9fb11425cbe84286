// Stand-in for MPAndroidChart 3.0.x's IBubbleDataSet, which can't be had here because the registry
// doesn't serve the library. It declares only what the stand-in's chart data calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BubbleEntry;

public interface IBubbleDataSet extends IBarLineScatterCandleBubbleDataSet<BubbleEntry> {
}
