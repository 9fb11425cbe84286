// Stand-in for MPAndroidChart 3.0.x's Highlight, which can't be had here because the registry
// doesn't serve the library.
package com.github.mikephil.charting.highlight;

/**
 * The value a chart highlights. No value is highlighted here, so it holds none.
 */
public class Highlight {
}
