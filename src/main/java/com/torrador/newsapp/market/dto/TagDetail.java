/*
 * Instrument tag record holding names, type id, code and name, a timestamp, two flags and a list
 * of exchange names. QuoteDetailBundle holds one. The selected flag is the only value callers can
 * change, through setSelected.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagDetail implements DataModel {
    @SerializedName("n")
    private String name;

    @SerializedName("fn")
    private String fullName;

    @SerializedName("ti")
    private int instrumentType;

    @SerializedName("tt")
    private int instrumentTypeCode;

    @SerializedName("ttn")
    private String instrumentTypeName;

    /**
     * The timestamp is a boxed Double, so getTimestamp can return null and must be checked before
     * unboxing.
     */
    @SerializedName("ts")
    private Double timestamp;

    @SerializedName("it")
    private boolean trending;

    @SerializedName("s")
    private boolean selected;

    @SerializedName("en")
    private List<String> exchangeNames;

    public TagDetail() {
    }

    public List<String> getExchangeNames() {
        return exchangeNames;
    }

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }

    public int getInstrumentType() {
        return instrumentType;
    }

    public int getInstrumentTypeCode() {
        return instrumentTypeCode;
    }

    public String getInstrumentTypeName() {
        return instrumentTypeName;
    }

    public Double getTimestamp() {
        return timestamp;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isTrending() {
        return trending;
    }

    /**
     * Overwrites the value parsed from key "s", so after this call the object no longer matches
     * what was received.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
