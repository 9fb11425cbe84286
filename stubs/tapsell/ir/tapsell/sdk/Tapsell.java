/*
 * Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which the registries reachable here do not
 * serve and whose ads need its servers. It answers as a device that gets no ad: every request
 * fails with no fill, so no ad is ever shown.
 */
package ir.tapsell.sdk;

import android.content.Context;

public class Tapsell {

    /**
     * No server is contacted.
     */
    public static void initialize(Context context, String key) {
    }
}
