/*
 * Bubble chart settings: ExtraSettings plus a GroupStyle read from key "cd", which is null when
 * the key is absent.
 */
package com.torrador.newsapp.settings;

import com.torrador.newsapp.chart.model.GroupStyle;
import com.google.gson.annotations.SerializedName;

public class BubbleChartSettings extends ExtraSettings {

    @SerializedName("cd")
    private GroupStyle articleConfig;

    public GroupStyle getArticleConfig() { return articleConfig; }

}
