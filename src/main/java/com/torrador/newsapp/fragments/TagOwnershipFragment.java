/*
 * Shows a tag's ownership statistics in a pull-to-refresh list, fetched by tag id through
 * ApiClient.fetchTagOwnership. The first load waits 500 ms after setMenuVisibility and runs only
 * if the page is still visible then. After that, refresh, pull-to-refresh and every retry button
 * go through loadData, where the isLoading flag keeps requests from overlapping. Tag id, type,
 * title and the load flags go into the saved bundle, and restoreState reads them back during
 * onCreate, onCreateView and onActivityCreated. The inflated root view is kept across view
 * recreation, and the analytics view event is sent at most once per instance.
 */
package com.torrador.newsapp.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.OwnershipAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.SymbolStatsResponse;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

/**
 * Passed as the Controller to showResponseError, so the error layout built there receives this
 * fragment.
 */
public class TagOwnershipFragment extends HandlerFragment implements Marker, Controller {

    /**
     * Built once and returned from each later onCreateView, so the adapter and rows already shown
     * survive when the view is recreated.
     */
    private View rootView;
    /**
     * Set when the deferred first load is scheduled. It is cleared if the page is not visible when
     * the timer fires, or when a new view is built from a bundle that had it set.
     */
    private boolean initialLoadCalled = false;
    private PishroidLoadAndErrorLayout loadAndErrorLayout;
    private View resultsView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True from the start of loadData until any callback finishes. While it is set, a second
     * request and pull-to-refresh are both blocked.
     */
    private boolean isLoading = false;
    private OwnershipAdapter adapter;
    /**
     * Boxed so that null means "never given", and onSaveInstanceState writes only the values that
     * are non-null.
     */
    private Integer tagId;
    private Integer tagType;
    private String tagTitle;
    /**
     * Not saved to the bundle, so a recreated instance can send the view event again.
     */
    private boolean trackingSent = false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring again is harmless: each key only overwrites its field, and isLoading can only
        // drop to false.
        loadState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadState(savedInstanceState);
        // On the first call, build the view. On later calls, reuse it unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tag_trades_history2, container, false);

