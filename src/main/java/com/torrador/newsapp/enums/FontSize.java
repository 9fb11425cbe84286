/*
 * Text size settings with int codes 0 to 4, each giving a scale factor and a localised label.
 */
package com.torrador.newsapp.enums;

import android.content.Context;

import com.torrador.newsapp.R;

public enum FontSize {
    VERY_SMALL(0),
    SMALL(1),
    MEDIUM(2),
    LARGE(3),
    VERY_LARGE(4);

    private final int value;

    FontSize(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to MEDIUM, so from(9) gives MEDIUM and getScale then returns 1.0,
     * leaving text at its base size.
     */
    public static FontSize from(int value) {
        for (FontSize size : FontSize.values()) {
            if (size.getValue() == value)
                return size;
        }
        return MEDIUM;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Factor relative to MEDIUM's 1.0: for a base size of 16, VERY_SMALL gives 12, SMALL 14.4,
     * LARGE 17.6 and VERY_LARGE 20.
     */
    public float getScale() {
        switch (this) {
            case VERY_LARGE:
                return 1.25f;
            case LARGE:
                return 1.1f;
            case MEDIUM:
                return 1.0f;
            case SMALL:
                return 0.9f;
            case VERY_SMALL:
                return 0.75f;
        }
        return 1.0f;
    }

    public String getLabel(Context context) {
        switch (this) {
            case VERY_LARGE:
                return context.getString(R.string.font_size_very_large);
            case LARGE:
                return context.getString(R.string.font_size_large);
            case MEDIUM:
                return context.getString(R.string.font_size_medium);
            case SMALL:
                return context.getString(R.string.font_size_small);
            case VERY_SMALL:
                return context.getString(R.string.font_size_very_small);
        }
        return "";
    }
}
