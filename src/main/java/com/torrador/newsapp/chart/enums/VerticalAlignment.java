package com.torrador.newsapp.chart.enums;

public enum VerticalAlignment {

    TOP(1),
    CENTER(2),
    BOTTOM(3);

    private final int value;

    VerticalAlignment(int value) {
        this.value = value;
    }

    /**
     * Unmatched codes give BOTTOM, the last constant, not TOP, which holds code 1.
     */
    public static VerticalAlignment from(int value) {
        for (VerticalAlignment itr : VerticalAlignment.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return BOTTOM;
    }

    public b.b.a.a.c.e_2.g_2 getAlignment() {
        switch (this){
            case TOP:
                return b.b.a.a.c.e_2.g_2.TOP;
            case CENTER:
                return b.b.a.a.c.e_2.g_2.CENTER;
            case BOTTOM:
                return b.b.a.a.c.e_2.g_2.BOTTOM;
            // Kept equal to the fallback in from() so both paths agree.
            default:
                return b.b.a.a.c.e_2.g_2.BOTTOM;
        }
    }

}
