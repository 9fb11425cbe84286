/*
 * Section style with string labels under ls and CellStyle cells under ds, plus VisualBaseStyle's
 * value-text keys; nothing here pairs a label with a cell by index.
 */
package com.torrador.newsapp.chart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class SectionStyle extends VisualBaseStyle {
    @SerializedName("ls")
    private List<String> labels;

    @SerializedName("ds")
    private List<CellStyle> cells;


    public List<CellStyle> getCells() {
        return cells;
    }

    public List<String> getLabels() {
        return labels;
    }
}
