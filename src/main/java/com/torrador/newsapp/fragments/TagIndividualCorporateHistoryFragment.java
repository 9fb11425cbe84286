/*
 * Shows a tag's trade history as a scrolling list fetched with ApiClient.fetchTagIndustryHistory,
 * with a loading/error overlay and pull-to-refresh. The first load starts from setMenuVisibility
 * after a 500 ms delay, and only if the fragment is still visible then. Pull-to-refresh and the
 * retry buttons on the error views go through fetchData, where the isLoading flag keeps a second
 * request from starting while one is running. The tag fields and flags are written in
 * onSaveInstanceState and read back by restoreState in onCreate, onActivityCreated and
 * onCreateView. The inflated view is kept in rootView and reused when the view is recreated.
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
import com.torrador.newsapp.adapters.feed.IndividualCorporateHistoryAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.ChartResponse;
import com.torrador.newsapp.net.ApiClient;

public class TagIndividualCorporateHistoryFragment extends HandlerFragment implements Marker, Controller {

    private View rootView;
    /**
     * True once the delayed first load has been scheduled, so repeated visibility calls don't
     * schedule it again.
     */
    private boolean calledInitialLoad = false;
    /**
     * Set when a request starts and cleared in every ApiClient callback, so at most one fetch runs
     * at a time.
     */
    private boolean isLoading = false;
    /**
     * Makes the item-view analytics event fire at most once per fragment instance.
     */
    private boolean analyticsSent = false;

    private PishroidLoadAndErrorLayout loadingLayout;
    private SwipeRefreshLayout swipeRefresh;
    private View contentView;
    private IndividualCorporateHistoryAdapter adapter;
    /**
     * Boxed so that a missing value can be told apart and skipped when saving state.
     */
    private Integer tagId;
    private Integer tagType;
    private String tagTitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        // The view is built only once; on later calls the cached rootView is returned with its
        // adapter and list intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tag_trade_history_fragment, container, false);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            loadingLayout.hideError();
            // The progress indicator shows until the first request answers, and the list stays
            // invisible until data arrives.
            loadingLayout.showProgress();

            Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
            loadingLayout.setTypeface(typeface);
            contentView = rootView.findViewById(R.id.listview_news);
            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A fetch is already running, so instead of starting another the spinner is
                    // stopped in a posted runnable that runs after this refresh callback returns.
                    if (!isLoading) {
                        fetchData(true);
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
            contentView.setVisibility(View.INVISIBLE);


            swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(getContext()));

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rss_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            // add a divider after each item for more visual clarity
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            divider.setDrawable(ArticleViewBuilder.createDivider(getContext()));
            recyclerView.addItemDecoration(divider);

            adapter = new IndividualCorporateHistoryAdapter(getActivity());
            recyclerView.setAdapter(adapter);

            // A freshly built view has no request of its own running yet.
            isLoading = false;
        } else {
            // A view that still has a parent cannot be added to a new container, so the cached
            // view is detached from the old one first.
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            if (!isLoading) {
                loadingLayout.hideProgress();
                swipeRefresh.setRefreshing(false);
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // Integer fields are written only when non-null, and restoreState checks each key, so a
        // missing key leaves the field as it was.
        savedInstanceState.putBoolean("CALLED_INITIAL_LOAD_DATA", calledInitialLoad);
        savedInstanceState.putBoolean("IS_LOADING_DATA", isLoading);
        if (tagId != null) {
            savedInstanceState.putInt("TAG_ID", tagId);
        }
        if (tagType != null) {
            savedInstanceState.putInt("TAG_TYPE", tagType);
        }
        if (tagTitle != null) {
            savedInstanceState.putString("TAG_TITLE", tagTitle);
        }
    }


    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // The flag is set before posting, so repeated calls within the delay schedule only one
        // check. If the fragment is hidden when the check runs, the flag is cleared so a later
        // call can schedule it again.
        if (!calledInitialLoad) {

            calledInitialLoad = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isMenuVisible()) {
                        refresh();
                        sendAnalyticsIfVisible();
                    } else {
                        calledInitialLoad = false;
                    }
                }
            }, 500L);
        }
        AppLogger.logWarning("TagIndividualCorporateHistoryFragment menu visibility " + visible);
    }

    private void sendAnalyticsIfVisible() {
        if (!analyticsSent && getContext() != null) {
            analyticsSent = true;
            trackTradeHistory();
        }
    }

    /**
     * The item key joins type and id with an underscore, so type 3 and id 42 give "3_42". A null
     * field is concatenated as "null".
     */
    protected void trackTradeHistory() {
        AppAnalytics.logItemView(getContext(), "TradeHistoryOfTag", tagType + "_" + tagId, tagTitle);
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Values go into fields rather than an arguments Bundle, so after the system recreates the
     * fragment they come back only through onSaveInstanceState and restoreState.
     */
    public static TagIndividualCorporateHistoryFragment newInstance(int tagId, int tagType, String tagTitle) {
        TagIndividualCorporateHistoryFragment fragment = new TagIndividualCorporateHistoryFragment();
        fragment.tagId = tagId;
        fragment.tagType = tagType;
        fragment.tagTitle = tagTitle;
        return fragment;
    }

    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("CALLED_INITIAL_LOAD_DATA")) {
                // The saved value is ANDed with the current one, so restoring can keep or clear a
                // flag but never set it. On a fresh instance both flags start false, so false &&
                // true stays false and the initial load is scheduled again.
                calledInitialLoad = calledInitialLoad && savedInstanceState.getBoolean("CALLED_INITIAL_LOAD_DATA");
            }
            if (savedInstanceState.containsKey("IS_LOADING_DATA")) {
                isLoading = isLoading && savedInstanceState.getBoolean("IS_LOADING_DATA");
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
     * isFromPullToRefresh is true only when the swipe gesture started the fetch. In that case the
     * swipe spinner already shows progress, so the overlay progress stays hidden.
     */
    private void fetchData(final boolean isFromPullToRefresh) {
        if (!isLoading) {
            isLoading = true;
            loadingLayout.hideError();
            if (!isFromPullToRefresh) {
                loadingLayout.showProgress();
            }

            // Every callback below resets isLoading outside its isFragmentActive check. This way a
            // response that arrives after the fragment went inactive still allows later fetches,
            // and views are touched only while the fragment is active.
            ApiClient.fetchTagIndustryHistory(getContext(), tagId, new ApiClient.ApiCallback<ChartResponse>() {
                @Override
                public void onNoNetwork() {
                    AppLogger.logWarning("TagTradeHistoryFragment onNoNetwork: ");
                    if (isFragmentActive()) {
                        loadingLayout.hideProgress();
                        swipeRefresh.setRefreshing(false);
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                        // The retry button calls refresh(), which runs a non-pull fetch with the
                        // overlay progress shown.
                        loadingLayout.showError(errorType, loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refresh();
                            }
                        }));
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    isLoading = false;
                }

                @Override
                public void onError(int errorCode, int errorSubCode, int errorDetailCode, String errorTitle, String errorMessage) {
                    AppLogger.logWarning("TagTradeHistoryFragment onServerError: errorMessage: " + errorMessage);
                    if (isFragmentActive()) {
                        loadingLayout.hideProgress();
                        swipeRefresh.setRefreshing(false);
                        // The response error is shown with the server's codes and texts, and the
                        // fragment itself is passed as the Controller.
                        loadingLayout.showResponseError(getContext(), errorCode, errorSubCode, errorDetailCode, errorTitle, errorMessage, TagIndividualCorporateHistoryFragment.this);
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(int code, String message) {
                    AppLogger.logWarning("TagTradeHistoryFragment onFailure: message: " + message);
                    if (isFragmentActive()) {
                        loadingLayout.hideProgress();
                        // Unlike the no-network path, the spinner is stopped only when it is
                        // actually refreshing.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                        loadingLayout.showError(errorType, loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refresh();
                            }
                        }));
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    isLoading = false;
                }

                @Override
                public void onSuccess(ChartResponse chartResponse) {
                    if (isFragmentActive()) {
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        // A null response, a null item list and an empty list all lead to the same
                        // no-data error. For example, a response with zero items hides the list
                        // and offers a retry.
                        if (chartResponse == null || chartResponse.getItems() == null || chartResponse.getItems().size() == 0) {
                            loadingLayout.hideProgress();
                            PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                            loadingLayout.showError(errorType, loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            }));
                            contentView.setVisibility(View.INVISIBLE);
                        } else {
                            // The list becomes visible and both overlay states are cleared before
                            // the adapter gets the new data.
                            contentView.setVisibility(View.VISIBLE);
                            loadingLayout.hideProgress();
                            loadingLayout.hideError();

                            showData(chartResponse);
                        }
                    }
                    isLoading = false;
                }
            });

        } else {

            if (!isLoading) {
                loadingLayout.hideProgress();
                swipeRefresh.setRefreshing(false);
            }
            // While a request is running, the list stays visible if the adapter already holds
            // items from an earlier load.
            if (adapter != null && adapter.hasItems()) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showData(ChartResponse chartResponse) {
        // The adapter receives the whole response and builds its rows from it.
        adapter.setData(chartResponse);
    }

    @Override
    public void refresh() {
        // Unlike a pull-to-refresh, this path shows the overlay progress while loading.
        fetchData(false);
    }
}
