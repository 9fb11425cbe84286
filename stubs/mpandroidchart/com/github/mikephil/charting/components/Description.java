// Stand-in for MPAndroidChart 3.0.x's Description, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

public class Description extends ComponentBase {

    public void setText(String text) {
    }

    public void setPosition(float x, float y) {
    }

    public void setTextAlign(Paint.Align align) {
    }
}
