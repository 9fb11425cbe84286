package com.torrador.newsapp.chart.enums;

public enum LegendForm {

    NONE(1),
    EMPTY(2),
    DEFAULT(3),
    SQUARE(4),
    CIRCLE(5),
    LINE(6);

    private final int value;

    LegendForm(int value) {
        this.value = value;
    }

    /**
     * Codes run 1 to 6; 0 or any other unmatched code gives NONE rather than throwing.
     */
    public static LegendForm from(int value) {
        for (LegendForm itr : LegendForm.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return NONE;
    }

    /**
     * Each constant maps to the library constant of the same name; the default covers only
     * constants added later without a case.
     */
    public b.b.a.a.c.e_2.c_2 getForm() {
        switch (this){
            case NONE:
                return b.b.a.a.c.e_2.c_2.NONE;
            case EMPTY:
                return b.b.a.a.c.e_2.c_2.EMPTY;
            case DEFAULT:
                return b.b.a.a.c.e_2.c_2.DEFAULT;
            case SQUARE:
                return b.b.a.a.c.e_2.c_2.SQUARE;
            case CIRCLE:
                return b.b.a.a.c.e_2.c_2.CIRCLE;
            case LINE:
                return b.b.a.a.c.e_2.c_2.LINE;
            default:
                return b.b.a.a.c.e_2.c_2.NONE;
        }
    }

}
