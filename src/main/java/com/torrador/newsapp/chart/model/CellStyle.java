/*
 * One cell in SectionStyle's ds list: header-cell drawing settings plus the ValueEntry elements
 * under e, built on FieldStyle's line and fill keys.
 */
package com.torrador.newsapp.chart.model;

import com.torrador.newsapp.chart.element.ValueEntry;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class CellStyle extends FieldStyle {
    @SerializedName("dhce")
    private Boolean drawHeaderCell;

    @SerializedName("hcfc")
    private String headerCellFont;

    // Inner and outer radius (hcir, hcor) are separate floats read as given; nothing here orders
    // them or checks their range.
    @SerializedName("hcir")
    private Float headerCellInnerRadius;

    @SerializedName("hcor")
    private Float headerCellOuterRadius;

    @SerializedName("hcsw")
    private Float headerCellStrokeWidth;

    // hcsa is an integer alignment code stored raw. hcfc is the header font as a plain string,
    // just as TextStyle holds tf.
    @SerializedName("hcsa")
    private Integer headerCellAlign;

    @SerializedName("hcsc")
    private String headerCellColor;

    @SerializedName("e")
    private List<ValueEntry> cellElements;


    public Boolean getDrawHeaderCell() {
        return drawHeaderCell;
    }

    public List<ValueEntry> getCellElements() {
        return cellElements;
    }

    public String getHeaderCellFont() {
        return headerCellFont;
    }

    public Float getHeaderCellInnerRadius() {
        return headerCellInnerRadius;
    }

    public Float getHeaderCellOuterRadius() {
        return headerCellOuterRadius;
    }

    public Integer getHeaderCellAlign() {
        return headerCellAlign;
    }

    public String getHeaderCellColor() {
        return headerCellColor;
    }

    public Float getHeaderCellStrokeWidth() {
        return headerCellStrokeWidth;
    }
}
