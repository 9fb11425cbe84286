/*
 * Lists news sources with search and per-source toggles, collects the user's toggle changes
 * locally and sends them in one batch when save is tapped. setupViews wires the search field and
 * the adapter, whose selection and expansion callbacks record each change in changedSources and
 * reveal the save item. loadSources then creates the loader, whose listener feeds the adapter and
 * switches between progress, error and list views. A non-empty changedSources marks unsaved edits:
 * leaving the screen or opening a source asks for confirmation first. A successful save finishes
 * the activity, while a failed save keeps the pending changes so they can be sent again.
 */
package com.torrador.newsapp.activities;

import android.app.Dialog;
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
import com.torrador.newsapp.adapters.feed.NewsSourceAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.ErrorType;
import com.torrador.newsapp.callbacks.RealmRealtimeController;
import com.torrador.newsapp.callbacks.RefreshPolicy;
import com.torrador.newsapp.sources.NewsSourceRealmLoader;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.ClearableEditText;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.NewsSource;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.api.request.ItemListRequest;
import com.torrador.newsapp.api.request.ShareItemRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageNewsSourcesActivity extends BaseActivity {

    private PishroidLoadAndErrorLayout loadingLayout;
    private View listContainer;
    private NewsSourceRealmLoader sourceListController;
    private NewsSourceAdapter sourceAdapter;

    private Menu optionsMenu;
    /**
     * Holds pending edits as one request per source, keyed by the source's title. A second toggle
     * on the same source updates its existing request rather than adding another one. An empty map
     * means there is nothing to save, and onDestroy sets the field to null.
     */
    private Map<String, ShareItemRequest> changedSources = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_news_source);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.w_title_manage_news_sources));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        setupViews();

        AppAnalytics.logPageVisit(this, "MANAGE_NEWS_SOURCES");
        AppAnalytics.setScreen(this, "MANAGE_NEWS_SOURCES");
    }


    @Override
    public void onBackPressed() {
        // With no pending edits the activity goes straight back. Otherwise it asks first, and
        // accepting leaves without saving.
        if (changedSources.isEmpty()) {
            superBackPressed();
        } else {
            MessageDialog confirmDialog = new MessageDialog(this);
            confirmDialog.setTitleText(getString(R.string.alert_news_source_changed_title));
            confirmDialog.setMessage(getString(R.string.alert_news_source_changed_message));
            confirmDialog.setThirdButton(getString(R.string.btn_action_cancel), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            confirmDialog.setFirstButton(getString(R.string.btn_action_accept), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    superBackPressed();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Calls the base back behaviour directly, bypassing the override above, so the dialog's accept
     * button does not ask again.
     */
    private void superBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manage_sources, menu);
        optionsMenu = menu;
        // Save stays hidden until the first toggle calls showSaveMenuItem.
        optionsMenu.findItem(R.id.action_save).setVisible(false);
        return true;
    }

    private void showSaveMenuItem() {
        // Requires optionsMenu, which is assigned in onCreateOptionsMenu.
        optionsMenu.findItem(R.id.action_save).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save:
                saveSources();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends all pending requests in one batch behind a loading dialog. On success the screen
     * finishes. On any failure the dialog is dismissed and changedSources is kept, so tapping save
     * again resends the same edits.
     */
    private void saveSources() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // The map's values are copied into a list for the request; their order follows HashMap
        // iteration and is not defined.
        ItemListRequest request = new ItemListRequest(new ArrayList<>(changedSources.values()));
        ApiClient.batchEditNewsSources(this, request, new ApiClient.ApiCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismissSafely();
                        finish();
                    }
                });
            }

            @Override
            public void onError(final int status, final int backendTraceId, final int backendMessageId, final String backendMessage, final String errorBody) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismissSafely();
                        // The server's error fields are shown together with the loader, in the
                        // same way as load errors.
                        MessageDialog.showServerError(ManageNewsSourcesActivity.this, status, backendTraceId,
                                backendMessageId, backendMessage, errorBody, sourceListController);
                    }
                });
            }

            @Override
            public void onNoNetwork() {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismissSafely();
                        MessageDialog.showSimple(ManageNewsSourcesActivity.this);
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String errorBody) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismissSafely();
                        MessageDialog.showInfoSimple(ManageNewsSourcesActivity.this);
                    }
                });
            }
        });
    }

    /**
     * The loading layout is set to progress and the list container hidden before the adapter is
     * attached. loadSources runs last because its listener writes into loadingLayout,
     * listContainer and sourceAdapter.
     */
    private void setupViews() {
        listContainer = findViewById(R.id.card_list_container);

        loadingLayout = findViewById(R.id.layout_loading);
        loadingLayout.hideError();
        loadingLayout.showProgress();

        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);
        loadingLayout.setTypeface(typeface);

        final ClearableEditText searchField = findViewById(R.id.clearableEditText);
        searchField.setTypeface(typeface);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, using sourceAdapter, which is created later in this
                // method before any text can be typed.
                sourceAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and clears focus; other editor actions are not consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchField.clearFocus();
                    ViewUtils.hideKeyboard(ManageNewsSourcesActivity.this);
                    return true;
                }
                return false;
            }
        });

        searchField.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                // When the field is cleared, the filter is reset with an empty query.
                sourceAdapter.getFilter().filter("");
            }
        });

        listContainer = findViewById(R.id.card_list_container);
        listContainer.setVisibility(View.INVISIBLE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        sourceAdapter = new NewsSourceAdapter(this, new NewsSourceAdapter.NewsSourceListener() {
            @Override
            public void onItemClick(View view, NewsSource article) {
                // A row click goes through confirmOpenSource, so pending edits are not left behind
                // without a prompt.
                confirmOpenSource(view, article);
            }

            @Override
            public void onSelectedChange(NewsSource article, boolean selected) {
                // The selected state becomes the request's voice flag. A new request copies its
                // notify flag from article.isRead(), so both fields are sent. An existing request
                // keeps whatever notify value an earlier change set. Example: selecting a source
                // whose isRead() is true gives voice=true and notify=true.
                String sourceId = article.getTitle();
                ShareItemRequest shareNewsSourceRequest;
                if (changedSources.containsKey(sourceId)) {
                    shareNewsSourceRequest = changedSources.get(sourceId);
                    shareNewsSourceRequest.setVoiceEnabled(selected);
                } else {
                    shareNewsSourceRequest = new ShareItemRequest(sourceId);
                    shareNewsSourceRequest.setVoiceEnabled(selected);
                    shareNewsSourceRequest.setNotifyEnabled(article.isRead());
                }
                // put also runs for an existing entry, where it rewrites the same mapping, and the
                // save item is shown after any change.
                changedSources.put(sourceId, shareNewsSourceRequest);
                showSaveMenuItem();
            }

            @Override
            public void onExpandedChange(NewsSource article, boolean expanded) {
                // Mirrors onSelectedChange: expansion sets the notify flag, and a new request
                // takes its voice flag from article.isStarred().
                String sourceId = article.getTitle();
                ShareItemRequest shareNewsSourceRequest;
                if (changedSources.containsKey(sourceId)) {
                    shareNewsSourceRequest = changedSources.get(sourceId);
                    shareNewsSourceRequest.setNotifyEnabled(expanded);
                } else {
                    shareNewsSourceRequest = new ShareItemRequest(sourceId);
                    shareNewsSourceRequest.setNotifyEnabled(expanded);
                    shareNewsSourceRequest.setVoiceEnabled(article.isStarred());
                }
                changedSources.put(sourceId, shareNewsSourceRequest);
                showSaveMenuItem();
            }
        });
        recyclerView.setAdapter(sourceAdapter);

        loadSources();
    }

    private void loadSources() {
        // Creates the loader on the first call and refreshes it on later calls, so one listener
        // stays attached.
        if (sourceListController == null) {
            sourceListController = new NewsSourceRealmLoader(this, RefreshPolicy.REFRESH_AFTER_FIRST_LOAD,
                    new RealmRealtimeController.RealmListener<NewsSource>() {
                        @Override
                        public void onData(List<NewsSource> data, boolean loading) {
                            AppLogger.logWarning("NewsSourceForUserListController onDataLoadFinished");
                            if (sourceAdapter != null) {
                                // Replaces the adapter's items on each delivery, including partial
                                // results while loading is still true.
                                sourceAdapter.setItems(data);
                            }

                            // The list is shown once loading ends or rows exist. Example:
                            // loading=true with 0 rows keeps the progress indicator, and
                            // loading=true with 8 rows shows them early.
                            if (!loading || (data != null && data.size() > 0)) {
                                loadingLayout.hideError();
                                loadingLayout.hideProgress();
                                listContainer.setVisibility(View.VISIBLE);
                            }

                            // When loading is false and the list is empty, both blocks run. This
                            // one runs last, so it hides the list again and shows the no-data
                            // error with a retry bound to the loader.
                            if (!loading && (data == null || data.size() == 0)) {
                                listContainer.setVisibility(View.INVISIBLE);
                                loadingLayout.hideProgress();
                                PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                                loadingLayout.showError(errorType, loadingLayout.createRetryListener(errorType, null, sourceListController));
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType) {
                            AppLogger.logWarning("NewsSourceForUserListController onDataLoadFailed");
                            loadingLayout.hideProgress();
                            if (sourceListController.getResults() == null ||
                                    sourceListController.getResults().size() == 0) {
                                PishroidLoadAndErrorLayout.ErrorType loadingErrorType = PishroidLoadAndErrorLayout.ErrorType.fromDataLoadError(errorType);
                                loadingLayout.showError(loadingErrorType, loadingLayout.createRetryListener(loadingErrorType, null, sourceListController));
                                listContainer.setVisibility(View.INVISIBLE);
                            } else {
                                listContainer.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onEmpty() {
                            AppLogger.logWarning("BondListController onNoData");
                            loadingLayout.hideProgress();
                            listContainer.setVisibility(View.INVISIBLE);
                            PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                            loadingLayout.showError(errorType, loadingLayout.createRetryListener(errorType, null, sourceListController));
                        }

                        @Override
                        public void onHttpError(int status, int backendTraceId, int backendMessageId, String backendMessage, String errorBody) {
                            AppLogger.logWarning("NewsSourceForUserListController onServerError: " + errorBody);
                            AppLogger.logWarning("NewsSourceForUserListController data size: " + sourceListController.getResults().size());
                            loadingLayout.hideProgress();
                            if (sourceListController.getResults() == null ||
                                    sourceListController.getResults().size() == 0) {
                                loadingLayout.showResponseError(ManageNewsSourcesActivity.this, status, backendTraceId, backendMessageId, backendMessage, errorBody, sourceListController);
                                listContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        } else {
            sourceListController.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sourceListController != null) {
            sourceListController.destroy();
        }
        sourceListController = null;
        listContainer = null;
        loadingLayout = null;
        sourceAdapter = null;
        optionsMenu = null;
        changedSources = null;
    }

    /**
     * Uses the same confirmation as back navigation. Accepting opens the source but leaves
     * changedSources untouched, so the edits are still pending when the user returns.
     */
    private void confirmOpenSource(final View view, final NewsSource item) {
        if (changedSources.isEmpty()) {
            openSourceDetails(view, item.getTitle(), item.getUrl());
        } else {
            MessageDialog confirmDialog = new MessageDialog(this);
            confirmDialog.setTitleText(getString(R.string.alert_news_source_changed_title));
            confirmDialog.setMessage(getString(R.string.alert_news_source_changed_message));
            confirmDialog.setThirdButton(getString(R.string.btn_action_cancel), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            confirmDialog.setFirstButton(getString(R.string.btn_action_accept), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    openSourceDetails(view, item.getTitle(), item.getUrl());
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Starts SourceDetailsActivity with the two strings in the SOURCE_HASH_ID and SOURCE_TITLE
     * extras. confirmOpenSource supplies the item's title and URL in that order.
     */
    private void openSourceDetails(final View view, String itemHashId, String itemTitle) {
        Intent intent = new Intent(ManageNewsSourcesActivity.this, SourceDetailsActivity.class);
        intent.putExtra("SOURCE_HASH_ID", itemHashId);
        intent.putExtra("SOURCE_TITLE", itemTitle);
        startActivity(intent);
    }
}
