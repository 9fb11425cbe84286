/*
 * Supplies a ListRealtimeController of Listing items with an AlertListApiSource that needs only a
 * context.
 */
package com.torrador.newsapp.sources;

import android.content.Context;

import com.torrador.newsapp.callbacks.ListRealtimeController;
import com.torrador.newsapp.market.dto.Listing;
import com.torrador.newsapp.api.source.ListApiSource;
import com.torrador.newsapp.api.source.impl.AlertListApiSource;

public class KeyedRemoteLoader extends ListRealtimeController<Listing> {


    public KeyedRemoteLoader(Context context, ListListener<Listing> listener) {
        super(context, listener);
    }

    @Override
    protected ListApiSource<Listing> createSource(Context context) {
        // No key or filter is passed, so each source built here is configured the same way.
        return new AlertListApiSource(context);
    }

}
