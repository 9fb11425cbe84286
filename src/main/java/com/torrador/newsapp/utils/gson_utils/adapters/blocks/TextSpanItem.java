package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

import com.google.gson.annotations.SerializedName;

/**
 * A run of styled text, inside RichTextBlock "sp" or on its own ("et": "span"). The color is a
 * color string such as "#D32F2F"; a null or empty color keeps the theme's text color.
 */
public class TextSpanItem extends ContentBlock {
    @SerializedName("t")
    private String text;
    @SerializedName("c")
    private String color;
    @SerializedName("u")
    private String url;
    @SerializedName("b")
    private boolean bold;
    @SerializedName("it")
    private boolean italic;
    @SerializedName("ul")
    private boolean underline;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }
}
