/*
 * Turns an integer code into an axis side and then into MPAndroidChart's YAxis.AxisDependency;
 * code 1 is LEFT and 2 is RIGHT.
 */
package com.torrador.newsapp.chart.enums;

public enum AxisSide {

    LEFT(1),
    RIGHT(2);

    private final int value;

    AxisSide(int value) {
        this.value = value;
    }

    /**
     * Scans the constants for a matching code; any unknown code, such as 0 or 3, falls back to
     * LEFT instead of throwing.
     */
    public static AxisSide from(int value) {
        for (AxisSide itr : AxisSide.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return LEFT;
    }

    public com.github.mikephil.charting.components.YAxis.AxisDependency getAxisDependency() {
        switch (this) {
            case LEFT:
                return com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT;
            case RIGHT:
                return com.github.mikephil.charting.components.YAxis.AxisDependency.RIGHT;
            default:
                return com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT;
        }
    }

}
