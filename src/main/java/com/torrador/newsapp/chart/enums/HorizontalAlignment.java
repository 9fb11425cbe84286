/*
 * Turns an integer code into a legend horizontal alignment and then into MPAndroidChart's
 * Legend.LegendHorizontalAlignment; 1 is LEFT, 2 CENTER, 3 RIGHT.
 */
package com.torrador.newsapp.chart.enums;

public enum HorizontalAlignment {

    LEFT(1),
    CENTER(2),
    RIGHT(3);

    /**
     * Each code must stay unique, because from returns the first constant whose code matches.
     */
    private final int value;

    HorizontalAlignment(int value) {
        this.value = value;
    }

    /**
     * An unknown code, such as 0, falls back to LEFT.
     */
    public static HorizontalAlignment from(int value) {
        for (HorizontalAlignment itr : HorizontalAlignment.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return LEFT;
    }

    public com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment getAlignment() {
        switch (this){
            case LEFT:
                return com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT;
            case CENTER:
                return com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.CENTER;
            case RIGHT:
                return com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.RIGHT;
            default:
                return com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT;
        }
    }

}
