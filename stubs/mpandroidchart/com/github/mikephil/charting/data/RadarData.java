// Stand-in for MPAndroidChart 3.0.x's RadarData, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {

    public RadarData(List<IRadarDataSet> dataSets) {
        super(dataSets);
    }

    /**
     * The labels written at the ends of the web's spokes.
     */
    public void setLabels(List<String> labels) {
    }
}
