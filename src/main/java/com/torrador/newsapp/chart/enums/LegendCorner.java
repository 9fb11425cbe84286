/*
 * Turns an integer code into one of four corners and then into MPAndroidChart's
 * LimitLine.LimitLabelPosition, which places a limit line's label.
 */
package com.torrador.newsapp.chart.enums;

public enum LegendCorner {

    LEFT_TOP(1),
    LEFT_BOTTOM(2),
    RIGHT_TOP(3),
    RIGHT_BOTTOM(4);

    /**
     * Codes 1 to 4 follow declaration order; each must stay unique, because from returns the first
     * match.
     */
    private final int value;

    LegendCorner(int value) {
        this.value = value;
    }

    /**
     * For example, from(3) gives RIGHT_TOP; any code outside 1 to 4 gives LEFT_TOP.
     */
    public static LegendCorner from(int value) {
        for (LegendCorner itr : LegendCorner.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return LEFT_TOP;
    }

    public com.github.mikephil.charting.components.LimitLine.LimitLabelPosition getPosition() {
        switch (this){
            case LEFT_TOP:
                return com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.LEFT_TOP;
            case LEFT_BOTTOM:
                return com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            case RIGHT_TOP:
                return com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_TOP;
            case RIGHT_BOTTOM:
                return com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
            // Cannot be reached while every constant has its own case, but Java still needs a
            // return here.
            default:
                return com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.LEFT_TOP;
        }
    }

}
