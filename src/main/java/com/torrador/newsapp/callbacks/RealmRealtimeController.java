/*
 * Keeps a listener fed from a Realm query and refreshes that query's data from a remote list
 * source. Each change to the watched RealmResults is converted row by row through the mapper and
 * passed to onData, or to onEmpty once the first change has been handled. The first change also
 * decides, by RefreshPolicy, whether refresh runs. refresh fetches A items and hands a copy to the
 * RealmSyncer on a computation thread without waiting for it. The network consumers then report
 * only empty results and errors, and fall back to the cached rows when offline. destroy
 * unregisters the change listener and disposes the request.
 */
package com.torrador.newsapp.callbacks;

import android.content.Context;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.response.ErrorResponse;
import com.torrador.newsapp.api.source.ListApiSource;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.realm.sync.RealmSyncer;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.torrador.newsapp.utils.http_utils.NoInternetConnectionException;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import io.realm.OrderedRealmCollection;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * A is what the source fetches and the syncer stores, R is the Realm row type held in results, and
 * V is what the mapper produces for the listener.
 */
public abstract class RealmRealtimeController<A extends DataModel, R extends RealmModel, V extends DataModel> implements Controller {

    /**
     * False until the change listener has handled its first notification. It suppresses onEmpty
     * before then, sets the initial flag on onData, and makes the policy refresh run only once.
     */
    private boolean initialLoadDone = false;

    private boolean loading = false;

    private Context context;

    private final RealmToModelConverter<R, V> mapper;

    /**
     * Built once in the constructor so the same instance can later be removed; removing a
     * different instance would leave this one registered.
     */
    private final RealmChangeListener<RealmResults<R>> changeListener;

    private final RefreshPolicy refreshPolicy;

    private final RealmRealtimeController.RealmListener<V> listener;

    /**
     * May be null when the constructor receives null. In that case no change listener is
     * registered, and refresh treats the cache as empty.
     */
    private RealmResults<R> results;

    private ListApiSource<A> source;

    private RealmSyncer<R, A> realmSource;

    private Disposable subscription;

    protected RealmRealtimeController(Context context, RefreshPolicy refreshPolicy,
                                      RealmResults<R> results, RealmRealtimeController.RealmListener<V> listener) {
        this.context = context;
        // createMapper runs inside the constructor, so it runs before any field initializers of
        // the subclass.
        this.mapper = createMapper();
        this.refreshPolicy = refreshPolicy;
        this.listener = listener;
        // Must be created before addChangeListener below registers it.
        this.changeListener = createChangeListener();

        if (results != null) {
            addChangeListener(results);
            this.results = results;
        }
    }

    protected abstract ListApiSource<A> createSource(Context context);

    protected abstract RealmSyncer<R, A> createRealmSource();

    protected abstract RealmToModelConverter<R, V> createMapper();

    private void unregisterResults() {
        if (results != null) {
            removeChangeListener(results);
        }
    }

    private void disposeSubscription() {
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = null;
    }

    /**
     * This is only called from the computation thread in refresh, so createRealmSource runs on
     * that thread, not on the main thread.
     */
    private RealmSyncer<R, A> getRealmSource() {
        if (realmSource == null) {
            realmSource = createRealmSource();
        }
        return realmSource;
    }

    private RealmChangeListener<RealmResults<R>> createChangeListener() {
        return new RealmChangeListener<RealmResults<R>>() {
            @Override
            public void onChange(RealmResults<R> changedResults) {
                // An empty change before the first load is done is silently skipped: nothing is
                // delivered, although the policy switch below still runs.
                if (changedResults.size() == 0 && initialLoadDone) {
                    if (listener != null) {
                        try {
                            listener.onEmpty();
                        } catch (Throwable t) {
                            AppLogger.logThrowable(t);
                        }
                    }
                } else if (changedResults.size() > 0) {

                    // Every row is converted in result order into a new list, so the listener
                    // never holds live Realm objects from results.
                    List<V> converted = new ArrayList<>();
                    for (R res : changedResults) {
                        converted.add(mapper.convert(res));
                    }//end for

                    if (listener != null) {
                        try {
                            // initial is true only for data that arrives before initialLoadDone is
                            // set, which means the first change that carries rows.
                            listener.onData(converted, !initialLoadDone);
                        } catch (Throwable t) {
                            AppLogger.logThrowable(t);
                        }
                    }
                }

                // Example: with REFRESH_AFTER_FIRST_LOAD_IF_NO_DATA, a first change with 0 rows
                // delivers nothing, sets initialLoadDone and calls refresh. A first change with 4
                // rows delivers onData(4 items, true) and does not refresh.
                switch (refreshPolicy) {
                    case REFRESH_AFTER_FIRST_LOAD_AND_THEN_RETURN_DATA:
                        if (!initialLoadDone) {
                            initialLoadDone = true;
                            refresh();
                        }
                        break;
                    case REFRESH_AFTER_FIRST_LOAD:
                        if (!initialLoadDone) {
                            initialLoadDone = true;
                            refresh();
                        }
                        break;
                    case REFRESH_AFTER_FIRST_LOAD_IF_NO_DATA:
                        if (!initialLoadDone) {
                            initialLoadDone = true;
                            if (changedResults.size() == 0) {
                                refresh();
                            }
                        }
                        break;
                    // REFRESH_DISABLED and both EACH_LOAD values end here: the first change is
                    // marked done, and no refresh is triggered from this listener.
                    default:
                        initialLoadDone = true;
                }
            }
        };
    }

    private ListApiSource<A> getSource() {
        if (source == null) {
            source = createSource(context);
        }
        return source;
    }

