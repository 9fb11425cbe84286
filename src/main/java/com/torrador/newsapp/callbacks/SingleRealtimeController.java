/*
 * Fetches a single item from an ApiSource on an IO thread and reports the outcome on the main
 * thread to a SingleListener: onSuccess, onEmpty, onHttpError or onError. The last successful item
 * is kept for getItem and can also be replaced through setItem. createSource is called again on
 * every load, with no caching. cancel disposes the request and clears the loading flag so a new
 * load can start. Errors follow the same three-way mapping as the list controllers.
 */
package com.torrador.newsapp.callbacks;

import android.content.Context;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.response.ErrorResponse;
import com.torrador.newsapp.api.source.ApiSource;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.logging.trace.StackTraceLogger;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.torrador.newsapp.utils.http_utils.NoInternetConnectionException;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

/**
 * A is the type of the single fetched item, which is passed to onSuccess and stored by getItem and
 * setItem.
 */
public abstract class SingleRealtimeController<A extends DataModel> implements Controller {

    private boolean loading = false;

    /**
     * Holds the last non-null result or the value from setItem. An empty or failed load leaves it
     * unchanged.
     */
    private A item;

    /**
     * Passed to createSource on every load; it is never cleared.
     */
    private final Context context;

    private final SingleRealtimeController.SingleListener<A> listener;

    private Disposable subscription;

    protected SingleRealtimeController(Context context, SingleRealtimeController.SingleListener<A> listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract ApiSource<A> createSource(Context context);

    private void disposeSubscription() {
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = null;
    }

    /**
     * Clears loading here because once the request is disposed, neither consumer runs to reset it.
     */
    public void cancel() {
        disposeSubscription();
        loading = false;
    }

    public A getItem() {
        return item;
    }

    /**
     * load returns at once while a request is running; refresh delegates here.
     */
    public void load() {
        if (loading) return;

        if (subscription != null && !subscription.isDisposed()) subscription.dispose();

        // Set before subscribing. createSource and its fetch must return non-null here, since this
        // method checks neither before subscribing.
        loading = true;
        // A new source is created on each load, so any state held by a source does not carry over
        // between loads.
        subscription = createSource(context).fetch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ApiResponse<A>>() {
                            @Override
                            public void accept(ApiResponse<A> response) throws Exception {
                                // item is stored before onSuccess so the listener can already read
                                // it through getItem.
                                if (response != null && response.getResult() != null) {
                                    item = response.getResult();
                                    try {
                                        listener.onSuccess(response.getResult());
                                    } catch (Throwable t) {
                                        AppLogger.logThrowable(t);
                                    }
                                } else {//empty result
                                    if (listener != null) {
                                        try {
                                            listener.onEmpty();
                                        } catch (Throwable t) {
                                            AppLogger.logThrowable(t);
                                        }
                                    }
                                }
                                AppLogger.logWarning("ListRealtimeController loaded consume");
                                // Cleared before disposing so refresh can start the next load.
                                loading = false;
                                if (subscription != null && !subscription.isDisposed()) {
                                    subscription.dispose();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) throws Exception {
                                AppLogger.logWarning("loaded error ");
                                StackTraceLogger.logStackTrace(error);
                                // No connection gives NO_NETWORK; an HTTP error whose body parses
                                // with both domain and code gives onHttpError; everything else
                                // gives NETWORK_ERROR.
                                if (error instanceof NoInternetConnectionException) {

                                    if (listener != null) {
                                        try {
                                            listener.onError(ErrorType.NO_NETWORK);
                                        } catch (Throwable t) {
                                            AppLogger.logThrowable(t);
                                        }
                                    }
                                } else {
                                    if (error instanceof HttpException) {
                                        HttpException httpException = (HttpException) error;
                                        if (httpException.response().errorBody() != null) {
                                            // The error body is read as text for Gson; a parse
                                            // failure leaves errorResponse null.
                                            String json = httpException.response().errorBody().string();
                                            ErrorResponse errorResponse = null;
                                            try {
                                                Gson gson = GsonHelper.getGson();
                                                errorResponse = gson.fromJson(json, ErrorResponse.class);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            Integer domain = (errorResponse == null) ? null : errorResponse.getDomain();
                                            Integer code = (errorResponse == null) ? null : errorResponse.getCode();

                                            // For example, a 500 whose body parses to domain 2 and
                                            // code 7 calls onHttpError(500, 7, 2, title, message);
                                            // a missing value falls back to NETWORK_ERROR.
                                            if (domain != null && code != null) {
                                                if (listener != null) {
                                                    try {
                                                        listener.onHttpError(((HttpException) error).code(), code, domain, errorResponse.getTitle(), errorResponse.getMessage());
                                                    } catch (Throwable t) {
                                                        AppLogger.logThrowable(t);
                                                    }
                                                }
                                            } else {
                                                if (listener != null) {
                                                    try {
                                                        listener.onError(ErrorType.NETWORK_ERROR);
                                                    } catch (Throwable t) {
                                                        AppLogger.logThrowable(t);
                                                    }
                                                }
                                            }
                                        } else {
                                            if (listener != null) {
                                                try {
                                                    listener.onError(ErrorType.NETWORK_ERROR);
                                                } catch (Throwable t) {
                                                    AppLogger.logThrowable(t);
                                                }
                                            }
                                        }

                                    } else {
                                        if (listener != null) {
                                            try {
                                                listener.onError(ErrorType.NETWORK_ERROR);
                                            } catch (Throwable t) {
                                                AppLogger.logThrowable(t);
                                            }
                                        }
                                    }

                                }

                                // Error outcomes also clear the flag, so a failed load does not
                                // block the next one.
                                loading = false;
                                if (subscription != null && !subscription.isDisposed()) {
                                    subscription.dispose();
                                }
                            }
                        }
                );
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void refresh() {
        load();
    }

    /**
     * A finished load reaches at most one of these methods, on the main thread.
     */
    public interface SingleListener<A extends DataModel> {

        void onEmpty();

        void onHttpError(int statusCode, int code, int domain, String title, String message);

        void onError(ErrorType errorType);

        void onSuccess(A item);
    }

    /**
     * Replaces the cached item directly; the next successful load overwrites it.
     */
    public void setItem(A item) {
        this.item = item;
    }
}
