/*
 * Device categories with int codes; from maps an unknown code, such as 5, to UNKNOWN rather than
 * returning null.
 */
package com.torrador.newsapp.enums;

public enum DeviceType {
    UNKNOWN(0),
    PHONE(1),
    TABLET(2);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public static DeviceType from(int value) {
        for (DeviceType type : DeviceType.values()) {
            if (type.getValue() == value)
                return type;
        }
        return UNKNOWN;
    }

    public int getValue() {
        return this.value;
    }
}
