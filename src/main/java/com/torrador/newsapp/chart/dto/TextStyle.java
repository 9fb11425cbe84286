/*
 * Base text appearance shared by the axis, label and series styles: colour and font as strings,
 * size and x/y offsets as floats, and an enabled flag, each null when its key is absent.
 */
package com.torrador.newsapp.chart.dto;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess, unused"})
public class TextStyle {
    @SerializedName("tc")
    private String textColor;

    @SerializedName("tf")
    private String textFont;

    @SerializedName("ts")
    private Float textSize;

    @SerializedName("xof")
    private Float xOffset;

    @SerializedName("yof")
    private Float yOffset;

    // In this hierarchy key e is the enabled flag, while in the model styles e names an element
    // list.
    @SerializedName("e")
    private Boolean enabled;


    public Boolean getEnabled() {
        return enabled;
    }

    public String getTextColor() {
        return textColor;
    }

    public Float getTextSize() {
        return textSize;
    }

    public String getTextFont() {
        return textFont;
    }

    public Float getXOffset() {
        return xOffset;
    }

    public Float getYOffset() {
        return yOffset;
    }
}
