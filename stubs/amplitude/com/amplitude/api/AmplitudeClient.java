/*
 * Stand-in for the Amplitude analytics SDK (com.amplitude.api), which the registries reachable here
 * do not serve and which uploads to its own servers. It answers as a device that cannot reach
 * them: events, the user and device ids and the user properties are kept on the device (in
 * memory) and never sent.
 */
package com.amplitude.api;

import android.app.Application;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AmplitudeClient {

    /**
     * An event as it was logged, with the ids in force at that moment.
     */
    public static class Event {
        public final String eventType;
        public final JSONObject properties;
        public final String userId;
        public final String deviceId;

        Event(String eventType, JSONObject properties, String userId, String deviceId) {
            this.eventType = eventType;
            this.properties = properties;
            this.userId = userId;
            this.deviceId = deviceId;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private final JSONObject userProperties = new JSONObject();
    private String apiKey;
    private String userId;
    private String deviceId;
    private boolean trackingSessionEvents;

    AmplitudeClient() {
    }

    public synchronized AmplitudeClient initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    /**
     * Sessions are not split by foreground and background here, so there is nothing to watch.
     */
    public AmplitudeClient enableForegroundTracking(Application app) {
        return this;
    }

    /**
     * Once on, a session_start event marks the session that is running.
     */
    public synchronized AmplitudeClient trackSessionEvents(boolean trackingSessionEvents) {
        if (trackingSessionEvents && !this.trackingSessionEvents) {
            logEvent("session_start");
        }
        this.trackingSessionEvents = trackingSessionEvents;
        return this;
    }

    public void logEvent(String eventType) {
        logEvent(eventType, null);
    }

    public synchronized void logEvent(String eventType, JSONObject eventProperties) {
        events.add(new Event(eventType, eventProperties, userId, deviceId));
    }

    public synchronized AmplitudeClient setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public synchronized AmplitudeClient setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * Each property given replaces the one of the same name.
     */
    public synchronized void setUserProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                userProperties.put(key, properties.get(key));
            } catch (JSONException e) {
                // Not reached: the key was just read from properties.
            }
        }
    }

    /**
     * Applies the "set" operations of the identify to the user properties. outOfSession only
     * tells the server not to count it in a session, so it changes nothing here.
     */
    public void identify(Identify identify, boolean outOfSession) {
        setUserProperties(identify.setProperties);
    }

    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized JSONObject getUserProperties() {
        try {
            return new JSONObject(userProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
