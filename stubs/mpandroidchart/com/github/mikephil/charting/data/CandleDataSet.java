// Stand-in for MPAndroidChart 3.0.x's CandleDataSet, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

/**
 * Candles.
 */
public class CandleDataSet extends LineScatterCandleRadarDataSet<CandleEntry> implements ICandleDataSet {

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * The space left between candles, as a share of one x unit.
     */
    public void setBarSpace(float space) {
    }

    public void setShadowWidth(float width) {
    }

    public void setShowCandleBar(boolean showCandleBar) {
    }

    public void setNeutralColor(int color) {
    }

    public void setIncreasingColor(int color) {
    }

    public void setDecreasingColor(int color) {
    }

    public void setIncreasingPaintStyle(Paint.Style paintStyle) {
    }

    public void setDecreasingPaintStyle(Paint.Style decreasingPaintStyle) {
    }

    public void setShadowColor(int shadowColor) {
    }

    public void setShadowColorSameAsCandle(boolean shadowColorSameAsCandle) {
    }
}
