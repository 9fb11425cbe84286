/*
 * Gson fills a label and a formatter for each axis from the keys "xp", "xvf", "yp" and "yvf".
 * DualValueMarkerView reads all four getters and treats a null formatter, or a null or empty
 * label, as absent.
 */
package com.torrador.newsapp.chart.data;

import com.torrador.newsapp.chart.formatter.ValueFormatter;
import com.google.gson.annotations.SerializedName;

public class PointValue extends ValueBase {
    /**
     * The x pair is applied to e.getX() and the y pair to e.getY().
     */
    @SerializedName("xp")
    private String xLabel;

    @SerializedName("xvf")
    private ValueFormatter xFormatter;

    @SerializedName("yp")
    private String yLabel;

    @SerializedName("yvf")
    private ValueFormatter yFormatter;

    public String getXLabel() {
        return xLabel;
    }

    public ValueFormatter getXFormatter() {
        return xFormatter;
    }

    public String getYLabel() {
        return yLabel;
    }

    public ValueFormatter getYFormatter() {
        return yFormatter;
    }
}
