/*
 * Lists all filter packages as cards in a two-column right-to-left grid, loaded by a
 * KeyedRemoteLoader with pull-to-refresh and a shared load/error layout. onCreate sets the toolbar
 * and calls initViews, which creates the adapter before starting the loader because every listener
 * callback uses the adapter. Tapping a package either opens FilterPackageTickersActivity with its
 * id and name, or shows an upgrade dialog when the user's level is below the package's volume
 * level index. onDestroy destroys the loader and nulls the fields that the callbacks check through
 * isActivityAlive.
 */
package com.torrador.newsapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.RtlGridLayoutManager;
import com.torrador.newsapp.adapters.feed.CardAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.ErrorType;
import com.torrador.newsapp.callbacks.ListRealtimeController;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.sources.KeyedRemoteLoader;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.Listing;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import java.util.List;

public class FilterPackagesActivity extends BaseActivity {


    private View listContainer;
    private PishroidLoadAndErrorLayout loadAndErrorLayout;
    /**
     * Created once in initDataManager and used both to load the package list and as the retry
     * target for every error view.
     */
    private KeyedRemoteLoader dataManager;
    private CardAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * A new loader is built and load() is called only the first time; a second call refreshes the
     * existing loader. All callbacks stop the swipe spinner and ignore results once the activity
     * is no longer alive.
     */
    private void initDataManager() {
        AppLogger.logWarning("FilterPackagesActivity initDataManager");
        if (dataManager == null) {
            dataManager = new KeyedRemoteLoader(this, new ListRealtimeController.ListListener<Listing>() {
                @Override
                public void onData(List<Listing> rawList) {
                    AppLogger.logWarning("FilterPackageListCachelessController onDataLoadFinished "
                            + GsonHelper.getGson().toJson(rawList));
                    if (isActivityAlive()) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Unlike the ticker screen, an empty list here shows only the generic
                        // no-data error, and a null list is shown as a network error.
                        if (rawList != null) {
                            if (rawList.size() == 0) {
                                listContainer.setVisibility(View.INVISIBLE);
                                loadAndErrorLayout.hideProgress();
                                PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                                loadAndErrorLayout.showError(errorType,
                                        loadAndErrorLayout.createRetryListener(errorType, null, dataManager));
                            } else {
                                if (adapter != null)
                                    adapter.setItems(rawList);
                                listContainer.setVisibility(View.VISIBLE);
                                loadAndErrorLayout.hideProgress();
                                loadAndErrorLayout.hideError();
                            }
                        } else {
                            PishroidLoadAndErrorLayout.ErrorType type =
                                    PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                            loadAndErrorLayout.showError(type,
                                    loadAndErrorLayout.createRetryListener(type, null, dataManager));
                        }
                    }
                }

                @Override
                public void onError(ErrorType dataLoadError) {
                    AppLogger.logWarning("FilterPackageListCachelessController onDataLoadFailed");
                    if (isActivityAlive()) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loadAndErrorLayout.hideProgress();
                        // The adapter's differ size is the count of packages on screen; when it is
                        // above zero a failed reload keeps them visible instead of showing the
                        // error.
                        if (adapter.getDiffer() != null && adapter.getDiffer().size() != 0) {
                            listContainer.setVisibility(View.VISIBLE);
                        } else {
                            PishroidLoadAndErrorLayout.ErrorType errorType =
                                    PishroidLoadAndErrorLayout.ErrorType.fromDataLoadError(dataLoadError);
                            loadAndErrorLayout.showError(errorType,
                                    loadAndErrorLayout.createRetryListener(errorType, null, dataManager));
                            listContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onEmpty() {
                    AppLogger.logWarning("FilterPackageListCachelessController onNoData");
                    if (isActivityAlive()) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loadAndErrorLayout.hideProgress();
                        listContainer.setVisibility(View.INVISIBLE);
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                        loadAndErrorLayout.showError(errorType,
                                loadAndErrorLayout.createRetryListener(errorType, null, dataManager));
                    }

                }

                @Override
                public void onHttpError(int statusCode, int errorCode, int subCode, String title, String message) {
                    AppLogger.logWarning("FilterPackageListCachelessController onServerError: " + message);
                    AppLogger.logWarning("FilterPackageListCachelessController data size: " + adapter.getDiffer().size());
                    if (isActivityAlive()) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loadAndErrorLayout.hideProgress();
                        // The server error is shown only while no packages are listed; otherwise
                        // it is just logged and the current cards stay.
                        if (adapter.getDiffer() == null || adapter.getDiffer().size() == 0) {
                            loadAndErrorLayout.showResponseError(FilterPackagesActivity.this,
                                    statusCode, errorCode, subCode, title, message, dataManager);
                            listContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            dataManager.load();
        } else {
            dataManager.refresh();
        }
    }

    private void initViews() {
        loadAndErrorLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.load_and_error_layout);
        loadAndErrorLayout.hideError();
        loadAndErrorLayout.showProgress();
        Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(this);
        loadAndErrorLayout.setTypeface(defaultTypeface);
        listContainer = findViewById(R.id.list_container);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a swipe during an active load so only one request runs; the spinner
                // stops when that load reports back.
                if (!dataManager.isLoading()) {
                    dataManager.refresh();
                }
            }
        });
        // Hidden until onData or onError finds packages to show.
        listContainer.setVisibility(View.INVISIBLE);
        swipeRefreshLayout.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(this));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_filter_list);
        // Cards are laid out two per row.
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CardAdapter(this, new CardAdapter.QuoteClickListener() {
            @Override
            public void onClick(Listing quote) {
                // A package with a null volume level index always opens. Otherwise, with the user
                // at level 2, an index of 2 opens the ticker list because 2 >= 2, while an index
                // of 3 shows the upgrade dialog.
                NewsDetail userModel = UserSession.getInstance(FilterPackagesActivity.this).getUserModel();
                // Packages above the user's access level prompt for an upgrade instead of opening
                if (quote.getVolumeLevelIndex() == null ||
                        userModel.getUserLevelId() >= quote.getVolumeLevelIndex()) {
                    Intent toFilterList = new Intent(FilterPackagesActivity.this, FilterPackageTickersActivity.class);
                    // These extras are the ones FilterPackageTickersActivity reads in onCreate to
                    // pick its package and toolbar title.
                    toFilterList.putExtra("FILTER_ID", quote.getId());
                    toFilterList.putExtra("FILTER_TITLE", quote.getName());
                    startActivity(toFilterList);
                } else {
                    // The formatted volume level goes into the message only when its text is
                    // non-empty; otherwise the generic package upgrade text is used.
                    SpannableString marketRankValue = null;
                    if (!StringUtils.isNullOrEmpty(quote.getVolumeLevel())) {
                        marketRankValue = NumberFormatter.formatMarketRank(quote.getVolumeLevel(), quote.getVolumeLevelCode());
                    }
                    String message = null;
                    if (marketRankValue == null) {
                        message = getString(R.string.dialog_package_upgrade_message);
                    } else
                        message = getString(R.string.dialog_package_upgrade_message_with_value, marketRankValue);
                    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
                    builder.setTitle(getString(R.string.dialog_upgrade_title));
                    builder.setMessage(message);
                    // The first button dismisses the dialog and opens PremiumServicesActivity; the
                    // third only closes the dialog.
                    builder.setFirstButton(getString(R.string.dialog_upgrade_action),
                            new MessageDialog.ButtonCallback() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent dialogIntent = new Intent(FilterPackagesActivity.this,
                                            PremiumServicesActivity.class);
                                    startActivity(dialogIntent);
                                }
                            });
                    builder.setThirdButton(getString(R.string.label_dialog_back), new MessageDialog.ButtonCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    builder.show(FilterPackagesActivity.this);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Started after the adapter is attached so that callbacks can read and fill it.
        initDataManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_packages);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.nav_menu_filter_packs));
        toolbarTitle.setTextColor(Color.WHITE);
        toolbarTitle.setTypeface(TypefaceUtils.getSansTypeface(this.getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }
        initViews();
        // Page-visit and list-view events are logged without parameters, unlike the ticker screen,
        // which sends the filter id and title.
        AppAnalytics.logPageVisit((Context) this, "FILTER_PACKAGES_LIST");
        AppAnalytics.logItemListView(this, "FILTER_PACKAGE");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar holds only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the toolbar acts as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Destroys the loader and nulls the views and adapter; any callback arriving later is
        // skipped by its isActivityAlive check.
        super.onDestroy();
        if (dataManager != null)
            dataManager.destroy();
        dataManager = null;
        listContainer = null;
        loadAndErrorLayout = null;
        adapter = null;
        swipeRefreshLayout = null;
    }
}
