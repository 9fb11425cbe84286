package com.torrador.newsapp.advertising;

/**
 * Immutable holder; the fetcher only builds it with a non-null ID.
 */
public class AdvertisingId {

    private final String advertisingId;

    public AdvertisingId(String advertisingId, Boolean adTrackingLimited) {
        this.advertisingId = advertisingId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

}
