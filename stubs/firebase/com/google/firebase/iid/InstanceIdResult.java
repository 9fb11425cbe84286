/*
 * Stand-in for Firebase, written from the app's calls: the served Firebase libraries do not start
 * without a Google project's keys (google-services), and no served version has all the classes
 * the app uses. It works on the device alone: ids and tokens are made and kept on the device,
 * events, user properties and topics are dropped, and no push message ever arrives.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
