/*
 * Choices read by RealmRealtimeController's change listener when deciding to refresh after its
 * first change.
 */
package com.torrador.newsapp.callbacks;

public enum RefreshPolicy {
    REFRESH_DISABLED,
    REFRESH_AFTER_FIRST_LOAD,
    REFRESH_AFTER_FIRST_LOAD_IF_NO_DATA,
    REFRESH_AFTER_EACH_LOAD,
    REFRESH_AFTER_EACH_LOAD_IF_NO_DATA,
    REFRESH_AFTER_FIRST_LOAD_AND_THEN_RETURN_DATA,
}
