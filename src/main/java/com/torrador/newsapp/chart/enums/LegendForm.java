/*
 * Turns an integer code into a legend entry shape and then into MPAndroidChart's
 * Legend.LegendForm; codes 1 to 6 follow declaration order.
 */
package com.torrador.newsapp.chart.enums;

public enum LegendForm {

    NONE(1),
    EMPTY(2),
    DEFAULT(3),
    SQUARE(4),
    CIRCLE(5),
    LINE(6);

    /**
     * Each code must stay unique, because from returns the first constant whose code matches.
     */
    private final int value;

    LegendForm(int value) {
        this.value = value;
    }

    /**
     * For example, from(5) gives CIRCLE; an unknown code such as 7 falls back to NONE, not
     * DEFAULT.
     */
    public static LegendForm from(int value) {
        for (LegendForm itr : LegendForm.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return NONE;
    }

    public com.github.mikephil.charting.components.Legend.LegendForm getForm() {
        switch (this){
            case NONE:
                return com.github.mikephil.charting.components.Legend.LegendForm.NONE;
            case EMPTY:
                return com.github.mikephil.charting.components.Legend.LegendForm.EMPTY;
            case DEFAULT:
                return com.github.mikephil.charting.components.Legend.LegendForm.DEFAULT;
            case SQUARE:
                return com.github.mikephil.charting.components.Legend.LegendForm.SQUARE;
            case CIRCLE:
                return com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE;
            case LINE:
                return com.github.mikephil.charting.components.Legend.LegendForm.LINE;
            // Cannot be reached with the six cases above, but Java still needs a return on this
            // path.
            default:
                return com.github.mikephil.charting.components.Legend.LegendForm.NONE;
        }
    }

}
