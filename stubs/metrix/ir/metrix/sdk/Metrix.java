/*
 * Stand-in for the Metrix analytics SDK (ir.metrix.sdk), which the registries reachable here do not
 * serve and which reports to its own servers. It answers as a device that cannot reach them:
 * events are kept on the device (in memory), a session id is made on the device, and no user id
 * ever comes back from the server.
 */
package ir.metrix.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Metrix {

    /**
     * An event as it was recorded: its slug and its attributes.
     */
    public static class Event {
        public final String slug;
        public final Map<String, String> attributes;

        Event(String slug, Map<String, String> attributes) {
            this.slug = slug;
            this.attributes = attributes;
        }
    }

    private static Metrix instance;

    private final String sessionId;
    private final List<Event> events = new ArrayList<>();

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
     * The instance started by onCreate; before that, a new one, so events are still kept.
     */
    public static synchronized Metrix getInstance() {
        if (instance == null) {
            instance = new Metrix();
        }
        return instance;
    }

    /**
     * Records an event; a null attribute map is kept as an empty one.
     */
    public synchronized void newEvent(String slug, Map<String, String> attributes) {
        events.add(new Event(slug, attributes == null ? new HashMap<String, String>() : new HashMap<>(attributes)));
    }

    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
