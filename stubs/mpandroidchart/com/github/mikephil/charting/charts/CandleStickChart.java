// Stand-in for MPAndroidChart 3.0.x's CandleStickChart, which can't be had here because the
// registry doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.CandleData;

public class CandleStickChart extends BarLineChartBase<CandleData> {

    public CandleStickChart(Context context) {
        super(context);
    }
}
