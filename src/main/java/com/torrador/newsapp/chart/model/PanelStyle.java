/*
 * Adds one ViewStyle under key pds to the value-text keys of VisualBaseStyle; the view is null
 * when absent.
 */
package com.torrador.newsapp.chart.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess, unused"})
public class PanelStyle extends VisualBaseStyle {
    @SerializedName("pds")
    private ViewStyle panel;

    public ViewStyle getPanel() {
        return panel;
    }
}
