/*
 * Stand-in for the Amplitude analytics SDK (com.amplitude.api), which the registries reachable here
 * do not serve and which uploads to its own servers. It answers as a device that cannot reach
 * them: events, the user and device ids and the user properties are neither kept nor sent.
 */
package com.amplitude.api;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class AmplitudeClient {

    AmplitudeClient() {
    }

    public synchronized AmplitudeClient initialize(Context context, String apiKey) {
        return this;
    }

    /**
     * Sessions are not split by foreground and background here, so there is nothing to watch.
     */
    public AmplitudeClient enableForegroundTracking(Application app) {
        return this;
    }

    public synchronized AmplitudeClient trackSessionEvents(boolean trackingSessionEvents) {
        return this;
    }

    public void logEvent(String eventType) {
    }

    public synchronized void logEvent(String eventType, JSONObject eventProperties) {
    }

    public synchronized AmplitudeClient setUserId(String userId) {
        return this;
    }

    public synchronized AmplitudeClient setDeviceId(String deviceId) {
        return this;
    }

    public synchronized void setUserProperties(JSONObject properties) {
    }

    public void identify(Identify identify, boolean outOfSession) {
    }
}
