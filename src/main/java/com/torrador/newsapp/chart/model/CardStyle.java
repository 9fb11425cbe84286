/*
 * Style for one marker data set in MarkerGroupStyle's ds list: card colours, radii, inset and draw
 * flags, a list of ScatterEntry points under e, and a card limit. These sit on top of the fill,
 * highlight, header and item keys of its parent classes.
 */
package com.torrador.newsapp.chart.model;

import com.torrador.newsapp.chart.element.ScatterEntry;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class CardStyle extends FieldStyle {
    // cc is a single card colour and ccs a list of colours; both can be present, and this class
    // keeps both without choosing one.
    @SerializedName("cc")
    private String cardColor;

    @SerializedName("cch")
    private String cardHeaderColor;
    @SerializedName("ccs")
    private List<String> cardColors;

    @SerializedName("chr")
    private Float cardHeaderRadius;

    @SerializedName("cr")
    private Float cardRadius;

    @SerializedName("ci")
    private Float cardInset;

    @SerializedName("dch")
    private Boolean drawCardHeader;

    @SerializedName("dc")
    private Boolean drawCard;


    @SerializedName("e")
    private List<ScatterEntry> cardElements;

    // m is an Integer, so a missing key gives null rather than zero; no limit is applied to
    // cardElements here.
    @SerializedName("m")
    private Integer maxCards;


    public String getCardColor() {
        return cardColor;
    }

    public String getCardHeaderColor() {
        return cardHeaderColor;
    }

    public List<String> getCardColors() {
        return cardColors;
    }

    public Float getCardHeaderRadius() {
        return cardHeaderRadius;
    }

    public Float getCardRadius() {
        return cardRadius;
    }

    public Float getCardInset() {
        return cardInset;
    }

    public Boolean getDrawCardHeader() {
        return drawCardHeader;
    }

    public Boolean getDrawCard() {
        return drawCard;
    }

    public List<ScatterEntry> getCardElements() {
        return cardElements;
    }

    public Integer getMaxCards() {
        return maxCards;
    }
}
