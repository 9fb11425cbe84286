/*
 * Describes a file by display name, file name and an int type, plus a list of strings under "so"
 * and a remote flag. ProductDetail carries a list of these as fundFlows. getSupportedTypes returns
 * null if "so" is missing, and isRemote returns false in that case.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelatedFile implements DataModel {

    public String getDisplayName() {
        return displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    @SerializedName("dn")
    private String displayName;

    @SerializedName("fn")
    private String fileName;

    @SerializedName("ft")
    private int fileType;

    @SerializedName("so")
    private List<String> supportedTypes;

    @SerializedName("r")
    private boolean remote;

    public List<String> getSupportedTypes() {
        return supportedTypes;
    }

    public boolean isRemote() {
        return remote;
    }
}