            loadAndErrorLayout = rootView.findViewById(R.id.load_and_error_view_holder);
            // Start in the progress state with the results hidden until the first response
            // arrives.
            loadAndErrorLayout.hideError();
            loadAndErrorLayout.showProgress();
            Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
            loadAndErrorLayout.setTypeface(typeface);
            resultsView = rootView.findViewById(R.id.results_layout);
            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A request is already running and this gesture starts nothing, so stop the
                    // swipe spinner. The change is posted so it runs after the current refresh
                    // callback returns.
                    if (!isLoading) {
                        loadData(true);
                    } else {
                        swipeRefresh.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                            }
                        });
                    }
                }
            });
            resultsView.setVisibility(View.INVISIBLE);
            swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(getContext()));
            RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ArticleViewBuilder.createDivider(getContext()));
            recyclerView.addItemDecoration(dividerItemDecoration);

            adapter = new OwnershipAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            // A freshly built view has no request tied to it, so the flag is cleared even if the
            // restored bundle said a load was in progress.
            isLoading = false;
            // A restored CALLED_INITIAL_LOAD_DATA describes a load for the previous view; schedule
            // the first load again for this one.
            if (savedInstanceState != null && savedInstanceState.getBoolean("CALLED_INITIAL_LOAD_DATA")) {
                initialLoadCalled = false;
                // Replays the current visibility so setMenuVisibility schedules the first load
                // again for this view.
                setMenuVisibility(isMenuVisible());
            }
        } else {
            // A view can have only one parent, so it is detached from the old container first;
            // otherwise adding it again throws IllegalStateException.
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // The reused view may still show spinners from before. Clear them if no request is
            // running.
            if (!isLoading) {
                loadAndErrorLayout.hideProgress();
                swipeRefresh.setRefreshing(false);
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones restoreState reads back.
        outState.putBoolean("CALLED_INITIAL_LOAD_DATA", initialLoadCalled);
        outState.putBoolean("IS_LOADING_DATA", isLoading);
        if (tagId != null) {
            outState.putInt("TAG_ID", tagId);
        }
        if (tagType != null) {
            outState.putInt("TAG_TYPE", tagType);
        }
        if (tagTitle != null) {
            outState.putString("TAG_TITLE", tagTitle);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The pager may call this many times. Only the first call, or the first after a reset,
        // schedules the load.
        if (!initialLoadCalled) {
            initialLoadCalled = true;
            // Defer the first load so it only runs if this page is still the visible one.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checks visibility at the moment the timer fires, not the menuVisible value
                    // that was passed in, so a page swiped past within 500 ms does not load.
                    if (isMenuVisible()) {
                        refresh();
                        trackOnce();
                    } else {
                        // Reset so the next visibility change schedules the load again.
                        initialLoadCalled = false;
                    }
                }
            }, 500L);
        }
        AppLogger.logDebug("TagTradeHistoryFragment menu visibility " + menuVisible);
    }

    private void trackOnce() {
        // getContext is null once the fragment is detached. In that case nothing is sent and
        // trackingSent stays false, so a later call can still send.
        if (!trackingSent && getContext() != null) {
            trackingSent = true;
            sendTradeHistoryTrack();
        }
    }

    protected void sendTradeHistoryTrack() {
        // The item id joins type and id. For example, tagType 2 and tagId 15 give "2_15", and
        // unset values concatenate as "null_null".
        AppAnalytics.logItemView(getContext(), "TradeHistoryOfTag", tagType + "_" + tagId, tagTitle);
    }

    protected void loadState(Bundle state) {
        restoreState(state);
    }

    /**
     * The fields are set directly rather than through arguments. They survive recreation only
     * through the bundle written in onSaveInstanceState.
     */
    public static TagOwnershipFragment newInstance(int tagId, int tagType, String tagTitle) {
        TagOwnershipFragment fragment = new TagOwnershipFragment();
        fragment.tagId = tagId;
        fragment.tagType = tagType;
        fragment.tagTitle = tagTitle;
        return fragment;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    protected void restoreState(Bundle state) {
        if (state != null) {
            if (state.containsKey("CALLED_INITIAL_LOAD_DATA")) {
                initialLoadCalled = state.getBoolean("CALLED_INITIAL_LOAD_DATA");
            }
            if (state.containsKey("IS_LOADING_DATA")) {
                // The AND means a restored bundle can never turn loading on. A fresh instance
                // gives false && true = false, so a request recorded as running before recreation
                // does not block new loads.
                isLoading = isLoading && state.getBoolean("IS_LOADING_DATA");
            }
            if (state.containsKey("TAG_ID")) {
                tagId = state.getInt("TAG_ID");
            }
            if (state.containsKey("TAG_TYPE")) {
                tagType = state.getInt("TAG_TYPE");
            }
            if (state.containsKey("TAG_TITLE")) {
                tagTitle = state.getString("TAG_TITLE");
            }
        }
    }

    private void loadData(final boolean pullToRefresh) {
        // Only one request at a time. Each callback below clears isLoading when it finishes.
        if (!isLoading) {
            isLoading = true;
            loadAndErrorLayout.hideError();
            // Pull-to-refresh already shows the swipe spinner, so the full progress view is shown
            // only for other loads.
            if (!pullToRefresh) {
                loadAndErrorLayout.showProgress();
            }

            ApiClient.fetchTagOwnership(getContext(), tagId, new ApiClient.ApiCallback<SymbolStatsResponse>() {

                @Override
                public void onSuccess(SymbolStatsResponse symbolStatsResponse) {
                    AppLogger.logDebug("TagTradeHistoryFragment onSuccess: " + GsonHelper.getGson().toJson(symbolStatsResponse));
                    // View updates happen only while the fragment is active. isLoading is still
                    // cleared afterwards, so a later refresh is allowed either way.
                    if (isFragmentActive()) {
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // A null response, a null list and an empty list are all treated as no
                        // data. That path shows the NO_DATA error, whose retry button calls
                        // refresh.
                        if (symbolStatsResponse != null && symbolStatsResponse.getSymbolStats() != null && symbolStatsResponse.getSymbolStats().size() != 0) {
                            resultsView.setVisibility(View.VISIBLE);
                            loadAndErrorLayout.hideProgress();
                            loadAndErrorLayout.hideError();

                            showTrades(symbolStatsResponse);
                        } else {
                            loadAndErrorLayout.hideProgress();
                            PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                            loadAndErrorLayout.showError(errorType, loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TagOwnershipFragment.this.refresh();
                                }
                            }));
                            resultsView.setVisibility(View.INVISIBLE);
                        }
                    }
                    isLoading = false;
                }

                @Override
                public void onNoNetwork() {
                    AppLogger.logDebug("TagTradeHistoryFragment onNoNetwork: ");
                    if (isFragmentActive()) {
                        loadAndErrorLayout.hideProgress();
                        swipeRefresh.setRefreshing(false);
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // No network: show the NO_NETWORK error with a retry that reloads through
                        // refresh.
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                        loadAndErrorLayout.showError(errorType, loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TagOwnershipFragment.this.refresh();
                            }
                        }));
                        resultsView.setVisibility(View.INVISIBLE);
                    }
                    isLoading = false;
                }

                @Override
                public void onError(int statusCode, int headerStatusCode, int businessCode, String message, String errorMessage) {
                    AppLogger.logDebug("TagTradeHistoryFragment onServerError: errorMessage: " + errorMessage);
                    if (isFragmentActive()) {
                        loadAndErrorLayout.hideProgress();
                        swipeRefresh.setRefreshing(false);
                        // The error view for server responses is chosen from these codes by the
                        // layout, which receives this fragment as its Controller.
                        loadAndErrorLayout.showResponseError(getContext(), statusCode, headerStatusCode, businessCode, message, errorMessage, TagOwnershipFragment.this);
                        resultsView.setVisibility(View.INVISIBLE);
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(int headerStatusCode, String message) {
                    AppLogger.logDebug("TagTradeHistoryFragment onFailure: message: " + message);
                    if (isFragmentActive()) {
                        loadAndErrorLayout.hideProgress();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // A transport failure shows NETWORK_ERROR with the same refresh retry.
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                        loadAndErrorLayout.showError(errorType, loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TagOwnershipFragment.this.refresh();
                            }
                        }));
                        resultsView.setVisibility(View.INVISIBLE);
                    }
                    isLoading = false;
                }
            });
        } else {
            if (!isLoading) {
                loadAndErrorLayout.hideProgress();
                swipeRefresh.setRefreshing(false);
            }
            // A request is already in flight. If rows from an earlier load exist, keep them
            // visible rather than leaving the results hidden.
            if (adapter != null) {
                if (adapter.hasItems()) {
                    resultsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showTrades(SymbolStatsResponse data) {
        // The whole response is handed to the adapter, which owns how the rows are built from it.
        adapter.setData(data);
    }

    @Override
    public void refresh() {
        // Runs in non-pull mode so the progress view is shown. The deferred first load and every
        // error retry button come through here.
        loadData(false);
    }
}
