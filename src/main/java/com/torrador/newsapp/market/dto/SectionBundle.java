/*
 * Pairs a NamedItem heading under "c" with the StockItem list under "ps"; either getter returns
 * null when its key is absent.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionBundle implements DataModel {

    @SerializedName("ps")
    private List<StockItem> items;

    @SerializedName("c")
    private NamedItem section;


    public NamedItem getSection() {
        return section;
    }

    public List<StockItem> getItems() {
        return items;
    }
}
