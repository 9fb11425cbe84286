/*
 * Shows a vertical timeline of IPO calendar entries fetched with ApiClient.fetchIpoCalendar, with
 * pull-to-refresh and the shared progress/error layout. The view hierarchy is built once in
 * onCreateView and reused on later calls. loadData is the single request path, and the isLoading
 * flag blocks overlapping requests until one of the four callbacks clears it. setMenuVisibility
 * starts the first non-silent load 500 ms after the tab becomes visible. The fragment acts as the
 * Controller given to the error layout, so server-error retries go through refresh.
 */
package com.torrador.newsapp.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.IPOCalendarItemActivity;
import com.torrador.newsapp.adapters.feed.TimelineAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.InstrumentContract;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import java.util.List;

public class IpoCalendarFragment extends HandlerFragment implements Marker, Controller {

    private View rootView;
    private View emptyView;
    private SwipeRefreshLayout swipeRefresh;
    private TimelineAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Guards setMenuVisibility so that the delayed first load is scheduled only once, unless the
     * tab was hidden when the delay ended.
     */
    private boolean initialLoadCalled = false;
    private boolean analyticsLogged = false;
    /**
     * True from the start of a request until one of its callbacks runs. It blocks re-entry into
     * loadData, is reported through isLoading(), and is saved in the instance state.
     */
    private boolean isLoading = false;

    private PishroidLoadAndErrorLayout errorLayout;

