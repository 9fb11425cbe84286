/*
 * Fetches a list of A from a remote source on an IO thread and reports the outcome on the main
 * thread to a ListListener, as data, empty, an HTTP error or a network error. load starts a
 * request only when none is running, and refresh simply calls load. The source comes lazily from
 * the subclass's createSource and is then reused. destroy disposes the running request and drops
 * the source and context. Every listener call is wrapped so an exception thrown by the listener is
 * logged and does not reach the Rx error path.
 */
package com.torrador.newsapp.callbacks;

import android.content.Context;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.response.ErrorResponse;
import com.torrador.newsapp.api.source.ListApiSource;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.torrador.newsapp.utils.http_utils.NoInternetConnectionException;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * Subclasses only provide the source; A is the element type of the fetched list and of what onData
 * receives.
 */
public abstract class ListRealtimeController<A extends DataModel> implements Controller {

    /**
     * Set true when a request is subscribed and back to false in both the success and the error
     * consumer; while it is true, load returns at once.
     */
    private boolean loading = false;

    /**
     * Handed to createSource on the first getSource call; destroy sets it to null.
     */
    private Context context;

    private final ListRealtimeController.ListListener<A> listener;

    /**
     * Cached after the first getSource call, so later loads reuse one source instance.
     */
    private ListApiSource<A> source;

    /**
     * The request currently in flight; each consumer disposes it once it has reported.
     */
    private Disposable subscription;

    protected ListRealtimeController(Context context, ListListener<A> listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract ListApiSource<A> createSource(Context context);

    /**
     * Disposing stops a pending request, so neither consumer fires afterwards. A getSource call
     * after this would pass a null context to createSource.
     */
    private void releaseResources() {
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = null;
        source = null;
        context = null;
    }

    private ListApiSource<A> getSource() {
        if (source == null) {
            source = createSource(context);
        }
        return source;
    }

    public void destroy() {
        releaseResources();
    }

    public void load() {
        if (loading) return;

        // Drops a previous subscription that is still live before it is replaced below.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();

        // Covers both a null source from createSource and a source whose fetch returns null;
        // either case ends in the warning below. fetch is called again on the next line, and only
        // that Observable is subscribed.
        if (getSource() != null && getSource().fetch() != null) {

            // Set only when a request really starts, so the warning branch leaves it false.
            loading = true;
            // subscribeOn moves the fetch and the map to an IO thread, and observeOn brings both
            // consumers to the main thread, so listener methods always run there.
            subscription = getSource().fetch()
                    .subscribeOn(Schedulers.io())
                    .map(new Function<ApiResponse<List<A>>, List<A>>() {
                        @Override
                        public List<A> apply(ApiResponse<List<A>> response) throws Exception {
                            // RxJava takes no null from map, so a null result goes on as an empty
                            // list and reaches onEmpty below.
                            return response.getResult() != null ? response.getResult() : new ArrayList<A>();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<List<A>>() {
                                @Override
                                public void accept(List<A> list) throws Exception {
                                    // The map above turns a null result into an empty list, so a
                                    // response with no result ends in onEmpty, not onData.
                                    if (list != null && list.size() != 0) {
                                        try {
                                            listener.onData(list);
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
                                    // Cleared before disposing so the next load or refresh can
                                    // start a request.
                                    loading = false;
                                    // Disposing after the first list means later emissions from
                                    // the same source are never delivered.
                                    if (subscription != null && !subscription.isDisposed()) {
                                        subscription.dispose();
                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable error) throws Exception {
                                    AppLogger.logWarning("loaded error ");
                                    error.printStackTrace();
                                    // Errors are mapped in three ways: no connection gives
                                    // NO_NETWORK, an HTTP error whose body parses with both domain
                                    // and code gives onHttpError, and everything else gives
                                    // NETWORK_ERROR.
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
                                                // The raw error body is read as text so Gson can
                                                // parse it into ErrorResponse.
                                                String json = httpException.response().errorBody().string();
                                                ErrorResponse errorResponse = null;
                                                // A parse failure is only printed and leaves
                                                // errorResponse null, which leads to the
                                                // NETWORK_ERROR branch below.
                                                try {
                                                    Gson gson = GsonHelper.getGson();
                                                    errorResponse = gson.fromJson(json, ErrorResponse.class);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                                Integer domain = (errorResponse == null) ? null : errorResponse.getDomain();
                                                Integer code = (errorResponse == null) ? null : errorResponse.getCode();

                                                // Both values are needed. For example, a 404 whose
                                                // body parses to domain 3 and code 12 calls
                                                // onHttpError(404, 12, 3, title, message); if either
                                                // value is missing, onError(NETWORK_ERROR) is called
                                                // instead.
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

                                    // The error path also clears the flag, so a failed request
                                    // does not block the next load.
                                    loading = false;
                                    if (subscription != null && !subscription.isDisposed()) {
                                        subscription.dispose();
                                    }
                                }
                            }
                    );

        } else {
            AppLogger.logWarning("unable to reload from server, not apiSource provided");
        }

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
     * A finished request reaches at most one of these methods, always on the main thread.
     */
    public interface ListListener<A extends DataModel> {

        void onEmpty();

        void onHttpError(int statusCode, int code, int domain, String title, String message);

        void onError(ErrorType errorType);

        void onData(List<A> data);
    }
}
