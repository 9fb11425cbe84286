/*
 * Text label placed at a point: TextStyle's text settings plus a Point position, the text and an
 * integer angle, each null when its key is missing.
 */
package com.torrador.newsapp.chart.dto;

import com.torrador.newsapp.chart.dto2.Point;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess, unused"})
public class PointLabelStyle extends TextStyle {
    @SerializedName("p")
    private Point position;

    @SerializedName("t")
    private String text;

    @SerializedName("ta")
    private Integer textAngle;

    public Point getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public Integer getTextAngle() {
        return textAngle;
    }
}
