// Stand-in for MPAndroidChart 3.0.x's Legend, which can't be had here because the registry doesn't
// serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import java.util.List;

public class Legend extends ComponentBase {

    public enum LegendForm {
        NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    public void setEntries(List<LegendEntry> entries) {
    }

    public void setExtra(List<LegendEntry> entries) {
    }

    /**
     * Fixed entries that replace the ones a chart would compute from its data sets.
     */
    public void setCustom(List<LegendEntry> entries) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
    }

    public void setOrientation(LegendOrientation value) {
    }

    public void setDrawInside(boolean value) {
    }

    public void setDirection(LegendDirection pos) {
    }

    public void setForm(LegendForm shape) {
    }

    public void setFormSize(float size) {
    }

    public void setFormLineWidth(float size) {
    }

    public void setFormLineDashEffect(DashPathEffect dashPathEffect) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setFormToTextSpace(float space) {
    }

    public void setStackSpace(float space) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setMaxSizePercent(float maxSize) {
    }
}
