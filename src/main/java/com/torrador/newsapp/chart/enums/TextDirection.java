/*
 * Turns an integer code into a legend text direction and then into MPAndroidChart's
 * Legend.LegendDirection; 1 is LEFT_TO_RIGHT and 2 RIGHT_TO_LEFT.
 */
package com.torrador.newsapp.chart.enums;

public enum TextDirection {

    LEFT_TO_RIGHT(1),
    RIGHT_TO_LEFT(2);

    private final int value;

    TextDirection(int value) {
        this.value = value;
    }

    /**
     * An unknown code, such as 0, falls back to RIGHT_TO_LEFT, the second constant, not the first.
     */
    public static TextDirection from(int value) {
        for (TextDirection itr : TextDirection.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return RIGHT_TO_LEFT;
    }

    public com.github.mikephil.charting.components.Legend.LegendDirection getDirection() {
        switch (this){
            case LEFT_TO_RIGHT:
                return com.github.mikephil.charting.components.Legend.LegendDirection.LEFT_TO_RIGHT;
            case RIGHT_TO_LEFT:
                return com.github.mikephil.charting.components.Legend.LegendDirection.RIGHT_TO_LEFT;
            // Cannot be reached with both constants covered; it returns the same RIGHT_TO_LEFT
            // default as from.
            default:
                return com.github.mikephil.charting.components.Legend.LegendDirection.RIGHT_TO_LEFT;
        }
    }

}
