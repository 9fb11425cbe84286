/*
 * Stand-in for Firebase, written from the app's calls: the served Firebase libraries do not start
 * without a Google project's keys (google-services), and no served version has all the classes
 * the app uses. It works on the device alone: ids and tokens are made and kept on the device,
 * events, user properties and topics are dropped, and no push message ever arrives.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
    }

    public synchronized void setUserProperty(String name, String value) {
    }

    public synchronized void setUserId(String id) {
    }

    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
