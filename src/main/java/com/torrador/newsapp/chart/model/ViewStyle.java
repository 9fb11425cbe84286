/*
 * The view held by PanelStyle under pds: value-label visibility, colour and positions, view label
 * width and paddings, series auto-draw, series height and padding, and the LabelEntry elements
 * under e, all on top of the item keys. Boxed fields stay null when absent, so consumers can fall
 * back to their own defaults.
 */
package com.torrador.newsapp.chart.model;

import com.torrador.newsapp.chart.element.LabelEntry;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class ViewStyle extends ItemBaseStyle {
    @SerializedName("vlvl")
    private Boolean valueLabelVisible;

    @SerializedName("vlc")
    private String valueLabelColor;

    // vlp1l, vlp1op and vlp2l are three independent floats; only the first position has an opacity
    // key, vlp1op.
    @SerializedName("vlp1l")
    private Float valueLabelPos1;
    @SerializedName("vlp1op")
    private Float valueLabelPos1Opacity;
    @SerializedName("vlp2l")
    private Float valueLabelPos2;

    @SerializedName("vwl")
    private Float viewLabelWidth;

    // xvp and yvp are Integer paddings, unlike the Float series padding read from ssp.
    @SerializedName("xvp")
    private Integer xViewPadding;

    @SerializedName("yvp")
    private Integer yViewPadding;

    @SerializedName("adss")
    private Boolean autoDrawSeries;

    // Null when e is missing; the getter returns the deserialized list itself.
    @SerializedName("e")
    private List<LabelEntry> viewElements;

    @SerializedName("ssp")
    private Float seriesPadding;

    @SerializedName("ssh")
    private Float seriesHeight;


    public Boolean getValueLabelVisible() {
        return valueLabelVisible;
    }

    public Float getViewLabelWidth() {
        return viewLabelWidth;
    }

    public Integer getXViewPadding() {
        return xViewPadding;
    }

    public Integer getYViewPadding() {
        return yViewPadding;
    }

    public Boolean getAutoDrawSeries() {
        return autoDrawSeries;
    }

    public List<LabelEntry> getViewElements() {
        return viewElements;
    }

    public Float getSeriesHeight() {
        return seriesHeight;
    }

    public Float getSeriesPadding() {
        return seriesPadding;
    }

    public String getValueLabelColor() {
        return valueLabelColor;
    }

    public Float getValueLabelPos1() {
        return valueLabelPos1;
    }

    public Float getValueLabelPos1Opacity() {
        return valueLabelPos1Opacity;
    }

    public Float getValueLabelPos2() {
        return valueLabelPos2;
    }
}
