/*
 * Shows a two-column grid of filter packages loaded through a KeyedRemoteLoader, with
 * pull-to-refresh and a shared progress/error layout. onCreateView inflates the layout once and
 * reuses the same rootView on later calls. setupViews wires the views and the card adapter, then
 * creates the loader, whose listener switches the screen between the grid, a no-data state and a
 * network or server error. setMenuVisibility asks the loader to refresh 500 ms after the tab
 * becomes visible, and logs one page visit per instance. Tapping a card opens that package's
 * tickers, or shows an upgrade dialog when the package's level is above the user's.
 */
package com.torrador.newsapp.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.FilterPackageTickersActivity;
import com.torrador.newsapp.activities.PremiumServicesActivity;
import com.torrador.newsapp.adapters.RtlGridLayoutManager;
import com.torrador.newsapp.adapters.feed.CardAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.ErrorType;
import com.torrador.newsapp.callbacks.ListRealtimeController;
import com.torrador.newsapp.sources.KeyedRemoteLoader;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.market.dto.Listing;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import java.util.List;

public class FilterPackagesFragment extends HandlerFragment {

    /**
     * Created once in initController and reused afterwards. Swipe, the delayed visibility load,
     * onResume and the retry listeners handed to loadErrorLayout all call refresh on this same
     * instance.
     */
    private KeyedRemoteLoader controller;
    /**
     * Kept across view recreations so onCreateView can hand back the same hierarchy, with its
     * adapter contents, instead of inflating again.
     */
    private View rootView;
    /**
     * Set VISIBLE when the grid has items and INVISIBLE whenever an error or the no-data state
     * takes over the screen.
     */
    private View emptyView;
    private SwipeRefreshLayout swipeRefresh;
    private PishroidLoadAndErrorLayout loadErrorLayout;
    private CardAdapter adapter;

    /**
     * Guards setMenuVisibility so that only one delayed refresh is pending at a time. It is reset
     * when the tab was hidden before the delay ran, and it is saved in the instance state.
     */
    private boolean isLoadingData = false;
    /**
     * Makes sure the page visit is logged at most once per fragment instance.
     */
    private boolean analyticsLogged = false;

    public static FilterPackagesFragment newInstance() {
        return new FilterPackagesFragment();
    }

