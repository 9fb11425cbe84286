/*
 * Turns an integer code into a CombinedChart layer type and then into the library's
 * CombinedChart.DrawOrder; codes run 1 to 5 in declaration order.
 */
package com.torrador.newsapp.chart.enums;

import com.github.mikephil.charting.charts.CombinedChart;

public enum DrawOrderType {

    BAR(1),
    BUBBLE(2),
    LINE(3),
    CANDLE(4),
    SCATTER(5);

    /**
     * Each code must stay unique, because from returns the first constant whose code matches.
     */
    private final int value;

    DrawOrderType(int value) {
        this.value = value;
    }

    /**
     * For example, from(3) returns LINE, while an unknown code such as 9 returns BAR.
     */
    public static DrawOrderType from(int value) {
        for (DrawOrderType itr : DrawOrderType.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return BAR;
    }

    public CombinedChart.DrawOrder getDrawOrder() {
        switch (this){
            case BAR:
                return CombinedChart.DrawOrder.BAR;
            case BUBBLE:
                return CombinedChart.DrawOrder.BUBBLE;
            case LINE:
                return CombinedChart.DrawOrder.LINE;
            case CANDLE:
                return CombinedChart.DrawOrder.CANDLE;
            case SCATTER:
                return CombinedChart.DrawOrder.SCATTER;
            default:
                return CombinedChart.DrawOrder.BAR;
        }
    }

}
