/*
 * Screen for a single news source. onCreate reads the source id and title from the intent, sets up
 * the toolbar with a custom title view, hides the content and calls refresh. refresh fetches the
 * source details. Success reveals the content and builds the tabbed pager. A response error, a
 * failure or a missing network instead hides the progress and shows an error in the load-and-error
 * layout. The loading flag guards refresh so that only one request runs at a time.
 */
package com.torrador.newsapp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.gallery.DetailPagerAdapter;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.StockSummary;
import com.torrador.newsapp.net.ApiClient;

/**
 * One news source, opened with SOURCE_HASH_ID and SOURCE_TITLE (from Home's notifications, search,
 * a news item and the news-source settings). It reads the source (user_news_source/{hashId}/details)
 * and shows its news and its tags as the two pages of DetailPagerAdapter.
 */
public class SourceDetailsActivity extends BaseActivity implements Controller {

    private String sourceHashId;
    private PishroidLoadAndErrorLayout loadAndErrorLayout;
    private View contentView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Set in refresh and cleared on every outcome: in onSuccess, in onError, and in showError for
     * the other two callbacks. isLoading exposes it through Controller.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_details);
        sourceHashId = getIntent().getStringExtra("SOURCE_HASH_ID");
        String sourceTitle = getIntent().getStringExtra("SOURCE_TITLE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        // A missing SOURCE_TITLE extra shows an empty title.
        title.setText(sourceTitle != null ? sourceTitle : "");
        title.setTextColor(Color.WHITE);
        title.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        loadAndErrorLayout = findViewById(R.id.loadAndErrorLayout);
        loadAndErrorLayout.setTypeface(TypefaceUtils.getDefaultTypeface(this));
        contentView = findViewById(R.id.source_content);
        // INVISIBLE rather than GONE keeps the content's layout space while only the progress
        // shows, until the first successful load.
        contentView.setVisibility(View.INVISIBLE);
        tabLayout = findViewById(R.id.source_tabs);
        viewPager = findViewById(R.id.source_pager);
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's Up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void refresh() {
        // A call made while a request is pending is dropped, so tapping retry twice sends only one
        // request.
        if (loading) {
            return;
        }
        loading = true;
        loadAndErrorLayout.hideError();
        loadAndErrorLayout.showProgress();
        ApiClient.fetchNewsSourceDetails(this, sourceHashId, new ApiClient.ApiCallback<StockSummary>() {
            @Override
            public void onSuccess(final StockSummary source) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadAndErrorLayout.hideProgress();
                        contentView.setVisibility(View.VISIBLE);
                        showPages(source);
                    }
                });
                // Cleared right after the UI work is handed to runSafely, so a later refresh is
                // allowed.
                loading = false;
            }

            @Override
            public void onError(final int how, final int domain, final int code, final String title, final String message) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadAndErrorLayout.hideProgress();
                        loadAndErrorLayout.showResponseError(SourceDetailsActivity.this, how, domain, code, title, message, SourceDetailsActivity.this);
                    }
                });
                loading = false;
            }

            @Override
            public void onFailure(int code, String reason) {
                // Transport failures and a missing network both go through showError, differing
                // only in the error type shown.
                showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR);
            }

            @Override
            public void onNoNetwork() {
                showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK);
            }
        });
    }

    private void showError(final PishroidLoadAndErrorLayout.ErrorType errorType) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                loadAndErrorLayout.hideProgress();
                // The error's click listener calls refresh again. loading is already false by
                // then, so the retry goes ahead.
                loadAndErrorLayout.showError(errorType, loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refresh();
                    }
                }));
            }
        });
        loading = false;
    }

    /** Page 0 is the source's news, page 1 its tags. */
    private void showPages(StockSummary source) {
        // Each call builds a new adapter for the fetched source and a new mediator for the tabs.
        viewPager.setAdapter(new DetailPagerAdapter(this, source));
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Position 0 is labelled as news and every other position as tags.
                tab.setText(position == 0 ? R.string.tab_news : R.string.tab_source_tags);
            }
        }).attach();
        // Applied after attach, because attach is what creates the tabs whose text gets the
        // typeface.
        TypefaceUtils.applyTypeface(tabLayout, TypefaceUtils.getDefaultTypeface(this));
    }
}
