/*
 * Immutable holder that pairs an advertising ID string with its limit-ad-tracking flag. Both
 * values come straight from the constructor, and either may be null.
 */
package com.torrador.newsapp.advertising;

public class AdvertisingId {

    private final String advertisingId;
    private final Boolean adTrackingLimited;

    public AdvertisingId(String advertisingId, Boolean adTrackingLimited) {
        this.advertisingId = advertisingId;
        this.adTrackingLimited = adTrackingLimited;
    }

    public Boolean getAdTrackingLimited() {
        return adTrackingLimited;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

}
