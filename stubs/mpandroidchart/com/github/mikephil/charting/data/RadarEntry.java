// Stand-in for MPAndroidChart 3.0.x's RadarEntry, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.data;

/**
 * A radar value: the entry's y; its x is unused.
 */
public class RadarEntry extends Entry {

    public RadarEntry(float value, Object data) {
        super(0f, value, data);
    }
}
