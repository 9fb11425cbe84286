/*
 * Looks up the device's Google Play Services advertising ID and passes it to a callback. The first
 * successful lookup is stored in a static field. Later fetch calls answer from that field at once,
 * on the calling thread. Uncached calls run the blocking lookup on a new thread and call back from
 * that thread. Calls made before a result is cached each start their own lookup.
 */
package com.torrador.newsapp.advertising;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdFetcher {

    public interface AdvertisingIdCallback {
        void onSuccess(AdvertisingId advertisingId);
        void onFailure();
    }

    /**
     * Set only after a lookup returns a non-null ID, so a failure leaves it null and the next
     * fetch retries.
     */
    private static AdvertisingId cachedId;

    public static void fetch(
            final Context context,
            final AdvertisingIdCallback callback
    ) {

        if (cachedId != null) {
            if (callback != null)
                callback.onSuccess(cachedId);
            return;
        }

        // Runs on a worker thread because the Play Services lookup blocks and is not allowed on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String advertisingId = null;
                Boolean limitAdTracking = null;

                // adInfo is null when the lookup above failed
                try {
                    advertisingId = adInfo.getId();
                    limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                }

                // Reports onFailure both when the lookup threw and when it returned no ID.
                if (advertisingId != null) {
                    cachedId = new AdvertisingId(advertisingId, limitAdTracking);
                    if (callback != null)
                        callback.onSuccess(cachedId);
                } else {
                    if (callback != null)
                        callback.onFailure();
                }

            }
        }).start();

    }

}
