/*
 * Turns an integer code into an X-axis placement and then into MPAndroidChart's
 * XAxis.XAxisPosition; codes 1 to 5 follow declaration order.
 */
package com.torrador.newsapp.chart.enums;

public enum XAxisPosition {

    TOP(1),
    BOTTOM(2),
    BOTH_SIDED(3),
    TOP_INSIDE(4),
    BOTTOM_INSIDE(5);

    /**
     * Each code must stay unique, because from returns the first constant whose code matches.
     */
    private final int value;

    XAxisPosition(int value) {
        this.value = value;
    }

    /**
     * For example, from(4) gives TOP_INSIDE; any code outside 1 to 5, such as 0, falls back to
     * TOP.
     */
    public static XAxisPosition from(int value) {
        for (XAxisPosition itr : XAxisPosition.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return TOP;
    }

    public com.github.mikephil.charting.components.XAxis.XAxisPosition getPosition() {
        switch (this){
            case TOP:
                return com.github.mikephil.charting.components.XAxis.XAxisPosition.TOP;
            case BOTTOM:
                return com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM;
            case BOTH_SIDED:
                return com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTH_SIDED;
            case TOP_INSIDE:
                return com.github.mikephil.charting.components.XAxis.XAxisPosition.TOP_INSIDE;
            case BOTTOM_INSIDE:
                return com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM_INSIDE;
            // Cannot be reached with all five constants covered, but Java still needs a return on
            // this path.
            default:
                return com.github.mikephil.charting.components.XAxis.XAxisPosition.TOP;
        }
    }

}
