/*
 * Turns an integer code into a legend orientation and then into MPAndroidChart's
 * Legend.LegendOrientation; 1 is HORIZONTAL and 2 is VERTICAL.
 */
package com.torrador.newsapp.chart.enums;

public enum Orientation {

    HORIZONTAL(1),
    VERTICAL(2);

    private final int value;

    Orientation(int value) {
        this.value = value;
    }

    /**
     * Any code other than 1 or 2 falls back to HORIZONTAL instead of throwing.
     */
    public static Orientation from(int value) {
        for (Orientation itr : Orientation.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return HORIZONTAL;
    }

    public com.github.mikephil.charting.components.Legend.LegendOrientation getOrientation() {
        switch (this){
            case HORIZONTAL:
                return com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL;
            case VERTICAL:
                return com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL;
            // Cannot be reached with both constants covered, but Java still needs a return here.
            default:
                return com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL;
        }
    }

}
