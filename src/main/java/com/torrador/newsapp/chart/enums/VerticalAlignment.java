/*
 * Turns an integer code into a legend vertical alignment and then into MPAndroidChart's
 * Legend.LegendVerticalAlignment; 1 is TOP, 2 CENTER, 3 BOTTOM.
 */
package com.torrador.newsapp.chart.enums;

public enum VerticalAlignment {

    TOP(1),
    CENTER(2),
    BOTTOM(3);

    /**
     * Each code must stay unique, because from returns the first constant whose code matches.
     */
    private final int value;

    VerticalAlignment(int value) {
        this.value = value;
    }

    /**
     * An unknown code falls back to BOTTOM, the last constant, rather than TOP.
     */
    public static VerticalAlignment from(int value) {
        for (VerticalAlignment itr : VerticalAlignment.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return BOTTOM;
    }

    public com.github.mikephil.charting.components.Legend.LegendVerticalAlignment getAlignment() {
        switch (this){
            case TOP:
                return com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP;
            case CENTER:
                return com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.CENTER;
            case BOTTOM:
                return com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM;
            // Cannot be reached with all three constants covered; it returns the same BOTTOM
            // default as from.
            default:
                return com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM;
        }
    }

}
