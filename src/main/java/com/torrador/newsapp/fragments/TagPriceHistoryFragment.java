/*
 * Fetches a tag's price history through ApiClient and shows the bars in a RecyclerView through
 * QuoteAdapter, with pull-to-refresh and a layout for progress and errors. The first load is
 * deferred: setMenuVisibility schedules it 500 ms later and runs it only if the page is still
 * visible, otherwise it resets the flag so a later visibility change tries again. The tag fields
 * are set by newInstance, written out in onSaveInstanceState, and read back in onCreate,
 * onCreateView and onActivityCreated. The loading flag stops requests from overlapping, and each
 * of the four API callbacks clears it.
 */
package com.torrador.newsapp.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.QuoteAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.PriceHistory;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

public class TagPriceHistoryFragment extends HandlerFragment implements Marker, Controller {

    /**
     * Set once a delayed initial load is scheduled. It is reset when the page is hidden at the end
     * of the delay or a new view is inflated, so setMenuVisibility schedules again.
     */
    private boolean calledInitialLoad = false;

    /**
     * True from the start of a request until one of its callbacks runs; while set, loadTrades
     * starts nothing and a swipe is cancelled.
     */
    private boolean loading = false;

    private PishroidLoadAndErrorLayout loadAndErrorLayout;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Hidden until bars arrive, and hidden again on any error or empty result.
     */
    private View contentView;

    /**
     * The tag fields are boxed so null means unset; onSaveInstanceState writes only the non-null
     * ones.
     */
    private Integer tagId;

    private Integer tagType;

    private String tagTitle;

    private QuoteAdapter adapter;

    /**
     * Kept after the view is destroyed, so onCreateView reuses it instead of inflating again.
     */
    private View rootView;

