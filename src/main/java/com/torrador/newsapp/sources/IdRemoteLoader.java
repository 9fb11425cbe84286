/*
 * Supplies a ListRealtimeController of InstrumentDetail items with an IpoItemApiSource bound to
 * one item id.
 */
package com.torrador.newsapp.sources;

import android.content.Context;

import com.torrador.newsapp.callbacks.ListRealtimeController;
import com.torrador.newsapp.market.dto.InstrumentDetail;
import com.torrador.newsapp.api.source.ListApiSource;
import com.torrador.newsapp.api.source.impl.IpoItemApiSource;

public class IdRemoteLoader extends ListRealtimeController<InstrumentDetail> {
    /**
     * Fixed at construction, so every source this loader creates asks for the same item.
     */
    private final long itemId;

    public IdRemoteLoader(Context context, long itemId, ListListener<InstrumentDetail> listener) {
        super(context, listener);
        this.itemId = itemId;
    }

    @Override
    protected ListApiSource<InstrumentDetail> createSource(Context context) {
        return new IpoItemApiSource(context, itemId);
    }

}
