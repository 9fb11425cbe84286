/*
 * Holds a title and seven price levels: three resistance levels, a pivot and three support levels.
 * Each level is a boxed Double, so a level the server omits stays null and its getter returns
 * null. Unboxing that value into a double without a check throws NullPointerException.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class PriceLevels implements DataModel {

    @SerializedName("r3")
    private Double resistance3;

    @SerializedName("r2")
    private Double resistance2;

    @SerializedName("r1")
    private Double resistance1;

    @SerializedName("p")
    private Double pivot;

    @SerializedName("s1")
    private Double support1;

    @SerializedName("s2")
    private Double support2;

    @SerializedName("s3")
    private Double support3;

    @SerializedName("title")
    private String title;


    public String getTitle() {
        return title;
    }

    public Double getPivot() {
        return pivot;
    }

    public Double getResistance1() {
        return resistance1;
    }

    public Double getResistance2() {
        return resistance2;
    }

    public Double getResistance3() {
        return resistance3;
    }

    public Double getSupport1() {
        return support1;
    }

    public Double getSupport2() {
        return support2;
    }

    public Double getSupport3() {
        return support3;
    }
}
