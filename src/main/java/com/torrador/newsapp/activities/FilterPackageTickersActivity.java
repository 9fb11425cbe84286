/*
 * Shows the tickers of one filter package, chosen by the FILTER_ID extra, in a searchable vertical
 * list with swipe-to-refresh. onCreate reads the extras and sets up the toolbar, then initViews
 * builds the search box, list and adapter, and finally starts an IdRemoteLoader whose listener
 * callbacks decide whether the list, a progress indicator or an error screen is visible. The
 * adapter has to exist before the loader starts, because every callback reads or fills it. Tapping
 * a ticker either shows an upgrade dialog or opens TagDetailsActivity. onDestroy tears down the
 * loader and drops the view references that the callbacks check through isActivityAlive.
 */
package com.torrador.newsapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.SearchableAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.ErrorType;
import com.torrador.newsapp.callbacks.ListRealtimeController;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.sources.IdRemoteLoader;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.ClearableEditText;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.InstrumentDetail;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPackageTickersActivity extends BaseActivity {

    private SearchableAdapter adapter;
    /**
     * Set in onCreate from the FILTER_ID extra and handed to IdRemoteLoader so it loads this
     * package's tickers; stays null when the extra is absent.
     */
    private Long filterId;
    /**
     * Shown as the toolbar title (an empty string when null) and also sent with the analytics
     * events.
     */
    private String filterTitle;
    private View listContainer;
    private PishroidLoadAndErrorLayout loadAndErrorLayout;
    /**
     * Created once by initDataManager; its listener is the only code that switches between the
     * list and the error layout, and it is destroyed and nulled in onDestroy.
     */
    private IdRemoteLoader dataManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The first call builds the loader with its listener and calls load(); any later call only
     * calls refresh() on the existing loader. Every callback first stops the swipe spinner and
     * does nothing once the activity is no longer alive, since onDestroy nulls the views they
     * touch.
     */
    private void initDataManager() {
        if (dataManager == null) {
            dataManager = new IdRemoteLoader(this, filterId, new ListRealtimeController.ListListener<InstrumentDetail>() {
                @Override
                public void onData(List<InstrumentDetail> rawList) {
                    AppLogger.logWarning("FilterTickerListCachelessController onDataLoadFinished "
                            + GsonHelper.getGson().toJson(rawList));
                    if (isActivityAlive()) {
                        // Stops the pull-to-refresh spinner, which stays spinning after a swipe
                        // until some callback arrives.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // A null list is treated as a network error, an empty list gets the
                        // filter-specific empty screen, and a non-empty list replaces the adapter
                        // items and reveals the list.
                        if (rawList != null) {
                            if (rawList.size() == 0) {
                                listContainer.setVisibility(View.INVISIBLE);
                                loadAndErrorLayout.hideProgress();
                                PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                                loadAndErrorLayout.showError(errorType,
                                        loadAndErrorLayout.createRetryListener(errorType, null, dataManager));
                                // After the generic no-data error, this sets a filter-specific
                                // title, subtitle and watchlist icon, and a click on it calls
                                // refresh on the same loader.
                                loadAndErrorLayout.showErrorView(getString(R.string.empty_ticker_filter_title),
                                        getString(R.string.empty_ticker_filter_subtitle), R.drawable.icon_watchlist,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dataManager.refresh();
                                            }
                                        });
                            } else {
                                // Skips filling the list if the adapter has been cleared, but
                                // still reveals the container and hides the progress and error
                                // views.
                                if (adapter != null)
                                    adapter.setItems(rawList);
                                listContainer.setVisibility(View.VISIBLE);
                                loadAndErrorLayout.hideProgress();
                                loadAndErrorLayout.hideError();
                            }
                        } else {
                            // A null list leaves the list visibility and the progress indicator as
                            // they are and only shows a network error with a retry listener bound
                            // to the loader.
                            PishroidLoadAndErrorLayout.ErrorType type =
                                    PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                            loadAndErrorLayout.showError(type,
                                    loadAndErrorLayout.createRetryListener(type, null, dataManager));
                        }
                    }
                }

                @Override
                public void onHttpError(int statusCode, int errorCode, int subCode, String title, String message) {
                    AppLogger.logWarning("FilterTickerListCachelessController onServerError: " + message);
                    AppLogger.logWarning("FilterTickerListCachelessController data size: " + adapter.getItems().size());
                    if (isActivityAlive()) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loadAndErrorLayout.hideProgress();
                        // The server error replaces the screen only when nothing is listed yet. If
                        // a refresh fails while, say, 3 tickers are shown, they stay on screen and
                        // the error is only logged.
                        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                            loadAndErrorLayout.showResponseError(FilterPackageTickersActivity.this,
                                    statusCode, errorCode, subCode, title, message, dataManager);
                            listContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onError(ErrorType dataLoadError) {
                    AppLogger.logWarning("FilterTickerListCachelessController onDataLoadFailed");
                    if (isActivityAlive()) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loadAndErrorLayout.hideProgress();
                        // Keeps already loaded items visible after a failed reload; otherwise the
                        // load error is mapped to a layout error type and shown with a retry that
                        // goes through the loader.
                        if (adapter.getItems() != null && adapter.getItems().size() != 0) {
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
                    AppLogger.logWarning("FilterTickerListCachelessController onNoData");
                    if (isActivityAlive()) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loadAndErrorLayout.hideProgress();
                        listContainer.setVisibility(View.INVISIBLE);
                        // An empty result always hides the list and shows the generic no-data
                        // error, whatever items the adapter still holds.
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                        loadAndErrorLayout.showError(errorType,
                                loadAndErrorLayout.createRetryListener(errorType, null, dataManager));
                    }
                }
            });
            // load() runs only for a newly created loader; reaching this method again with a
            // loader already present refreshes it instead.
            dataManager.load();
        } else {
            dataManager.refresh();
        }
    }

    /**
     * Builds the screen in a fixed order: the progress indicator is shown and the list hidden
     * until the first callback, the adapter is created and attached, and only then is the loader
     * started.
     */
    private void initViews() {
        listContainer = findViewById(R.id.list_container);
        loadAndErrorLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.load_and_error_layout);
        loadAndErrorLayout.hideError();
        loadAndErrorLayout.showProgress();
        Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(this);
        loadAndErrorLayout.setTypeface(defaultTypeface);
        ClearableEditText etSearch = (ClearableEditText) findViewById(R.id.et_search);
        etSearch.setTypeface(defaultTypeface);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change passes the whole current query to the adapter's filter, so the
                // list narrows as the user types.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key clears focus and hides the keyboard, and returning true consumes
                // the event; every other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etSearch.clearFocus();
                    ViewUtils.hideKeyboard(FilterPackageTickersActivity.this);
                    return true;
                }
                return false;
            }
        });
        etSearch.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                // Clearing the field passes an empty query to the adapter's filter, because the
                // clear action does not go through onTextChanged here.
                adapter.getFilter().filter("");
            }
        });
        listContainer = findViewById(R.id.list_container);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe while a load is in progress starts no second request; the spinner stops
                // when that load's callback arrives.
                if (!dataManager.isLoading()) {
                    dataManager.refresh();
                }
            }
        });
        // Stays hidden until onData or onError finds items to show.
        listContainer.setVisibility(View.INVISIBLE);
        swipeRefreshLayout.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(this));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_filter_list);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Ticker taps branch on isListed: listed items may show an upgrade dialog, while other
        // items open their tag page.
        adapter = new SearchableAdapter(this, new SearchableAdapter.OnStockClickListener() {
            @Override
            public void onStockClick(InstrumentDetail instrumentDetail) {
                if (instrumentDetail.isListed()) {
                    NewsDetail userModel = UserSession.getInstance(FilterPackageTickersActivity.this).getUserModel();
                    // Listed items above the user's access level prompt for an upgrade; others do nothing
                    if (instrumentDetail.getMarketRankValue() == null ||
                            userModel.getUserLevelId() < instrumentDetail.getMarketRankValue().intValue()) {
                        // The dialog also appears when the rank value is null. For example, a user
                        // at level 2 tapping a ticker with rank 3 sees it because 2 < 3, while a
                        // user at level 3 or higher gets no response. The message includes the
                        // formatted short rank only when that text is non-empty, and otherwise
                        // falls back to the generic upgrade text.
                        SpannableString marketRankValue = null;
                        if (!StringUtils.isNullOrEmpty(instrumentDetail.getMarketRankValueShort())) {
                            marketRankValue = NumberFormatter.formatMarketRank(instrumentDetail.getMarketRankValueShort(), instrumentDetail.getMarketRankValueCode());
                        }
                        String message = null;
                        if (marketRankValue == null) {
                            message = getString(R.string.dialog_page_upgrade_message);
                        } else
                            message = getString(R.string.dialog_filter_upgrade_message, marketRankValue);
                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
                        builder.setTitle(getString(R.string.dialog_upgrade_title));
                        builder.setMessage(message);
                        // The first button dismisses the dialog and opens PremiumServicesActivity;
                        // the third button only dismisses it.
                        builder.setFirstButton(getString(R.string.dialog_upgrade_action),
                                new MessageDialog.ButtonCallback() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        Intent dialogIntent = new Intent(FilterPackageTickersActivity.this,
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
                        builder.show(FilterPackageTickersActivity.this);
                    }
                } else {
                    // The tag page opens only when both the title id and the type id are present,
                    // passed as TAG_ID, TAG_TYPE and TAG_TITLE; otherwise the tap is only logged.
                    AppLogger.logWarning("Tag Id " + instrumentDetail.getTitleId() + ", Tag Type: " + instrumentDetail.getTypeId());
                    if (instrumentDetail.getTitleId() != null && instrumentDetail.getTypeId() != null) {
                        Intent toTagDetail = new Intent(FilterPackageTickersActivity.this, TagDetailsActivity.class);
                        toTagDetail.putExtra("TAG_ID", instrumentDetail.getTitleId().intValue());
                        toTagDetail.putExtra("TAG_TYPE", instrumentDetail.getTypeId().intValue());
                        toTagDetail.putExtra("TAG_TITLE", instrumentDetail.getTitle());
                        startActivity(toTagDetail);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Runs last so the listener's callbacks find the adapter, list container, swipe layout and
        // error layout already assigned.
        initDataManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_package_tickers);
        // getLongExtra defaults to -1, so a FILTER_ID extra that is present but reads as -1
        // throws, while a missing extra leaves filterId null.
        if (getIntent().hasExtra("FILTER_ID")) {
            filterId = getIntent().getLongExtra("FILTER_ID", -1);
            if (filterId == -1)
                throw new RuntimeException("Missing filter Id in FilterPackageTickersActivity");
        }
        if (getIntent().hasExtra("FILTER_TITLE")) {
            filterTitle = getIntent().getStringExtra("FILTER_TITLE");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The custom title view carries the text, and the toolbar's own title is blanked on the
        // next lines so only this view shows.
        toolbarTitle.setText(filterTitle == null ? "" : filterTitle);
        toolbarTitle.setTextColor(Color.WHITE);
        toolbarTitle.setTypeface(TypefaceUtils.getSansTypeface(this.getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }
        initViews();

        // Both events share one parameter map holding the filter id and title, either of which may
        // be null.
        Map<String, Object> analyticsParams = new HashMap<>();
        analyticsParams.put("FILTER_ID", filterId);
        analyticsParams.put("FILTER_TITLE", filterTitle);
        AppAnalytics.logPageVisit(this, "FILTER_TICKERS_LIST", analyticsParams);
        AppAnalytics.logItemListView(this, "FILTER_TICKER", analyticsParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the toolbar shows no menu entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Destroys the loader and nulls the views and adapter; callbacks that arrive later are stopped
     * by their isActivityAlive checks.
     */
    @Override
    protected void onDestroy() {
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
