/*
 * Fetches the trending tags from ApiClient and shows them in a pull-to-refresh list whose items
 * open TagDetailsActivity. refresh, which also serves the Controller interface, starts fetchTags
 * with the full-screen progress view, while a pull starts it with only the swipe indicator. The
 * loadInProgress flag is shared by both paths and by isLoading: fetchTags does nothing while it is
 * set, and every ApiClient callback clears it. Success goes to showTags; the three failure
 * callbacks hide the progress view and decide whether an error screen replaces the list.
 */
package com.torrador.newsapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.StockAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout.ErrorType;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.TagItem;

import java.util.List;

public class TrendingTagsActivity extends BaseActivity implements Controller {
    private View contentView;
    private PishroidLoadAndErrorLayout loadingLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView tagsList;
    private StockAdapter tagsAdapter;
    /**
     * Set from the start of a fetch until an ApiClient callback finishes; it is the only guard
     * against overlapping requests and is what isLoading reports.
     */
    private boolean loadInProgress = false;

    private void setupViews() {
        loadingLayout = findViewById(R.id.load_and_error_layout);
        loadingLayout.hideError();
        loadingLayout.showProgress();
        Typeface font = TypefaceUtils.getDefaultTypeface(this);
        loadingLayout.setTypeface(font);
        contentView = findViewById(R.id.content_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while idle fetches without the full-screen progress view, because the
                // swipe indicator already shows activity.
                if (!loadInProgress) {
                    fetchTags(true);
                    return;
                }
                // A load is already running: just dismiss the pull indicator
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        // The list stays hidden behind the progress view until the first fetch returns.
        contentView.setVisibility(View.INVISIBLE);
        refreshLayout.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(this));
        tagsList = findViewById(R.id.tags_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tagsList.setLayoutManager(linearLayoutManager);
        // Tapping a tag opens TagDetailsActivity with the item's id, type and name as the TAG_ID,
        // TAG_TYPE and TAG_TITLE extras.
        tagsAdapter = new StockAdapter(this, new StockAdapter.OnStockClickListener() {
            @Override
            public void onStockClick(TagItem stockItem) {
                Intent intent = new Intent(TrendingTagsActivity.this, TagDetailsActivity.class);
                intent.putExtra("TAG_ID", stockItem.getId());
                intent.putExtra("TAG_TYPE", stockItem.getType());
                intent.putExtra("TAG_TITLE", stockItem.getName());
                startActivity(intent);
            }
        });
        tagsList.setAdapter(tagsAdapter);
        loadInProgress = false;
    }

    private void trackScreen() {
        AppAnalytics.logPageVisit((Context) this, "TRENDING_TAGS");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trending_tags_activity);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.title_trending_tags));
        title.setTextColor(Color.WHITE);
        title.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }
        // setupViews must run before refresh, because fetchTags uses loadingLayout at once and the
        // callbacks use the other views.
        setupViews();
        refresh();
        trackScreen();
    }

    @Override
    protected void onDestroy() {
        // Views and adapter are released before super.onDestroy; an ApiClient callback arriving
        // later skips its UI work through isActivityAlive() but still clears loadInProgress.
        tagsList = null;
        tagsAdapter = null;
        loadingLayout = null;
        refreshLayout = null;
        contentView = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean isLoading() {
        return loadInProgress;
    }

    private void fetchTags(boolean userPulled) {
        // A call made while a request is running is dropped, whether it comes from refresh, a
        // retry click or a pull.
        if (!loadInProgress) {
            loadInProgress = true;
            loadingLayout.hideError();
            // userPulled is true only for swipe-to-refresh; refresh() passes false, so in that
            // case the centered progress view appears as well.
            if (!userPulled) {
                loadingLayout.showProgress();
            }
            ApiClient.fetchTrendingTags(this, new ApiClient.ApiCallback<List<TagItem>>() {
                @Override
                public void onSuccess(final List<TagItem> loadedTags) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                showTags(loadedTags);
                            }
                        });
                    }
                    // The flag is cleared outside the alive check, so it resets even when the
                    // result is no longer shown.
                    loadInProgress = false;
                }

                @Override
                public void onNoNetwork() {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.hideProgress();
                                refreshLayout.setRefreshing(false);
                                // Without network, the error screen replaces the list only when
                                // the adapter holds no items; with, say, ten items already shown,
                                // the progress view goes away and the old list stays visible.
                                if (tagsAdapter == null || tagsAdapter.getItems() == null || tagsAdapter.getItems().size() == 0) {
                                    ErrorType errorType = ErrorType.ERROR_TYPE_NO_NETWORK;
                                    loadingLayout.showError(errorType, loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The retry goes through refresh, so it shows the
                                            // progress view and is dropped if a fetch is running.
                                            refresh();
                                        }
                                    }));
                                    contentView.setVisibility(View.INVISIBLE);
                                    return;
                                }
                                contentView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    loadInProgress = false;
                }

                @Override
                public void onError(final int httpResponseCode, final int errorCode, final int httpResponseSubCode, final String errorTitle, final String errorMessage) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.hideProgress();
                                refreshLayout.setRefreshing(false);
                                // Unlike the other failures, a server error always hides the list
                                // and shows the error, even when items were shown before; the
                                // activity is passed as the Controller the error layout works
                                // with.
                                loadingLayout.showResponseError(TrendingTagsActivity.this, httpResponseCode, errorCode, httpResponseSubCode, errorTitle, errorMessage, TrendingTagsActivity.this);
                                contentView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    loadInProgress = false;
                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.hideProgress();
                                refreshLayout.setRefreshing(false);
                                // Same rule as onNoNetwork, but with the network-error type.
                                if (tagsAdapter == null || tagsAdapter.getItems() == null || tagsAdapter.getItems().size() == 0) {
                                    ErrorType errorType = ErrorType.ERROR_TYPE_NETWORK_ERROR;
                                    loadingLayout.showError(errorType, loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            refresh();
                                        }
                                    }));
                                    contentView.setVisibility(View.INVISIBLE);
                                    return;
                                }
                                contentView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    loadInProgress = false;
                }
            });
        }
    }

    private void showTags(List<TagItem> loadedTags) {
        // A null or empty result hides the list and shows the no-data message with a retry,
        // without clearing the items the adapter already holds.
        if (loadedTags == null || loadedTags.size() == 0) {
            contentView.setVisibility(View.INVISIBLE);
            loadingLayout.hideError();
            loadingLayout.showNetworkError(getString(R.string.tag_no_data), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
            // Both branches return; the check only stops the swipe indicator when this load came
            // from a pull.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
                return;
            }
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        loadingLayout.hideError();
        loadingLayout.hideProgress();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // The adapter receives the new list only after the views have been switched to the content
        // state.
        tagsAdapter.setItems(loadedTags);
    }

    @Override
    public void refresh() {
        // Always a non-pull fetch, so the progress view is shown.
        fetchTags(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }
}
