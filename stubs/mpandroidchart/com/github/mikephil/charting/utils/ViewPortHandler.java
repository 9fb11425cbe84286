// Stand-in for MPAndroidChart 3.0.x's ViewPortHandler, which can't be had here because the registry
// doesn't serve the library. Nothing is drawn, so it keeps nothing.
package com.github.mikephil.charting.utils;

/**
 * The chart's visible area; the value formatters receive it.
 */
public class ViewPortHandler {
}
