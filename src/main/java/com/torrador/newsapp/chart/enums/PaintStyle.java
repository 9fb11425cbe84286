/*
 * Turns an integer code into an Android Paint.Style; 1 is FILL, 2 STROKE, 3 FILL_AND_STROKE.
 */
package com.torrador.newsapp.chart.enums;

import android.graphics.Paint;

public enum PaintStyle {

    FILL(1),
    STROKE(2),
    FILL_AND_STROKE(3);

    private final int value;

    PaintStyle(int value) {
        this.value = value;
    }

    /**
     * Linear search over the constants; an unmatched code such as 0 falls back to FILL.
     */
    public static PaintStyle from(int value) {
        for (PaintStyle itr : PaintStyle.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return FILL;
    }

    public Paint.Style getStyle() {
        switch (this){
            case FILL:
                return Paint.Style.FILL;
            case STROKE:
                return Paint.Style.STROKE;
            case FILL_AND_STROKE:
                return Paint.Style.FILL_AND_STROKE;
            // Cannot be reached while each constant has a case, but Java still needs a return
            // here.
            default:
                return Paint.Style.FILL;
        }
    }

}
