/*
 * Decodes a detailed product record. It covers identity and status, publish and display times, a
 * main view with URL, type and width, up to six titled images, day figures kept as strings, and
 * lists of RelatedFile and ReactionItem. Numeric primitives read 0 when absent, while boxed Long
 * and Double fields and all objects stay null. Some decoded values, such as id, sortOrder, ratio
 * and pageCount, have no getter.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductDetail implements DataModel {

    @SerializedName("i")
    private int id;

    @SerializedName("n")
    private String name;

    @SerializedName("st")
    private String status;

    @SerializedName("so")
    private int sortOrder;

    /**
     * publishTime is a primitive long, so a missing key gives 0. displayTime under "dpt" is a
     * boxed Long that stays null when absent, which lets callers tell an unset time from zero.
     */
    @SerializedName("pt")
    private long publishTime;

    @SerializedName("sre")
    private String sourceUrl;

    @SerializedName("d")
    private  String description;

    @SerializedName("dpt")
    private Long displayTime;

    @SerializedName("it")
    private String itemType;

    @SerializedName("vt")
    private String viewType;

    @SerializedName("vu")
    private String viewUrl;

    /**
     * viewWidth is a Double, so a missing width shows as null; callers that unbox it for layout
     * need a null check first.
     */
    @SerializedName("vwth")
    private Double viewWidth;

    @SerializedName("im")
    private String imageUrl;

    /**
     * The six image slots repeat one pattern of title, image and width, keyed i1 through i6 with
     * the suffixes t, m and wth. Adding a seventh slot needs three fields, three keys and three
     * getters that follow the same scheme.
     */
    @SerializedName("i1t")
    private String i1Title;

    @SerializedName("i1m")
    private String i1Image;

    @SerializedName("i1wth")
    private Double i1Width;

    @SerializedName("i2t")
    private String i2Title;

    @SerializedName("i2m")
    private String i2Image;

    @SerializedName("i2wth")
    private Double i2Width;

    @SerializedName("i3t")
    private String i3Title;

    @SerializedName("i3m")
    private String i3Image;

    @SerializedName("i3wth")
    private Double i3Width;

    @SerializedName("i4t")
    private String i4Title;

    @SerializedName("i4m")
    private String i4Image;

    @SerializedName("i4wth")
    private Double i4Width;

    @SerializedName("i5t")
    private String i5Title;

    @SerializedName("i5m")
    private String i5Image;

    @SerializedName("i5wth")
    private Double i5Width;

    @SerializedName("i6t")
    private String i6Title;

    @SerializedName("i6m")
    private String i6Image;

    @SerializedName("i6wth")
    private Double i6Width;

    /**
     * ratio is a primitive double, so a missing "ar" decodes as 0.0 rather than null.
     */
    @SerializedName("ar")
    private double ratio;

    /**
     * The three day values stay as strings formatted by the server; nothing here parses them.
     */
    @SerializedName("dl")
    private String dayLow;

    @SerializedName("dlt")
    private String dayLimit;

    @SerializedName("dc")
    private String dayChange;

    /**
     * fundFlows holds RelatedFile entries and relatedStocks holds ReactionItem entries. Both
     * getters return the list as decoded, which is null if its key is missing.
     */
    @SerializedName("ff")
    private List<RelatedFile> fundFlows;

    @SerializedName("rs")
    private List<ReactionItem> relatedStocks;

    @SerializedName("pc")
    private int pageCount;


    public String getName() {
        return name;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public List<ReactionItem> getRelatedStocks() {
        return relatedStocks;
    }

    public String getStatus() {
        return status;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getViewType() {
        return viewType;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public Double getViewWidth() {
        return viewWidth;
    }

    public String getDescription() {
        return description;
    }

    public String getDayLow() {
        return dayLow;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public String getDayChange() {
        return dayChange;
    }
    public Long getDisplayTime() {
        return displayTime;
    }

    public List<RelatedFile> getFundFlows() {
        return fundFlows;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemType() {
        return itemType;
    }

    public String getI1Image() {
        return i1Image;
    }

    public String getI1Title() {
        return i1Title;
    }

    public Double getI1Width() {
        return i1Width;
    }

    public String getI2Image() {
        return i2Image;
    }

    public String getI2Title() {
        return i2Title;
    }

    public Double getI2Width() {
        return i2Width;
    }

    public String getI3Image() {
        return i3Image;
    }

    public String getI3Title() {
        return i3Title;
    }

    public Double getI3Width() {
        return i3Width;
    }

    public String getI4Image() {
        return i4Image;
    }

    public String getI4Title() {
        return i4Title;
    }

    public Double getI4Width() {
        return i4Width;
    }

    public String getI5Image() {
        return i5Image;
    }

    public String getI5Title() {
        return i5Title;
    }

    public Double getI5Width() {
        return i5Width;
    }

    public String getI6Image() {
        return i6Image;
    }

    public String getI6Title() {
        return i6Title;
    }

    public Double getI6Width() {
        return i6Width;
    }
}
