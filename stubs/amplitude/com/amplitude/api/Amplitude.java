/*
 * Stand-in for the Amplitude analytics SDK (com.amplitude.api), which the registries reachable here
 * do not serve and which uploads to its own servers. It answers as a device that cannot reach
 * them: events, the user and device ids and the user properties are neither kept nor sent.
 */
package com.amplitude.api;

public class Amplitude {

    private static AmplitudeClient instance;

    public static synchronized AmplitudeClient getInstance() {
        if (instance == null) {
            instance = new AmplitudeClient();
        }
        return instance;
    }
}
