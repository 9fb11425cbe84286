/*
 * Turns an integer code into a Y-axis label position and then into MPAndroidChart's
 * YAxisLabelPosition; 1 is outside the chart, 2 inside.
 */
package com.torrador.newsapp.chart.enums;

public enum ChartPosition {

    OUTSIDE_CHART(1),
    INSIDE_CHART(2);

    private final int value;

    ChartPosition(int value) {
        this.value = value;
    }

    /**
     * Linear search over the constants; an unmatched code such as 5 yields OUTSIDE_CHART rather
     * than an exception.
     */
    public static ChartPosition from(int value) {
        for (ChartPosition itr : ChartPosition.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return OUTSIDE_CHART;
    }

    public com.github.mikephil.charting.components.YAxis.YAxisLabelPosition getPosition() {
        switch (this){
            case OUTSIDE_CHART:
                return com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            case INSIDE_CHART:
                return com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.INSIDE_CHART;
            // Cannot be reached with the current constants, but Java still needs a return on this
            // path.
            default:
                return com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        }
    }

}
