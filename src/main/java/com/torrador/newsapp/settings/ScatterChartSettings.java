/*
 * Scatter chart settings: ExtraSettings plus a RowsStyle read from key "cd", which is null when
 * the key is absent.
 */
package com.torrador.newsapp.settings;

import com.torrador.newsapp.chart.model.RowsStyle;
import com.google.gson.annotations.SerializedName;

public class ScatterChartSettings extends ExtraSettings {

    @SerializedName("cd")
    private RowsStyle pollConfig;

    public RowsStyle getPollConfig() { return pollConfig; }

}
