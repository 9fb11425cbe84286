/*
 * Layout settings on top of BaseConfig: an outer margin, a row offset and a responsive flag. Pie
 * and radar settings extend it.
 */
package com.torrador.newsapp.settings;

import com.google.gson.annotations.SerializedName;

public class LayoutSettings extends BaseConfig {

    @SerializedName("mo")
    private Float marginOuter;

    @SerializedName("ro")
    private Float rowOffset;

    @SerializedName("re")
    private Boolean responsiveEnabled;

    public Float getMarginOuter() {
        return marginOuter;
    }

    public Float getRowOffset() {
        return rowOffset;
    }

    public Boolean getResponsiveEnabled() {
        return responsiveEnabled;
    }

}
