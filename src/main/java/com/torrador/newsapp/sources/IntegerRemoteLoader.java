/*
 * Supplies a SingleRealtimeController of one InstrumentContract with an IpoCalendarItemApiSource
 * built from the given count.
 */
package com.torrador.newsapp.sources;

import android.content.Context;

import com.torrador.newsapp.callbacks.SingleRealtimeController;
import com.torrador.newsapp.market.dto.InstrumentContract;
import com.torrador.newsapp.api.source.ApiSource;
import com.torrador.newsapp.api.source.impl.IpoCalendarItemApiSource;

public class IntegerRemoteLoader extends SingleRealtimeController<InstrumentContract> {
    /**
     * May be null because it is a boxed Integer; it is handed unchanged to each new source.
     */
    private final Integer count;

    public IntegerRemoteLoader(Context context, Integer count, SingleListener<InstrumentContract> listener) {
        super(context, listener);
        this.count = count;
    }

    @Override
    protected ApiSource<InstrumentContract> createSource(Context context) {
        return new IpoCalendarItemApiSource(context, count);
    }

}
