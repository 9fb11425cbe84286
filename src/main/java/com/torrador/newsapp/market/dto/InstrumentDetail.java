/*
 * Detailed instrument entry decoded by Gson. It joins ids and titles, status flags, several forms
 * of a rank value, a nested PriceStats group, a list of BaseConfig categories, a free-form
 * parameter map and update-time fields. ListingResponse carries a list of these under key "ts".
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.model.technical.feed.PriceStats;
import com.torrador.newsapp.settings.BaseConfig;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class InstrumentDetail implements DataModel {
    /**
     * The id, update time and both flags are primitives and read as 0 or false when absent, while
     * the other numeric fields are boxed and read as null.
     */
    @SerializedName("i")
    private long id;

    @SerializedName("t")
    private String title;

    @SerializedName("ti")
    private Long titleId;

    @SerializedName("tt")
    private Integer typeId;

    @SerializedName("il")
    private boolean listed;

    @SerializedName("sodc")
    private boolean sodCompleted;

    @SerializedName("rpp")
    private Double relativePerformance;

    /**
     * The rank is held three ways, as an Integer and as two Strings from keys "mrvl", "mrvls" and
     * "mrvlc". Nothing in this class keeps them consistent with each other.
     */
    @SerializedName("mrvl")
    private Integer marketRankValue;

    @SerializedName("mrvls")
    private String marketRankValueShort;

    @SerializedName("mrvlc")
    private String marketRankValueCode;

    @SerializedName("gp")
    private PriceStats group;

    @SerializedName("so")
    private Integer sortOrder;

    @SerializedName("tdc")
    private List<BaseConfig> categories;

    /**
     * With default Gson settings, untyped JSON values land here as Double for numbers, String,
     * Boolean, List or Map, so callers must check and cast each entry.
     */
    @SerializedName("ep")
    private Map<String, Object> extraParams;

    @SerializedName("ut")
    private long updateTime;

    @SerializedName("uts")
    private String updatedText;

    public InstrumentDetail() {
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public PriceStats getGroup() {
        return group;
    }

    public long getId() {
        return id;
    }

    public Integer getMarketRankValue() {
        return marketRankValue;
    }

    public String getMarketRankValueCode() {
        return marketRankValueCode;
    }

    public String getMarketRankValueShort() {
        return marketRankValueShort;
    }

    public Double getRelativePerformance() {
        return relativePerformance;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Long getTitleId() {
        return titleId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public List<BaseConfig> getCategories() {
        return categories;
    }

    public String getUpdatedText() {
        return updatedText;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isListed() {
        return listed;
    }

    public boolean isSodCompleted() {
        return sodCompleted;
    }
}
