// Stand-in for MPAndroidChart 3.0.x's PieDataSet, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    /**
     * Where a slice's label or value is written.
     */
    public enum ValuePosition {
        INSIDE_SLICE, OUTSIDE_SLICE
    }

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float spaceDp) {
    }

    public void setAutomaticallyDisableSliceSpacing(boolean autoDisable) {
    }

    public void setSelectionShift(float shift) {
    }

    public void setXValuePosition(ValuePosition xValuePosition) {
    }

    public void setYValuePosition(ValuePosition yValuePosition) {
    }

    public void setValueLineColor(int valueLineColor) {
    }

    public void setValueLineWidth(float valueLineWidth) {
    }

    public void setValueLinePart1OffsetPercentage(float valueLinePart1OffsetPercentage) {
    }

    public void setValueLinePart1Length(float valueLinePart1Length) {
    }

    public void setValueLinePart2Length(float valueLinePart2Length) {
    }

    public void setValueLineVariableLength(boolean valueLineVariableLength) {
    }
}