    /**
     * The listener is removed while results is still set, because unregisterResults reads it
     * before it is cleared to null.
     */
    public void destroy() {
        unregisterResults();
        disposeSubscription();

        results = null;
        source = null;
        realmSource = null;
        context = null;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Returns the live RealmResults given to the constructor, or null after destroy or when none
     * was given.
     */
    public List<R> getResults() {
        return results;
    }

    /**
     * Only RealmResults collections are accepted. Anything else throws IllegalArgumentException.
     */
    private void addChangeListener(OrderedRealmCollection<R> data) {
        // The constructor always passes a RealmResults, so calls from there take this branch.
        if (data instanceof RealmResults) {
            RealmResults<R> results = (RealmResults<R>) data;
            results.addChangeListener(changeListener);
        } else {
            throw new IllegalArgumentException("RealmCollection not supported: " + data.getClass());
        }
    }

    private void removeChangeListener(OrderedRealmCollection<R> data) {
        if (data instanceof RealmResults) {
            RealmResults<R> results = (RealmResults<R>) data;
            results.removeChangeListener(changeListener);
        } else {
            throw new IllegalArgumentException("RealmCollection not supported: " + data.getClass());
        }
    }

    @Override
    public void refresh() {
        // While a request is in flight, further refresh calls, including those from the change
        // listener, are ignored.
        if (loading) return;

        if (subscription != null && !subscription.isDisposed()) subscription.dispose();

        // Covers a null source and a null fetch; both cases end in the warning below without
        // setting loading.
        if (getSource() != null && this.getSource().fetch() != null) {
            loading = true;
            // Because subscribeOn is applied after the map, the map and its loop run on the IO
            // thread.
            subscription = getSource().fetch()
                    .map(new Function<ApiResponse<List<A>>, ApiResponse<List<A>>>() {
                        @Override
                        public ApiResponse<List<A>> apply(ApiResponse<List<A>> response) throws Exception {
                            if (response != null && response.getResult() != null) {
                                // Each result is copied into a new list so the syncer and the
                                // response each hold their own list object.
                                List<A> realmDataModelList = new ArrayList<>();
                                for (DataModel model : response.getResult()) {
                                    realmDataModelList.add((A) model);
                                }
                                // store a copy of the result in the background, without waiting for it
                                Observable.create(new ObservableOnSubscribe<Object>() {
                                    @Override
                                    public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                                        getRealmSource().sync(realmDataModelList);
                                        emitter.onComplete();
                                    }
                                })
                                        .subscribeOn(Schedulers.computation())
                                        .subscribe(new Consumer<Object>() {
                                            @Override
                                            public void accept(Object ignored) throws Exception {
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable syncError) throws Exception {
                                                AppLogger.logThrowable(syncError);
                                            }
                                        });

                                // Swaps in the copied list; a null response or null result passes
                                // through unchanged.
                                response.setResult(realmDataModelList);
                            }
                            return response;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<ApiResponse<List<A>>>() {
                                @Override
                                public void accept(ApiResponse<List<A>> response) throws Exception {
                                    // Only an empty server list with no cached rows gives onEmpty.
                                    // For example, an empty list while results holds 5 rows calls
                                    // nothing, and a non-empty list is never delivered here.
                                    if (response != null && response.getResult() != null && response.getResult().size() == 0) {
                                        if ((results == null || results.size() == 0)) {
                                            if (listener != null) {
                                                try {
                                                    listener.onEmpty();
                                                } catch (Throwable t) {
                                                    AppLogger.logThrowable(t);
                                                }
                                            }
                                        }
                                    }

                                    // Cleared on success so the next refresh can start.
                                    loading = false;
                                    if (subscription != null && !subscription.isDisposed()) {
                                        subscription.dispose();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable error) throws Exception {
                                    AppLogger.logThrowable(error);
                                    // When offline, a non-empty cache is delivered again instead
                                    // of an error, so the listener still gets data.
                                    if (error instanceof NoInternetConnectionException) {

                                        if (results == null || results.size() == 0) {
                                            if (listener != null) {
                                                try {
                                                    listener.onError(ErrorType.NO_NETWORK);
                                                } catch (Throwable t) {
                                                    AppLogger.logThrowable(t);
                                                }
                                            }
                                        } else {
                                            // show cached data while no internet was present
                                            List<V> converted = new ArrayList<>();
                                            // Converts the current cached rows, the same way the
                                            // change listener does, and passes !initialLoadDone as
                                            // initial.
                                            for (R res : results) {
                                                converted.add(mapper.convert(res));
                                            }//end for


                                            if (listener != null) {
                                                try {
                                                    listener.onData(converted, !initialLoadDone);
                                                } catch (Throwable t) {
                                                    AppLogger.logThrowable(t);
                                                }
                                            }
                                        }
                                    } else {
                                        // HTTP errors follow the same mapping as the list
                                        // controller: a parsed body with both domain and code
                                        // gives onHttpError, and anything else gives
                                        // NETWORK_ERROR.
                                        if (error instanceof HttpException) {
                                            HttpException httpException = (HttpException) error;
                                            if (httpException.response().errorBody() != null) {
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

                                    // Cleared on error too, so a failed refresh does not block
                                    // later ones.
                                    loading = false;
                                    if (subscription != null && !subscription.isDisposed()) {
                                        subscription.dispose();
                                    }
                                }
                            }
                    );

        } else {
            // Reached when createSource returns null or the source's fetch returns null.
            AppLogger.logWarning("unable to reload from server, no apiSource provided");
        }

    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * onData is called both from the change listener and from the offline fallback in refresh.
     */
    public interface RealmListener<V extends DataModel> {

        void onEmpty();

        void onHttpError(int statusCode, int code, int domain, String title, String message);

        void onError(ErrorType errorType);

        /**
         * initial is true while the first change has not yet been fully handled.
         */
        void onData(List<V> data, boolean initial);
    }
}
