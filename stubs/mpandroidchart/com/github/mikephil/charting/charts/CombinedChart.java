// Stand-in for MPAndroidChart 3.0.x's CombinedChart, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

/**
 * Line, bar, scatter, candle and bubble data in one chart, drawn in the draw order's sequence.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {

    /**
     * The kinds of data a combined chart draws; earlier ones are drawn underneath.
     */
    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setDrawOrder(DrawOrder[] order) {
    }
}
