/*
 * Client platforms with int codes; from maps any code other than 0, 1 or 2 to UNKNOWN instead of
 * null.
 */
package com.torrador.newsapp.enums;

public enum Platform {
    UNKNOWN(0),
    ANDROID(1),
    IOS(2);

    private final int value;

    Platform(int value) {
        this.value = value;
    }

    public static Platform from(int value) {
        for (Platform type : Platform.values()) {
            if (type.getValue() == value)
                return type;
        }
        return UNKNOWN;
    }

    public int getValue() {
        return this.value;
    }
}
