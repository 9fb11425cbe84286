/*
 * Stand-in for the Amplitude analytics SDK (com.amplitude.api), which the registries reachable here
 * do not serve and which uploads to its own servers. It answers as a device that cannot reach
 * them: events, the user and device ids and the user properties are neither kept nor sent.
 */
package com.amplitude.api;

import org.json.JSONObject;

/**
 * A set of user property operations; only "set" is used here.
 */
public class Identify {

    public Identify set(String property, int value) {
        return this;
    }

    public Identify set(String property, long value) {
        return this;
    }

    public Identify set(String property, float value) {
        return this;
    }

    public Identify set(String property, double value) {
        return this;
    }

    public Identify set(String property, String value) {
        return this;
    }

    public Identify set(String property, JSONObject value) {
        return this;
    }
}
