/*
 * Alert delivery modes, each holding an int code used by fromValue and mapping to an icon and a
 * localised label.
 */
package com.torrador.newsapp.enums;

import android.content.Context;

import com.torrador.newsapp.R;

public enum AlertMode {
    NOTIFICATION(1),
    FULL_PAGE_ALARM(2),
    FULL_PAGE_SOUND(3);

    private final int value;

    AlertMode(int value) {
        this.value = value;
    }

    /**
     * Linear search over the codes; an unknown code such as 0 or 4 returns null, so callers must
     * check the result before calling other methods on it.
     */
    public static AlertMode fromValue(int value) {
        for (AlertMode mode : AlertMode.values()) {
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
            case NOTIFICATION:
                return R.drawable.ic_alert_package_mode_notification;
            case FULL_PAGE_ALARM:
                return R.drawable.ic_alert_package_mode_alarm;
            case FULL_PAGE_SOUND:
                return R.drawable.ic_alert_package_mode_no_notification;
        }
        // Every current constant has a case, so this fallback is reached only by a constant added
        // without one.
        return R.drawable.empty_image;
    }

    public String getLabel(Context context) {
        switch (this) {
            case NOTIFICATION:
                return context.getString(R.string.alert_mode_notification);
            case FULL_PAGE_ALARM:
                return context.getString(R.string.alert_mode_full_page_alarm);
            case FULL_PAGE_SOUND:
                return context.getString(R.string.alert_mode_full_page_sound);
        }
        return "";
    }
}
