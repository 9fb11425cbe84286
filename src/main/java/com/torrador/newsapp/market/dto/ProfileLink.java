/*
 * Decodes a small record with a name, a description, a colour string, an edit time and a boolean
 * flag; UserProfile holds one under "ls". A missing flag decodes as false, and a missing edit time
 * decodes as 0.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class ProfileLink implements DataModel {

    public String getHexColor() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public long getEditTime() {
        return editTime;
    }

    public String getName() {
        return name;
    }

    public boolean isColorHidden() {
        return enabled;
    }

    @SerializedName("n")
    private String name;

    @SerializedName("d")
    private String description;

    @SerializedName("c")
    private String cover;

    @SerializedName("edt")
    private long editTime;

    @SerializedName("e")
    private boolean enabled;

}
