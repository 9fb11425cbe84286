/*
 * Turns an integer code into a scatter point shape and then into MPAndroidChart's
 * ScatterChart.ScatterShape; codes 1 to 7 follow declaration order.
 */
package com.torrador.newsapp.chart.enums;

import com.github.mikephil.charting.charts.ScatterChart;

public enum ScatterShape {

    SQUARE(1),
    CIRCLE(2),
    TRIANGLE(3),
    CROSS(4),
    X(5),
    CHEVRON_UP(6),
    CHEVRON_DOWN(7);

    /**
     * Each code must stay unique, because from returns the first constant whose code matches.
     */
    private final int value;

    ScatterShape(int value) {
        this.value = value;
    }

    /**
     * For example, from(5) gives X and from(7) gives CHEVRON_DOWN; any code outside 1 to 7 falls
     * back to SQUARE.
     */
    public static ScatterShape from(int value) {
        for (ScatterShape itr : ScatterShape.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return SQUARE;
    }

    public ScatterChart.ScatterShape getScatterShape() {
        switch (this){
            case SQUARE:
                return ScatterChart.ScatterShape.SQUARE;
            case CIRCLE:
                return ScatterChart.ScatterShape.CIRCLE;
            case TRIANGLE:
                return ScatterChart.ScatterShape.TRIANGLE;
            case CROSS:
                return ScatterChart.ScatterShape.CROSS;
            case X:
                return ScatterChart.ScatterShape.X;
            case CHEVRON_UP:
                return ScatterChart.ScatterShape.CHEVRON_UP;
            case CHEVRON_DOWN:
                return ScatterChart.ScatterShape.CHEVRON_DOWN;
            // Cannot be reached with all seven constants covered, but Java still needs a return on
            // this path.
            default:
                return ScatterChart.ScatterShape.SQUARE;
        }
    }

}
