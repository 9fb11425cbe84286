package com.torrador.newsapp;

public final class AppConstants {

    /**
     * Null leaves the default tracker unset. TorraDorApplication checks it for null or empty
     * before use.
     */
    public static final String defaultTrackerToken = null;
}
