/*
 * Turns an integer code into a line drawing mode and then into MPAndroidChart's LineDataSet.Mode;
 * codes 1 to 4 follow declaration order.
 */
package com.torrador.newsapp.chart.enums;

import com.github.mikephil.charting.data.LineDataSet;

public enum LineMode {

    LINEAR(1),
    STEPPED(2),
    CUBIC_BEZIER(3),
    HORIZONTAL_BEZIER(4);

    private final int value;

    LineMode(int value) {
        this.value = value;
    }

    /**
     * For example, from(2) gives STEPPED; any unmatched code gives LINEAR.
     */
    public static LineMode from(int value) {
        for (LineMode itr : LineMode.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return LINEAR;
    }

    public LineDataSet.Mode getMode() {
        switch (this){
            case LINEAR:
                return LineDataSet.Mode.LINEAR;
            case STEPPED:
                return LineDataSet.Mode.STEPPED;
            case CUBIC_BEZIER:
                return LineDataSet.Mode.CUBIC_BEZIER;
            case HORIZONTAL_BEZIER:
                return LineDataSet.Mode.HORIZONTAL_BEZIER;
            // Cannot be reached with the current constants, but Java requires a return here.
            default:
                return LineDataSet.Mode.LINEAR;
        }
    }

}
