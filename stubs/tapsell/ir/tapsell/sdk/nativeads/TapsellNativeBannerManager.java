/*
 * Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which the registries reachable here do not
 * serve and whose ads need its servers. It answers as a device that gets no ad: every request
 * fails with no fill, so no ad is ever shown.
 */
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.view.View;

import ir.tapsell.sdk.AdRequestCallback;

public class TapsellNativeBannerManager {

    /**
     * Requests native ads for a zone. With no ad service every request ends in onFailed.
     */
    public static void getAd(Context context, String zoneId, AdRequestCallback callback) {
        callback.onFailed("No ad available");
    }

    /**
     * Fills an inflated template with the ad of the given id. No ad id is ever handed out here, so
     * there is nothing to fill and the template is left as it is.
     */
    public static void bindAd(Context context, View adView, String zoneId, String adId) {
    }
}
