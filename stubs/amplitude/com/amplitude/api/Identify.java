/*
 * Stand-in for the Amplitude analytics SDK (com.amplitude.api), which the registries reachable here
 * do not serve and which uploads to its own servers. It answers as a device that cannot reach
 * them: events, the user and device ids and the user properties are kept on the device (in
 * memory) and never sent.
 */
package com.amplitude.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A set of user property operations; only "set" is used here.
 */
public class Identify {

    final JSONObject setProperties = new JSONObject();

    public Identify set(String property, int value) {
        return setValue(property, value);
    }

    public Identify set(String property, long value) {
        return setValue(property, value);
    }

    public Identify set(String property, float value) {
        return setValue(property, value);
    }

    public Identify set(String property, double value) {
        return setValue(property, value);
    }

    public Identify set(String property, String value) {
        return setValue(property, value);
    }

    public Identify set(String property, JSONObject value) {
        return setValue(property, value);
    }

    private Identify setValue(String property, Object value) {
        try {
            setProperties.put(property, value);
        } catch (JSONException e) {
            // A NaN or infinite number is not a JSON value: that property is left out.
        }
        return this;
    }
}
