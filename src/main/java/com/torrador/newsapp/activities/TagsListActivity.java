/*
 * Shows a searchable list of tag sections and opens a tag's detail screen when an item is tapped.
 * onCreate sets up the toolbar, then setupViews connects the search field to the adapter's filter,
 * builds the list and calls loadTags. loadTags creates a TertiaryRealmLoader whose listener
 * decides, in each callback, whether the list or the loading layout's progress or error state is
 * visible. The loader, the adapter and two views are fields shared between these callbacks;
 * onDestroy destroys the loader and then releases all of them.
 */
package com.torrador.newsapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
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

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.CollapsibleSectionAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.RefreshPolicy;
import com.torrador.newsapp.callbacks.RealmRealtimeController;
import com.torrador.newsapp.sources.TertiaryRealmLoader;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.ClearableEditText;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout.ErrorType;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.Post;
import com.torrador.newsapp.model.dto.Section;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import java.util.List;

public class TagsListActivity extends BaseActivity {
    private View contentView;
    private PishroidLoadAndErrorLayout loadingLayout;
    private CollapsibleSectionAdapter tagsAdapter;
    /**
     * Created by the first loadTags call and passed to each retry listener, so a retry reloads
     * through the same loader; null again after onDestroy.
     */
    private TertiaryRealmLoader tagsController;

