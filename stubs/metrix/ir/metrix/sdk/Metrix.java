/*
 * Stand-in for the Metrix analytics SDK (ir.metrix.sdk), which the registries reachable here do not
 * serve and which reports to its own servers. It answers as a device that cannot reach them:
 * events are dropped, a session id is made on the device, and no user id ever comes back from the
 * server.
 */
package ir.metrix.sdk;

import java.util.Map;
import java.util.UUID;

public class Metrix {

    private static Metrix instance;

    private final String sessionId;

    private Metrix() {
        this.sessionId = UUID.randomUUID().toString();
    }

    /**
     * Starts a session and hands its id, made here, to the session listener. The user id would
     * come from the server, so the user id listener is never called.
     */
    public static void onCreate(MetrixConfig config) {
        instance = new Metrix();
        if (config.sessionIdListener != null) {
            config.sessionIdListener.onReceiveSessionId(instance.sessionId);
        }
    }

    /**
     * The instance started by onCreate; before that, a new one.
     */
    public static synchronized Metrix getInstance() {
        if (instance == null) {
            instance = new Metrix();
        }
        return instance;
    }

    public synchronized void newEvent(String slug, Map<String, String> attributes) {
    }
}
