/*
 * Candlestick chart settings: ExtraSettings plus a ListStyle read from key "cd", which is null
 * when the key is absent.
 */
package com.torrador.newsapp.settings;

import com.torrador.newsapp.chart.model.ListStyle;
import com.google.gson.annotations.SerializedName;

public class CandleStickChartSettings extends ExtraSettings {

    @SerializedName("cd")
    private ListStyle videoConfig;

    public ListStyle getVideoConfig() { return videoConfig; }

}
