/*
 * Style for one item in ListStyle's ds list (candle data): colours for info, name, secondary and
 * detail parts, secondary caption and border flags, bar spacing, padding and the CandleElement
 * list under e. These sit on top of the highlight, header and item keys.
 */
package com.torrador.newsapp.chart.model;

import com.torrador.newsapp.chart.element.CandleElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class DetailStyle extends HighlightStyle {
    @SerializedName("ic")
    private String infoColor;

    // ips, like dps further down, is stored as a raw integer; no mapping or range check is applied
    // here.
    @SerializedName("ips")
    private Integer infoPosition;

    @SerializedName("nc")
    private String nameColor;

    @SerializedName("sc")
    private String secondaryColor;

    @SerializedName("scsac")
    private Boolean secondaryCaptionEnabled;

    // sw is a float width, and scb and scsac are independent Boolean switches that may each be
    // null.
    @SerializedName("sw")
    private Float secondaryWidth;

    @SerializedName("scb")
    private Boolean secondaryBorderEnabled;

    @SerializedName("e")
    private List<CandleElement> elements;

    @SerializedName("bs")
    private Float barSpace;

    // dc is a colour string here, while CardStyle reads dc as a Boolean draw flag; keys mean
    // different things per class.
    @SerializedName("dc")
    private String detailColor;

    @SerializedName("dps")
    private Integer detailPadding;


    public List<CandleElement> getElements() {
        return elements;
    }

    public String getInfoColor() {
        return infoColor;
    }

    public Integer getInfoPosition() {
        return infoPosition;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public Boolean getSecondaryCaptionEnabled() {
        return secondaryCaptionEnabled;
    }

    public Float getSecondaryWidth() {
        return secondaryWidth;
    }

    public Boolean getSecondaryBorderEnabled() {
        return secondaryBorderEnabled;
    }

    public Float getBarSpace() {
        return barSpace;
    }

    public String getDetailColor() {
        return detailColor;
    }

    public Integer getDetailPadding() {
        return detailPadding;
    }
}
