package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

/**
 * An indicator an alert criterion can watch, from alerts/tags_and_types ("ets"). The data type
 * tells CreateAlertActivity which value the criterion takes; null means none.
 */
public class IndicatorInfo implements DataModel {

    @SerializedName("i")
    private int id;

    @SerializedName("n")
    private String name;

    @SerializedName("dt")
    private String dataType;

    @SerializedName("im")
    private boolean important;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    public boolean isImportant() {
        return important;
    }
}
