/*
 * Pairs a TagItem with a visibility flag and, unlike most classes here, does not implement
 * DataModel.
 */
package com.torrador.newsapp.market.dto;

import com.google.gson.annotations.SerializedName;

public class TagVisibility {

    @SerializedName("t")
    private TagItem tag;

    @SerializedName("vl")
    private Boolean visible;


    public TagItem getTag() {
        return tag;
    }

    /**
     * A missing "vl" leaves the Boolean null, and this method treats that case as visible.
     * Returning the field directly would unbox null and throw NullPointerException.
     */
    public boolean isVisible() {
        if (visible == null) {
            return true;
        }
        return visible;
    }
}
