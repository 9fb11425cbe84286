/*
 * Line chart settings: ExtraSettings plus a MarkerGroupStyle read from key "cd", which is null
 * when the key is absent.
 */
package com.torrador.newsapp.settings;

import com.torrador.newsapp.chart.model.MarkerGroupStyle;
import com.google.gson.annotations.SerializedName;

public class LineChartSettings extends ExtraSettings {

    @SerializedName("cd")
    private MarkerGroupStyle linkConfig;

    public MarkerGroupStyle getLinkConfig() { return linkConfig; }

}
