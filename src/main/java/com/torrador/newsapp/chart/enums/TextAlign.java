/*
 * Turns an integer code into an Android Paint.Align for text; 1 is LEFT, 2 CENTER, 3 RIGHT.
 */
package com.torrador.newsapp.chart.enums;

import android.graphics.Paint;

public enum TextAlign {

    LEFT(1),
    CENTER(2),
    RIGHT(3);

    private final int value;

    TextAlign(int value) {
        this.value = value;
    }

    /**
     * Unlike most enums here, an unknown code falls back to the last constant, RIGHT, rather than
     * the first.
     */
    public static TextAlign from(int value) {
        for (TextAlign itr : TextAlign.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return RIGHT;
    }

    public Paint.Align getAlign() {
        switch (this){
            case LEFT:
                return Paint.Align.LEFT;
            case CENTER:
                return Paint.Align.CENTER;
            case RIGHT:
                return Paint.Align.RIGHT;
            // Matches the RIGHT fallback used by from.
            default:
                return Paint.Align.RIGHT;
        }
    }
}
