/*
 * Decodes a named entry with an index, a name and a sort order. SectionBundle uses it under "c" as
 * the heading for its StockItem list, and only the name has a getter.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class NamedItem implements DataModel {

    public String getName() {
        return name;
    }

    @SerializedName("i")
    private int index;

    @SerializedName("n")
    private String name;

    @SerializedName("so")
    private int sortOrder;
}
