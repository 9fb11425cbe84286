/*
 * Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which the registries reachable here do not
 * serve and whose ads need its servers. It answers as a device that gets no ad: every request
 * fails with no fill, so no ad is ever shown.
 */
package ir.tapsell.sdk;

/**
 * Answer to a native ad request: the ids of the ads filled, or the reason none was.
 */
public interface AdRequestCallback {

    void onResponse(String[] adIds);

    void onFailed(String message);
}