    public static IpoCalendarFragment newInstance() {
        return new IpoCalendarFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Flags are restored before the branch below, which either builds the views or reuses
        // them.
        restoreState(savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ipo_calendar_list, container, false);
            errorLayout = (PishroidLoadAndErrorLayout)rootView.findViewById(R.id.error_and_load_layout);
            errorLayout.hideError();
            errorLayout.showProgress();
            Typeface typefaceLight = TypefaceUtils.getDefaultTypeface(getContext());
            this.errorLayout.setTypeface(typefaceLight);
            this.emptyView = rootView.findViewById(R.id.details_progress);
            this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_container);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // An idle swipe loads silently, because the swipe spinner already shows
                    // progress. During a load, the spinner reset is posted so it runs after this
                    // listener has returned.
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
            emptyView.setVisibility(View.INVISIBLE);
            swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(getContext()));
            recyclerView = (RecyclerView)this.rootView.findViewById(R.id.items_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The whole contract is passed as JSON along with its id and title, under keys the
            // detail activity must read.
            this.adapter = new TimelineAdapter(getActivity(), new TimelineAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(InstrumentContract contract) {
                    Intent intent = new Intent(getContext(), IPOCalendarItemActivity.class);
                    intent.putExtra("ITEM_ID", contract.getId());
                    intent.putExtra("ITEM_TITLE", contract.getTitle());
                    intent.putExtra("CALENDAR_ITEM", GsonHelper.getGson().toJson(contract));
                    startActivity(intent);
                }
            });
            this.recyclerView.setAdapter(this.adapter);
            // Clears any loading flag restored from the saved bundle. A freshly built view has no
            // request running, and a stale true would block every later load.
            isLoading = false;
        } else {
            // The cached view is detached from its old container, because Android will not add a
            // view that still has a parent.
            if(rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // A reused view can still show progress or the swipe spinner from an earlier load, so
            // both are cleared while idle.
            if(!isLoading) {
                errorLayout.hideProgress();
                swipeRefresh.setRefreshing(false);
            }

            if (adapter != null && adapter.hasItems()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        this.recyclerView = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("IS_LOADING_DATA", isLoading);
        // Both flags are saved, and restoreState applies them differently.
        outState.putBoolean("CALLED_INITIAL_LOAD_DATA", initialLoadCalled);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Load only once the tab has stayed visible for a moment
        if (!this.initialLoadCalled) {
            // Set before posting, so repeated visibility calls inside the 500 ms window schedule
            // nothing more.
            this.initialLoadCalled = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: a tab that is hidden again within 500 ms skips the load and clears
                    // the flag, so the next visibility call retries.
                    if(isMenuVisible()) {
                        refresh();
                        trackScreenIfNeeded();
                    } else {
                        initialLoadCalled = false;
                    }
                }
            }, 500);
        }
        AppLogger.logWarning("ShopProductsFragment menu visibility " + menuVisible);
    }

    private void trackScreenIfNeeded() {
        // The flag is set only when a context exists, so a call made while detached lets a later
        // one log.
        if(!this.analyticsLogged) {
            if(getContext() != null) {
                this.analyticsLogged = true;
                logScreenView();
            }
        }
    }

    protected void logScreenView() {
        AppAnalytics.setScreen(getActivity(), "IPO_CALENDAR");
        AppAnalytics.logPageVisit(getContext(), "IPO_CALENDAR");
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Does nothing while a request is in flight. With isSilent true, used by the swipe, the
     * full-screen progress is not shown. refresh passes false.
     */
    public void loadData(final boolean isSilent) {
        if (!isLoading) {
            isLoading = true;
            errorLayout.hideError();
            if (!isSilent) {
                errorLayout.showProgress();
            }
            ApiClient.fetchIpoCalendar(getContext(), new ApiClient.ApiCallback<List<InstrumentContract>>() {

                @Override
                public void onSuccess(List<InstrumentContract> items) {
                    // Results are drawn only while the fragment is active.
                    if (isFragmentActive()) {
                        showItems(items);
                    }
                    // Cleared whether or not the fragment is active, so a late callback does not
                    // leave later loads blocked.
                    isLoading = false;
                }

                @Override
                public void onNoNetwork() {
                    if (isFragmentActive()) {
                        errorLayout.hideProgress();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // Without network, items already loaded stay on screen. Only an empty list
                        // shows the no-network error, whose retry calls refresh.
                        if (adapter != null && adapter.hasItems()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            final PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                            errorLayout.showError(errorType, errorLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    refresh();
                                }
                            }));
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                    }
                    isLoading = false;
                }

                @Override
                public void onError(int statusCode, int responseCode, int alertType, String errorTitle, String message) {
                    // Unlike the other failure callbacks, a server error always hides the content
                    // and shows the response error, even if items are loaded.
                    if (isFragmentActive()) {
                        errorLayout.hideProgress();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        emptyView.setVisibility(View.INVISIBLE);
                        errorLayout.showResponseError(getContext(), statusCode, responseCode, alertType, errorTitle, message, IpoCalendarFragment.this);
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    // Follows the no-network path but uses the generic network error type.
                    if (isFragmentActive()) {
                        errorLayout.hideProgress();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        if (adapter != null && adapter.hasItems()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                            errorLayout.showError(type, errorLayout.createErrorClickListener(type, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    refresh();
                                }
                            }));
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                    }
                    isLoading = false;
                }
            });
        }
    }

    @Override
    public void refresh() {
        loadData(false);
    }

    private void showItems(List<InstrumentContract> items) {
        // The swipe spinner is stopped in both outcomes.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // A null or empty list shows the no-data state, whose retry calls refresh.
        if (items == null || items.size() == 0) {
            emptyView.setVisibility(View.INVISIBLE);
            errorLayout.hideError();
            errorLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refresh();
                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
            errorLayout.hideError();
            errorLayout.hideProgress();
            adapter.setItems(items);
        }
    }

    protected void restoreState(Bundle bundle) {
        if(bundle != null) {
            // initialLoadCalled can only be cleared by the bundle, not set. isLoading is taken
            // straight from it: saved true gives true, and a missing key gives false.
            initialLoadCalled = initialLoadCalled && bundle.getBoolean("CALLED_INITIAL_LOAD_DATA", false);
            isLoading = bundle.getBoolean("IS_LOADING_DATA", false);
        }
    }
}
