/*
 * Alert repeat modes, once or forever, each with an int code, an icon and a localised label.
 */
package com.torrador.newsapp.enums;

import android.content.Context;

import com.torrador.newsapp.R;

public enum RepeatMode {
    REPEAT_ONCE(1),
    REPEAT_FOREVER(2);

    private final int value;

    RepeatMode(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code other than 1 or 2; for example, fromValue(0) gives null, so
     * callers must check the result.
     */
    public static RepeatMode fromValue(int value) {
        for (RepeatMode mode: RepeatMode.values()) {
            if (mode.getValue() == value)
                return mode;
        }
        return null;
    }

    public int getValue() {
        return this.value;
    }

    public int getDrawableResId() {
        switch (this) {
            case REPEAT_ONCE:
                return R.drawable.ic_alert_package_repeat_mode_once;
            case REPEAT_FOREVER:
                return R.drawable.ic_alert_package_repeat_mode_forever;
        }
        // Fallback for a constant without a case; both current constants have one.
        return R.drawable.empty_image;
    }

    public String getLabel(Context context) {
        switch (this) {
            case REPEAT_ONCE:
                return context.getString(R.string.alert_repeat_mode_once);
            case REPEAT_FOREVER:
                return context.getString(R.string.alert_repeat_mode_forever);
        }
        return "";
    }
}
