package com.torrador.crisp;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Support chat client. The chat service itself can't be reached from here, so nothing is sent:
 * this keeps the user and the session data that the app sets, as the chat would carry them.
 * Resetting the session clears the user and the session data, as a new chat starts empty.
 */
public class CrispSupport {

    private static CrispSupport instance;

    /**
     * Sets up the client once per process; later calls keep the first one.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CrispSupport();
        }
    }

    /**
     * The client set up by init, which must have been called first.
     */
    public static synchronized CrispSupport get() {
        if (instance == null) {
            throw new IllegalStateException("CrispSupport.init(Context) has not been called");
        }
        return instance;
    }

    public void setWebsiteId(String websiteId) {
    }

    /**
     * The person chatting, as the app describes them.
     */
    public static class CrispUser {

        private static String name;
        private static String phone;

        public static synchronized void setName(String value) {
            name = value;
        }

        public static synchronized void setEmail(String value) {
        }

        public static synchronized void setPhone(String value) {
            phone = value;
        }

        public static synchronized String getName() {
            return name;
        }

        public static synchronized String getPhone() {
            return phone;
        }

        private static synchronized void clear() {
            name = null;
            phone = null;
        }
    }

    /**
     * Key-value data attached to the current chat session.
     */
    public static class CrispSession {

        private static final Map<String, String> data = new LinkedHashMap<>();

        public static synchronized void setSessionData(String key, String value) {
            data.put(key, value);
        }

        public static synchronized Map<String, String> getSessionData() {
            return Collections.unmodifiableMap(new LinkedHashMap<>(data));
        }

        /**
         * Ends the current session: its data and the user set on it are dropped.
         */
        public static void resetSession() {
            synchronized (CrispSession.class) {
                data.clear();
            }
            CrispUser.clear();
        }
    }
}
