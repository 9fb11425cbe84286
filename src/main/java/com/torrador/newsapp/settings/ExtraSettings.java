/*
 * Intermediate layer for axis-based charts, adding session, time-zone and data flags plus two
 * ZoomStyle objects under "lya" and "rya" on top of BaseConfig. Bar, bubble, candlestick,
 * combined, line and scatter settings extend it, each adding its own "cd" object.
 */
package com.torrador.newsapp.settings;

import com.torrador.newsapp.chart.dto.ZoomStyle;
import com.google.gson.annotations.SerializedName;

public class ExtraSettings extends BaseConfig {

    @SerializedName("de")
    private Boolean dataEnabled;

    /**
     * The left and right ranges are separate keys; either may be absent and then reads as null on
     * its own.
     */
    @SerializedName("lya")
    private ZoomStyle leftRange;

    @SerializedName("pze")
    private Boolean prePostEnabled;

    @SerializedName("rya")
    private ZoomStyle rightRange;

    @SerializedName("se")
    private Boolean sessionEnabled;

    @SerializedName("sxe")
    private Boolean sessionExtendedEnabled;

    @SerializedName("sye")
    private Boolean sessionYearEnabled;

    @SerializedName("dtze")
    private Boolean timeZoneEnabled;

    public Boolean getSessionEnabled() { return sessionEnabled; }

    public Boolean getSessionExtendedEnabled() { return sessionExtendedEnabled; }

    public Boolean getSessionYearEnabled() { return sessionYearEnabled; }

    public Boolean getTimeZoneEnabled() { return timeZoneEnabled; }

    public Boolean getDataEnabled() {
        return dataEnabled;
    }

    public ZoomStyle getLeftRange() {
        return leftRange;
    }

    public Boolean getPrePostEnabled() {
        return prePostEnabled;
    }

    public ZoomStyle getRightRange() {
        return rightRange;
    }

}