    /**
     * Makes the analytics screen event fire at most once per fragment instance.
     */
    private boolean dataTracked = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring runs in several lifecycle steps. Repeating it is harmless because it only
        // overwrites fields from keys present in the same bundle, and the loading flag set by
        // onCreateView is kept.
        boolean wasLoading = loading;
        initFromBundle(savedInstanceState);
        loading = wasLoading;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle leaves the values that newInstance set.
        initFromBundle(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initFromBundle(savedInstanceState);
        // First call inflates and wires the views; later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_fragment_tag_trade_history, container, false);
            loadAndErrorLayout = rootView.findViewById(R.id.errorLayout);
            // The central progress stays until the first load finishes.
            loadAndErrorLayout.hideError();
            loadAndErrorLayout.showProgress();
            Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
            loadAndErrorLayout.setTypeface(typeface);
            contentView = rootView.findViewById(R.id.contentLayout);
            refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe during a load is cancelled instead of starting a second request.
                    if (!loading) {
                        loadTrades(true);
                    } else {
                        // Posted so the spinner is turned off after the current refresh callback
                        // returns.
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                }
            });
            contentView.setVisibility(View.INVISIBLE);
            refreshLayout.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(getContext()));
            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            mDividerItemDecoration.setDrawable(ArticleViewBuilder.createDivider(getContext()));
            recyclerView.addItemDecoration(mDividerItemDecoration);
            adapter = new QuoteAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            // No request from this instance runs for the new view, so a true flag restored from
            // the bundle must not block loadTrades.
            loading = false;
            // A new view needs its own initial load, even if one was scheduled before saving.
            if (calledInitialLoad) {
                calledInitialLoad = false;
                // Calling again with the current visibility schedules the initial load for this
                // view.
                setMenuVisibility(isMenuVisible());
            }

        } else {
            // A reused view may still be attached to its old container, and adding a child that
            // already has a parent throws, so it is detached first.
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // With no request running, both spinners are cleared so the reused view does not show
            // a stale one.
            if (!loading) {
                loadAndErrorLayout.hideProgress();
                refreshLayout.setRefreshing(false);
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones restoreState reads.
        outState.putBoolean("CALLED_INITIAL_LOAD_DATA", calledInitialLoad);
        outState.putBoolean("IS_LOADING_DATA", loading);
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
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Only the first call schedules a load; calledInitialLoad stays true until the delayed
        // check or a new view resets it.
        if (!calledInitialLoad) {
            calledInitialLoad = true;
            // Load only if the page is still visible after a short delay
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isMenuVisible()){
                        refresh();
                        trackScreenOnce();
                    }else{
                        calledInitialLoad = false;
                    }
                }
            }, 500L);
        }

        // Logged on every call, whether or not a load was scheduled.
        AppLogger.logWarning("TagTradeHistoryFragment menu visibility " + menuVisible);
    }

    private void trackScreenOnce(){
        // Without a context nothing is logged and the flag stays false, so a later call can still
        // record the view.
        if(!dataTracked && getContext() != null){
            dataTracked = true;
            trackScreen();
        }
    }

    protected void trackScreen(){
        // The item id joins type and id, e.g. type 2 and id 15 give "2_15"; an unset field shows
        // as "null".
        AppAnalytics.logItemView(getContext(), "TradeHistoryOfTag", tagType +"_" + tagId, tagTitle);
    }

    /**
     * Hook for subclasses; the default copies the saved fields back through restoreState.
     */
    protected void initFromBundle(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    /**
     * Fields are set directly rather than through arguments, so they survive recreation only
     * through onSaveInstanceState.
     */
    public static TagPriceHistoryFragment newInstance(int tagId, int tagType, String tagText) {
        TagPriceHistoryFragment fragment = new TagPriceHistoryFragment();
        fragment.tagId = tagId;
        fragment.tagType = tagType;
        fragment.tagTitle = tagText;
        return fragment;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    protected void restoreState(Bundle savedInstanceState) {
        // Each field changes only if its key is present, so a partial bundle keeps the other
        // values.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("CALLED_INITIAL_LOAD_DATA")) {
                calledInitialLoad = savedInstanceState.getBoolean("CALLED_INITIAL_LOAD_DATA");
            }

            if (savedInstanceState.containsKey("IS_LOADING_DATA")) {
                loading = savedInstanceState.getBoolean("IS_LOADING_DATA");
            }

            if (savedInstanceState.containsKey("TAG_ID")) {
                tagId = savedInstanceState.getInt("TAG_ID");
            }
            if (savedInstanceState.containsKey("TAG_TYPE")) {
                tagType = savedInstanceState.getInt("TAG_TYPE");
            }
            if (savedInstanceState.containsKey("TAG_TITLE")) {
                tagTitle = savedInstanceState.getString("TAG_TITLE");
            }

        }
    }

    /**
     * A pull-to-refresh load skips the central progress because the swipe spinner is already
     * showing.
     */
    private void loadTrades(final boolean isPullToRefresh) {
        if (!loading) {
            loading = true;
            loadAndErrorLayout.hideError();
            if (!isPullToRefresh) {
                loadAndErrorLayout.showProgress();
            }

            ApiClient.fetchTagOhlcHistory(getContext(), tagId, new ApiClient.ApiCallback<PriceHistory>() {
                @Override
                public void onSuccess(final PriceHistory result) {
                    AppLogger.logWarning("TagTradeHistoryFragment onSuccess: "+ GsonHelper.getGson().toJson(result));
                    // Views are touched only while the fragment is active, but loading is cleared
                    // in every case so a later attempt can start.
                    if (isFragmentActive()) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }

                        // A null result, null bars or an empty list all show the no-data error,
                        // whose retry calls refresh.
                        if (result == null || result.getBars() == null || result.getBars().size() == 0) {
                            loadAndErrorLayout.hideProgress();
                            PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                            loadAndErrorLayout.showError(errorType, loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            }));
                            contentView.setVisibility(View.INVISIBLE);
                        }
                        else {
                            contentView.setVisibility(View.VISIBLE);
                            loadAndErrorLayout.hideProgress();
                            loadAndErrorLayout.hideError();
                            showTrades(result);

                        }
                    }
                    loading = false;
                }

                @Override
                public void onNoNetwork() {
                    AppLogger.logWarning("TagTradeHistoryFragment onNoNetwork: ");
                    if (isFragmentActive()) {
                        loadAndErrorLayout.hideProgress();
                        refreshLayout.setRefreshing(false);

                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                        loadAndErrorLayout.showError(errorType, loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refresh();
                            }
                        }));
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    loading = false;
                }

                @Override
                public void onError(int httpCode, int serverCode, int errorCode, String errorTitle, String errorMessage) {
                    AppLogger.logWarning("TagTradeHistoryFragment onServerError: errorMessage: "+ errorMessage);
                    if (isFragmentActive()) {
                        loadAndErrorLayout.hideProgress();
                        refreshLayout.setRefreshing(false);
                        // The response error is shown with this fragment passed as the Controller.
                        loadAndErrorLayout.showResponseError(getContext(), httpCode, serverCode, errorCode, errorTitle, errorMessage, TagPriceHistoryFragment.this);
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    loading = false;
                }

                @Override
                public void onFailure(int reqId, final String errorMessage) {
                    AppLogger.logWarning("TagTradeHistoryFragment onFailure: message: "+ errorMessage);
                    if (isFragmentActive()) {
                        loadAndErrorLayout.hideProgress();

                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                        loadAndErrorLayout.showError(errorType, loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refresh();
                            }
                        }));
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    loading = false;
                }

            });
        } else {
            if (!loading) {
                loadAndErrorLayout.hideProgress();
                refreshLayout.setRefreshing(false);
            }
            // If a request is already running, items loaded before stay visible.
            if(adapter != null && adapter.hasItems()) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showTrades(final PriceHistory result) {
        adapter.setData(result);
    }

    @Override
    public void refresh() {
        // Used by the delayed initial load and by the retry buttons, so it always shows the
        // central progress.
        loadTrades(false);
    }
}
