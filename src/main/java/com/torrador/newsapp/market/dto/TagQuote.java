/*
 * Pairs a TagItem under "t" with the PriceStats under "bsmmi", so a tag's percent changes can be
 * read through getQuote.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class TagQuote implements DataModel {

    public PriceStats getQuote() {
        return quote;
    }

    @SerializedName("bsmmi")
    private PriceStats quote;

    public TagItem getTag() {
        return tag;
    }

    @SerializedName("t")
    private TagItem tag;

}
