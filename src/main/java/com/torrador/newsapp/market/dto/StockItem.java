/*
 * Decodes one listed item with id, name, sort order, status, item type, image, ratio and two
 * times. Its keys "i", "n", "so", "st", "it", "pt", "dpt", "im" and "ar" match the same fields in
 * ProductDetail. publishTime reads 0 when absent, while delayedPublishTime stays null.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class StockItem implements DataModel {

    public double getRatio() {
        return ratio;
    }

    public Long getDelayedPublishTime() {
        return delayedPublishTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemType() {
        return itemType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getStatus() {
        return status;
    }

    @SerializedName("i")
    private int id;

    @SerializedName("n")
    private String name;

    @SerializedName("so")
    private int sortOrder;

    @SerializedName("st")
    private String status;

    @SerializedName("it")
    private String itemType;

    @SerializedName("pt")
    private long publishTime;

    /**
     * Unboxing the Long returned by getDelayedPublishTime without a null check throws
     * NullPointerException when "dpt" was missing.
     */
    @SerializedName("dpt")
    private Long delayedPublishTime;

    @SerializedName("im")
    private String imageUrl;

    @SerializedName("ar")
    private double ratio;
}