    /**
     * The first call builds the loader and its listener, and later calls only refresh it.
     * setupViews calls this after the adapter and views are assigned, because every callback reads
     * them.
     */
    private void initController() {

        if (controller == null) {
            controller = new KeyedRemoteLoader(
                    getContext(),
                    new ListRealtimeController.ListListener<Listing>() {
                        @Override
                        public void onData(List<Listing> items) {
                            AppLogger.logWarning("FilterPackageListCachelessController onDataLoadFinished " + GsonHelper.getGson().toJson(items));

                            // UI work happens only while the fragment is active, so results that
                            // arrive after it has gone are only logged.
                            if (isFragmentActive()) {
                                if (swipeRefresh.isRefreshing()) {
                                    swipeRefresh.setRefreshing(false);
                                }

                                // A null list is shown as a network error and an empty list as the
                                // no-data state. Both error states retry through the same
                                // controller.
                                if (items != null) {
                                    if (items.size() == 0) {
                                        emptyView.setVisibility(View.INVISIBLE);
                                        loadErrorLayout.hideProgress();
                                        PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                                        loadErrorLayout.showError(type, loadErrorLayout.createRetryListener(type, null, controller));
                                    } else {
                                        if (adapter != null) {
                                            adapter.setItems(items);
                                        }
                                        // Content is shown only after the adapter has the new
                                        // items and the progress and error are cleared.
                                        emptyView.setVisibility(View.VISIBLE);
                                        loadErrorLayout.hideProgress();
                                        loadErrorLayout.hideError();
                                    }
                                } else {
                                    PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                                    loadErrorLayout.showError(type, loadErrorLayout.createRetryListener(type, null, controller));
                                }
                            }
                        }

                        @Override
                        public void onHttpError(int statusCode, int responseCode, int alertType, String errorTitle, String message) {
                            AppLogger.logWarning("FilterPackageListCachelessController onServerError: " + message);
                            AppLogger.logWarning("FilterPackageListCachelessController data size: " + adapter.getDiffer().size());
                            if (isFragmentActive()) {
                                if (swipeRefresh.isRefreshing()) {
                                    swipeRefresh.setRefreshing(false);
                                }
                                // The spinner and progress stop even when the error is not shown.
                                loadErrorLayout.hideProgress();
                                // A server error replaces the screen only when nothing is
                                // displayed yet. Otherwise the existing grid stays as it is.
                                if (adapter.getDiffer() == null || adapter.getDiffer().size() == 0) {
                                    loadErrorLayout.showResponseError(getContext(), statusCode, responseCode, alertType, errorTitle, message, controller);
                                    emptyView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType) {
                            AppLogger.logWarning("FilterPackageListCachelessController onDataLoadFailed");
                            if (isFragmentActive()) {
                                if (swipeRefresh.isRefreshing()) {
                                    swipeRefresh.setRefreshing(false);
                                }
                                loadErrorLayout.hideProgress();
                                if (adapter.getDiffer() == null || adapter.getDiffer().size() == 0) {
                                    // Translates the loader's error kind into the layout's
                                    // matching error type, so the right message and retry are
                                    // shown.
                                    PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.fromDataLoadError(errorType);
                                    loadErrorLayout.showError(type, loadErrorLayout.createRetryListener(type, null, controller));
                                    emptyView.setVisibility(View.INVISIBLE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onEmpty() {
                            // Same outcome as the empty-list branch of onData: progress hidden,
                            // content hidden, and the no-data state with a retry.
                            AppLogger.logWarning("FilterPackageListCachelessController onNoData");
                            if (isFragmentActive()) {
                                if (swipeRefresh.isRefreshing()) {
                                    swipeRefresh.setRefreshing(false);
                                }
                                loadErrorLayout.hideProgress();
                                emptyView.setVisibility(View.INVISIBLE);
                                PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                                loadErrorLayout.showError(type, loadErrorLayout.createRetryListener(type, null, controller));
                            }
                        }
                    }
            );
        } else {
            controller.refresh();
        }
    }

    /**
     * Needs rootView to be inflated first. The starting state is progress shown, error hidden and
     * content invisible until the loader reports back.
     */
    private void setupViews() {
        loadErrorLayout = (PishroidLoadAndErrorLayout) rootView.findViewById(R.id.error_and_load_layout);
        loadErrorLayout.hideError();
        loadErrorLayout.showProgress();
        Typeface typefaceLight = TypefaceUtils.getDefaultTypeface(getContext());
        loadErrorLayout.setTypeface(typefaceLight);

        emptyView = rootView.findViewById(R.id.details_progress);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe made during a load starts no second request. The spinner is stopped by
                // whichever listener callback ends the current load.
                if (!controller.isLoading()) {
                    controller.refresh();
                }
            }
        });

        emptyView.setVisibility(View.INVISIBLE);
        swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(getContext()));

        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.items_list);

        // Two columns.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CardAdapter(getContext(), new CardAdapter.QuoteClickListener() {
            @Override
            public void onClick(Listing listing) {
                // The signed-in user's level is compared with the package's level index just
                // below.
                NewsDetail userModel = UserSession.getInstance(getContext()).getUserModel();
                // Packages above the user's subscription level prompt an upgrade instead of opening
                if (listing.getVolumeLevelIndex() != null && userModel.getUserLevelId() < listing.getVolumeLevelIndex()) {
                    // Example: a user at level 1 tapping a package with index 2 gets this dialog,
                    // because 1 < 2. A package with a null index always opens.
                    SpannableString volumeLimit = null;
                    if (!StringUtils.isNullOrEmpty(listing.getVolumeLevel())) {
                        volumeLimit = NumberFormatter.formatMarketRank(listing.getVolumeLevel(), listing.getVolumeLevelCode());
                    }

                    // Without a volume level string the generic purse message is used. Otherwise
                    // the formatted level is put into the volume-limit message.
                    String message = volumeLimit == null ?
                            getString(R.string.msg_check_in_purse_fail):
                            getString(R.string.msg_check_in_volume_limit_fmt, volumeLimit) ;

                    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
                    builder.setTitle(getString(R.string.lbl_warning));
                    builder.setMessage(message);
                    // Closes the dialog before moving the user to the premium services screen.
                    builder.setFirstButton(getString(R.string.lbl_charge_purse), new MessageDialog.ButtonCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(getContext(), PremiumServicesActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.setThirdButton(getString(R.string.lbl_cancel), new MessageDialog.ButtonCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    builder.show(getContext());
                } else {
                    // The keys FILTER_ID and FILTER_TITLE must match what the tickers activity
                    // reads.
                    Intent intent = new Intent(getContext(), FilterPackageTickersActivity.class);
                    intent.putExtra("FILTER_ID", listing.getId());
                    intent.putExtra("FILTER_TITLE", listing.getName());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Called last, because the loader's callbacks use adapter, swipeRefresh, loadErrorLayout
        // and emptyView.
        initController();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The state is restored in onCreate, onActivityCreated and onCreateView. Repeating it is
        // harmless, because restoreState can only turn the flag off.
        restoreSavedState(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreSavedState(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        restoreSavedState(savedInstanceState);

        // The first call builds everything. Later calls reuse the cached hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.filter_packages_list, container, false);
            setupViews();
        } else {
            // The cached view is detached from its old container, because Android throws
            // IllegalStateException when a view that still has a parent is added to another one.
            if(rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // A reused view may still show progress from a load that has already ended, so it is
            // cleared while the loader is idle.
            if(controller != null) {
                if(!controller.isLoading()) {
                    loadErrorLayout.hideProgress();
                }
            }

            if (adapter != null && adapter.hasItems()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume while preferences report that an alert has been created.
        if(AppPreferences.getInstance().isAlertCreated(getContext())) {
            controller.refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only this flag is persisted, and restoreState reads it back.
        outState.putBoolean("IS_LOADING_DATA", isLoadingData);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Load only once the tab has stayed visible for a moment
        if(!this.isLoadingData) {
            // The flag is set before posting, so visibility calls that arrive inside the 500 ms
            // window queue no extra runnables.
            this.isLoadingData = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Visibility is checked again when the delay ends. Example: a tab that is
                    // shown and swiped away within 500 ms finds isMenuVisible false, so the flag
                    // is cleared and the next visibility call schedules again.
                    if(isMenuVisible()) {
                        // controller stays null until setupViews has run. If the view does not
                        // exist yet, only the screen tracking happens.
                        if(controller != null) {
                            controller.refresh();
                        }
                        trackScreenIfNeeded();

                    } else {
                        isLoadingData = false;
                    }
                }
            }, 500);

        }
        AppLogger.logWarning("FilterPackagesFragment menu visibility " + menuVisible);
    }

    private void restoreSavedState(Bundle bundle) {
        restoreState(bundle);
    }

    private void trackScreenIfNeeded() {
        // The flag is set only once a context is available, so a call made without one lets a
        // later call log the visit.
        if(!this.analyticsLogged) {
            if(getContext() != null) {
                this.analyticsLogged = true;
                logScreenView();
            }
        }
    }

    protected void logScreenView() {
        AppAnalytics.logPageVisit(getContext(), "FILTER_PACKAGES_LIST");
    }

    protected void restoreState(Bundle bundle) {
        if(bundle != null) {
            // The saved value is ANDed in, so it can clear the flag but never set it. Example:
            // field true and saved false gives false, while field false and saved true stays
            // false.
            this.isLoadingData = this.isLoadingData && bundle.getBoolean("IS_LOADING_DATA", false);
        }
    }
}
