/*
 * Stand-in for the Metrix analytics SDK (ir.metrix.sdk), which the registries reachable here do not
 * serve and which reports to its own servers. It answers as a device that cannot reach them:
 * events are dropped, a session id is made on the device, and no user id ever comes back from the
 * server.
 */
package ir.metrix.sdk;

import android.content.Context;

public class MetrixConfig {

    OnSessionIdListener sessionIdListener;

    public MetrixConfig(Context context, String appId) {
    }

    public void setOnReceiveUserIdListener(OnReceiveUserIdListener listener) {
    }

    public void setOnSessionIdListener(OnSessionIdListener listener) {
        this.sessionIdListener = listener;
    }

    public void setDefaultTrackerToken(String token) {
    }

    public void setStore(String store) {
    }
}