    /**
     * The first call only constructs the loader with the listener below; every later call
     * refreshes the existing loader, so the listener is registered once.
     */
    private void loadTags() {
        if (tagsController == null) {
            tagsController = new TertiaryRealmLoader(this, RefreshPolicy.REFRESH_AFTER_FIRST_LOAD, new RealmRealtimeController.RealmListener<Section>() {
                @Override
                public void onData(List<Section> results, boolean isEmpty) {
                    AppLogger.logWarning("TagsOfTypeForUserListController onDataLoadFinished " + GsonHelper.getGson().toJson(results));
                    // Callbacks can arrive after the activity is gone, so each one checks
                    // isActivityAlive() before touching the views that onDestroy sets to null.
                    if (isActivityAlive()) {
                        // The adapter takes the new results whatever their size, so an empty
                        // result also empties the list.
                        if (tagsAdapter != null) {
                            tagsAdapter.setSections(results);
                        }
                        // Because && binds tighter than ||, the list shows when isEmpty is false
                        // or when there is at least one section; for example, isEmpty true with
                        // three sections still shows the list.
                        if (!isEmpty || results != null && results.size() > 0) {
                            loadingLayout.hideError();
                            loadingLayout.hideProgress();
                            contentView.setVisibility(View.VISIBLE);
                        }
                        // This overlaps the block above: with isEmpty false and zero sections, the
                        // list is first made visible and then hidden again behind a no-data error
                        // whose retry uses the loader. With isEmpty true and zero sections neither
                        // block runs, and the views stay as they were.
                        if (!isEmpty && (results == null || results.size() == 0)) {
                            contentView.setVisibility(View.INVISIBLE);
                            loadingLayout.hideProgress();
                            ErrorType errorType = ErrorType.ERROR_TYPE_NO_DATA;
                            loadingLayout.showError(errorType, loadingLayout.createRetryListener(errorType, null, tagsController));
                        }
                    }
                }

                @Override
                public void onHttpError(int httpResponseCode, int errorCode, int httpResponseSubCode, String errorTitle, String errorMessage) {
                    AppLogger.logWarning("TagsOfTypeForUserListController onServerError: " + errorMessage);
                    AppLogger.logWarning("TagsOfTypeForUserListController data size: " + tagsController.getResults().size());
                    if (isActivityAlive()) {
                        loadingLayout.hideProgress();
                        // A server error replaces the screen only when the loader holds no
                        // results; with earlier results the list stays as it is and only the
                        // progress indicator is removed.
                        if (tagsController.getResults() == null || tagsController.getResults().size() == 0) {
                            loadingLayout.showResponseError(TagsListActivity.this, httpResponseCode, errorCode, httpResponseSubCode, errorTitle, errorMessage, tagsController);
                            contentView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onError(com.torrador.newsapp.callbacks.ErrorType loadError) {
                    AppLogger.logWarning("TagsOfTypeForUserListController onDataLoadFailed");
                    if (isActivityAlive()) {
                        loadingLayout.hideProgress();
                        // Same rule as onHttpError: the error view with a retry appears only when
                        // nothing is loaded; otherwise the content is made visible and kept.
                        if (tagsController.getResults() == null || tagsController.getResults().size() == 0) {
                            // The loader's error type is mapped to the layout's own ErrorType, so
                            // the matching message and retry are shown.
                            ErrorType errorType = ErrorType.fromDataLoadError(loadError);
                            loadingLayout.showError(errorType, loadingLayout.createRetryListener(errorType, null, tagsController));
                            contentView.setVisibility(View.INVISIBLE);
                            return;
                        }
                        contentView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEmpty() {
                    AppLogger.logWarning("TagsOfTypeForUserListController onNoData");
                    if (isActivityAlive()) {
                        loadingLayout.hideProgress();
                        // Unlike onData, this always hides the list and shows the no-data error,
                        // whatever the adapter currently holds.
                        contentView.setVisibility(View.INVISIBLE);
                        ErrorType errorType = ErrorType.ERROR_TYPE_NO_DATA;
                        loadingLayout.showError(errorType, loadingLayout.createRetryListener(errorType, null, tagsController));
                    }
                }
            });
        } else {
            tagsController.refresh();
        }
    }

    private void setupViews() {
        contentView = findViewById(R.id.content_view);
        loadingLayout = findViewById(R.id.load_and_error_layout);
        // The screen starts with the progress indicator showing and the list hidden until the
        // first listener callback decides otherwise.
        loadingLayout.hideError();
        loadingLayout.showProgress();
        Typeface font = TypefaceUtils.getDefaultTypeface(this);
        loadingLayout.setTypeface(font);
        final ClearableEditText searchField = findViewById(R.id.txt_tags_search);
        searchField.setTypeface(font);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke reruns the adapter filter on the full text; the adapter is
                // assigned further down in this method, before the screen can take input.
                tagsAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action after dropping focus and the keyboard;
                // any other action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchField.clearFocus();
                    ViewUtils.hideKeyboard(TagsListActivity.this);
                    return true;
                }
                return false;
            }
        });
        searchField.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                // Clearing through the field's clear control runs the filter with an empty query.
                tagsAdapter.getFilter().filter("");
            }
        });
        contentView = findViewById(R.id.content_view);
        contentView.setVisibility(View.INVISIBLE);
        RecyclerView tagsList = findViewById(R.id.tags_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tagsList.setLayoutManager(linearLayoutManager);
        // A tap starts TagDetailsActivity; the TAG_ID, TAG_TYPE and TAG_TITLE extras are filled
        // from the Post's getPage, getCount and getTitle values.
        tagsAdapter = new CollapsibleSectionAdapter(this, new CollapsibleSectionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Post tag) {
                Intent intent = new Intent(TagsListActivity.this, TagDetailsActivity.class);
                intent.putExtra("TAG_ID", tag.getPage());
                intent.putExtra("TAG_TYPE", tag.getCount());
                intent.putExtra("TAG_TITLE", tag.getTitle());
                startActivity(intent);
            }
        });
        tagsList.setAdapter(tagsAdapter);
        // Loading starts only after the adapter and views exist, because the listener callbacks
        // write to them.
        loadTags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tags_list_activity);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.title_tag_list));
        title.setTextColor(Color.WHITE);
        title.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        // Blanking the toolbar's own title before setSupportActionBar leaves the custom title view
        // as the only visible heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }
        setupViews();
        // Both analytics events are logged each time onCreate runs, which includes recreation
        // after a configuration change.
        AppAnalytics.logPageVisit((Context) this, "SUBSCRIBE_NEW_TAG");
        AppAnalytics.logItemListView(this, "Tag");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is destroyed first and every field is then set to null, so a later loadTags
        // call would build a new loader.
        if (tagsController != null) {
            tagsController.destroy();
        }
        tagsController = null;
        contentView = null;
        loadingLayout = null;
        tagsAdapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }
}
