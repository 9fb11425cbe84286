/*
 * User roles with int codes that jump from 2 to 10; from maps an unmatched code, such as 3, to
 * UNKNOWN.
 */
package com.torrador.newsapp.enums;

import android.content.Context;

import com.torrador.newsapp.R;

public enum UserRole {
    UNKNOWN(0),
    GUEST(1),
    REGISTERED(2),
    SUPERUSER(10);

    private final int value;

    UserRole(int value) {
        this.value = value;
    }

    public static UserRole from(int value) {
        for (UserRole role : UserRole.values()) {
            if (role.getValue() == value)
                return role;
        }
        return UNKNOWN;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Display name for the role; UNKNOWN shows the title_others string rather than an empty one.
     */
    public String getStringValue(Context context) {
        switch (this) {
            case UNKNOWN:
                return context.getString(R.string.title_others);
            case GUEST:
                return context.getString(R.string.guest);
            case REGISTERED:
                return context.getString(R.string.member);
            case SUPERUSER:
                return context.getString(R.string.analyst);
        }
        return "";
    }
}
