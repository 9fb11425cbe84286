/*
 * Turns an integer code into where pie chart values are drawn and then into MPAndroidChart's
 * PieDataSet.ValuePosition; 1 is inside a slice, 2 outside.
 */
package com.torrador.newsapp.chart.enums;

import com.github.mikephil.charting.data.PieDataSet;

public enum ValuePosition {

    INSIDE_SLICE(1),
    OUTSIDE_SLICE(2);

    private final int value;

    ValuePosition(int value) {
        this.value = value;
    }

    /**
     * Any code other than 1 or 2 falls back to INSIDE_SLICE instead of throwing.
     */
    public static ValuePosition from(int value) {
        for (ValuePosition itr : ValuePosition.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return INSIDE_SLICE;
    }

    public PieDataSet.ValuePosition getValuePosition() {
        switch (this){
            case INSIDE_SLICE:
                return PieDataSet.ValuePosition.INSIDE_SLICE;
            case OUTSIDE_SLICE:
                return PieDataSet.ValuePosition.OUTSIDE_SLICE;
            // Cannot be reached with both constants covered, but Java still needs a return here.
            default:
                return PieDataSet.ValuePosition.INSIDE_SLICE;
        }
    }

}
