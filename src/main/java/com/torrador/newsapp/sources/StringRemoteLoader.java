package com.torrador.newsapp.sources;

import android.content.Context;

import com.torrador.newsapp.callbacks.SingleRealtimeController;
import com.torrador.newsapp.market.dto.AmountBreakdown;
import com.torrador.newsapp.api.source.ApiSource;
import com.torrador.newsapp.api.source.impl.NewsDetailsApiSource;

/**
 * Loads one AmountBreakdown from the news details source for the given query string.
 */
public class StringRemoteLoader extends SingleRealtimeController<AmountBreakdown> {
    private final String query;

    public StringRemoteLoader(Context context, String query, SingleListener<AmountBreakdown> listener) {
        super(context, listener);
        // Set only after super() returns. A createSource call from the base constructor would see
        // null.
        this.query = query;
    }

    @Override
    protected ApiSource<AmountBreakdown> createSource(Context context) {
        return new NewsDetailsApiSource(context, query);
    }

}
