package com.torrador.newsapp.utils.notification;

/**
 * The kinds of screen a push notification, a deep link or a widget tap can open. The value is
 * what travels as "nt". No code or comment gives the server's numbers, so they follow the order
 * in which HomeActivity.handleNotification lists the types, from 1.
 */
public enum NotificationType {
    TYPE_ALERT_ALARM(1),
    TYPE_CALENDAR_ITEM(2),
    TYPE_USER_PROFILE(3),
    TYPE_NEWS_DETAILS(4),
    TYPE_TAG_NEWS(5),
    TYPE_NEWS_SOURCE_NEWS(6),
    TYPE_SHOP(7),
    TYPE_PREMIUM_SERVICES(8),
    TYPE_PRODUCT_DETAILS(9);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the type with the given value, or null when none has it.
     */
    public static NotificationType fromValue(int value) {
        for (NotificationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
