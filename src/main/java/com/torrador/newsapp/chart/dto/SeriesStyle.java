/*
 * Holds legend-like settings for a series on top of TextStyle: form settings, layout values that
 * mirror MPAndroidChart's Legend options (alignment, orientation, direction, word wrap, entry
 * spacing, maximum size percent), and three lists of EntryStyle items. Each EntryStyle converts
 * itself with toLegendEntry, which needs that entry's own formColor to be set. Boxed fields stay
 * null when absent, so callers can keep the library's defaults for anything not given.
 */
package com.torrador.newsapp.chart.dto;

import com.torrador.newsapp.chart.dto2.DashStyle;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class SeriesStyle extends TextStyle {
    // f is an integer form code, the same key EntryStyle maps through LegendForm.from; this class
    // only stores the number.
    @SerializedName("f")
    private Integer formColor;

    @SerializedName("flde")
    private DashStyle formDashEffect;

    @SerializedName("flw")
    private Float formLineWidth;

    @SerializedName("fs")
    private Float formSize;

    @SerializedName("fts")
    private Float formTextSize;

    // d, ha, va and o are raw integer codes; nothing here maps them to enum values or checks their
    // range.
    @SerializedName("d")
    private Integer direction;

    @SerializedName("di")
    private Boolean drawIcons;

    @SerializedName("ha")
    private Integer horizontalAlignment;

    @SerializedName("va")
    private Integer verticalAlignment;

    @SerializedName("o")
    private Integer orientation;

    @SerializedName("msp")
    private Float maxSizePercent;

    @SerializedName("ss")
    private Float stackSpace;

    @SerializedName("wwe")
    private Boolean wordWrapEnabled;

    @SerializedName("xes")
    private Float xEntrySpace;

    @SerializedName("yes")
    private Float yEntrySpace;

    // ce, es and ee are three separate EntryStyle lists. Any of them may be null when its key is
    // missing, and the getters return the deserialized lists themselves.
    @SerializedName("ce")
    private List<EntryStyle> centerEntries;

    @SerializedName("es")
    private List<EntryStyle> extraEntries;

    @SerializedName("ee")
    private List<EntryStyle> endEntries;


    public List<EntryStyle> getCenterEntries() {
        return centerEntries;
    }

    public Integer getDirection() {
        return direction;
    }

    public Boolean getDrawIcons() {
        return drawIcons;
    }

    public List<EntryStyle> getExtraEntries() {
        return extraEntries;
    }

    public List<EntryStyle> getEndEntries() {
        return endEntries;
    }

    public Integer getFormColor() {
        return formColor;
    }

    public DashStyle getFormDashEffect() {
        return formDashEffect;
    }

    public Float getFormLineWidth() {
        return formLineWidth;
    }

    public Float getFormSize() {
        return formSize;
    }

    public Float getFormTextSize() {
        return formTextSize;
    }

    public Integer getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public Float getMaxSizePercent() {
        return maxSizePercent;
    }

    public Integer getOrientation() {
        return orientation;
    }

    public Float getStackSpace() {
        return stackSpace;
    }

    public Integer getVerticalAlignment() {
        return verticalAlignment;
    }

    public Boolean getWordWrapEnabled() {
        return wordWrapEnabled;
    }

    public Float getXEntrySpace() {
        return xEntrySpace;
    }

    public Float getYEntrySpace() {
        return yEntrySpace;
    }
}
