/*
 * Shows the user's subscribed tags in a filterable list and lets them change each tag's
 * notification switch or dismiss it, then saves every change in one batch request. A
 * QuaternaryRealmLoader delivers stories to the listener built in setupTagLoader, which fills
 * FilterableSelectAdapter and switches between the list, progress and error views. Adapter
 * callbacks record edits in changedSelections, keyed by tag id and type. While that map is
 * non-empty, going back, adding tags and opening a tag all ask for confirmation first. Menu
 * visibility is coordinated through saveMenuReady, because data can arrive before the options menu
 * exists.
 */
package com.torrador.newsapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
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
import com.torrador.newsapp.adapters.feed.FilterableSelectAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.api.request.TimeRangeListRequest;
import com.torrador.newsapp.api.request.TimeRangeSettings;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.ClearableEditText;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.callbacks.ErrorType;
import com.torrador.newsapp.callbacks.RealmRealtimeController;
import com.torrador.newsapp.callbacks.RefreshPolicy;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.sources.QuaternaryRealmLoader;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.model.dto.Story;
import com.torrador.newsapp.analytics2.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageTagsActivity extends BaseActivity {

    /**
     * Container for the tag list; it stays INVISIBLE until the loader listener decides there is
     * something to show.
     */
    private View contentView;
    private PishroidLoadAndErrorLayout loadingLayout;

    /**
     * Null until onCreateOptionsMenu runs and again after onDestroy, so code that runs earlier
     * must not assume it exists.
     */
    private Menu optionsMenu;
    private QuaternaryRealmLoader tagLoader;

    private FilterableSelectAdapter tagAdapter;

    /**
     * Pending edits, one entry per tag keyed by (story id, story type), so toggling the same tag
     * twice updates a single entry. Its emptiness decides whether navigation asks for
     * confirmation, and submitTags sends all of its values.
     */
    private Map<Pair<Integer, Integer>, TimeRangeSettings> changedSelections = new HashMap<>();
    /**
     * Records that tag data has arrived, so onCreateOptionsMenu can keep action_add visible when
     * the data came before the menu was built.
     */
    private boolean saveMenuReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_tags);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView screenTitle = toolbar.findViewById(R.id.title);
        screenTitle.setText(getString(R.string.backtitle_manage_tags));
        screenTitle.setTextColor(Color.WHITE);
        screenTitle.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        initViews();

        //Analytics
        AppAnalytics.logPageVisit(this, "MANAGE_TAGS");
        AppAnalytics.setScreen(this, "MANAGE_TAGS");
    }

    /**
     * Starts in the loading state (progress shown, content hidden); only the loader listener
     * callbacks leave it.
     */
    private void initViews() {
        loadingLayout = findViewById(R.id.load_and_error);
        loadingLayout.hideError();
        loadingLayout.showProgress();
        Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(this);
        loadingLayout.setTypeface(defaultTypeface);

        final ClearableEditText searchInput = findViewById(R.id.search_input);
        searchInput.setTypeface(defaultTypeface);
        // The watcher reads tagAdapter only when the text changes; the field is assigned later in
        // this method, before the user can type.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on the whole current text every time, so deleting characters widens the
                // list again.
                tagAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed here; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchInput.clearFocus();
                    ViewUtils.hideKeyboard(ManageTagsActivity.this);
                    return true;
                }
                return false;
            }
        });

        searchInput.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                // Clearing the field resets the filter so the full list shows again.
                tagAdapter.getFilter().filter("");
            }
        });

        contentView = findViewById(R.id.allTags);
        contentView.setVisibility(View.INVISIBLE);

        RecyclerView tagInput = findViewById(R.id.tagInput);
        tagInput.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        tagAdapter = new FilterableSelectAdapter(this, new FilterableSelectAdapter.ItemEventListener() {
            @Override
            public void onItemClick(final View view, final Story story) {
                onTagClicked(view, story);
            }

            @Override
            public void onItemCheckedChange(Story story, boolean enabled) {
                // android.util.Pair compares both elements, so a tag with the same id but a
                // different type gets its own entry.
                Pair<Integer, Integer> key = new Pair<>(story.getId(), story.getType());
                TimeRangeSettings selection;
                if(changedSelections.containsKey(key)) {
                    selection = changedSelections.get(key);
                    selection.setNotifyEnabled(enabled);
                    // Checking or unchecking always clears the daily (dismissed) flag. For
                    // example, dismiss then check with enabled=true leaves the entry at
                    // notify=true, daily=false.
                    selection.setDailyEnabled(false);
                }
                else {
                    selection = new TimeRangeSettings(key.first, key.second);
                    selection.setNotifyEnabled(enabled);
                    selection.setDailyEnabled(false);
                }
                changedSelections.put(key, selection);
                // Reveals the submit item as soon as any change is pending.
                showSubmitMenuItem();
            }

            @Override
            public void onItemDismissed(Story story) {
                Pair<Integer, Integer> key = new Pair<>(story.getId(), story.getType());
                TimeRangeSettings selection;
                if(changedSelections.containsKey(key)) {
                    selection = changedSelections.get(key);
                    // An existing entry keeps whatever notify value an earlier toggle set; only
                    // the daily flag turns on.
                    selection.setDailyEnabled(true);
                }
                else {
                    selection = new TimeRangeSettings(key.first, key.second);
                    // A new entry copies the story's current notify state, so dismissing a tag
                    // does not also change its notification setting.
                    selection.setNotifyEnabled(story.isNotifyEnabled());
                    selection.setDailyEnabled(true);
                }
                changedSelections.put(key, selection);
                showSubmitMenuItem();
            }
        });
        tagInput.setAdapter(tagAdapter);

        setupTagLoader();
    }

    /**
     * Builds the loader only on the first call and refreshes it on later calls. Results reach the
     * screen only through the listener below, which is why the same listener handles both cache
     * and network deliveries.
     */
    private void setupTagLoader() {
        if(tagLoader == null) {
            tagLoader = new QuaternaryRealmLoader(
                    this,
                    RefreshPolicy.REFRESH_AFTER_FIRST_LOAD,
                    new RealmRealtimeController.RealmListener<Story>() {
                        @Override
                        public void onData(final List<Story> results, final boolean fromCache) {
                            if(tagAdapter != null) {
                                tagAdapter.setItems(results);
                            }

                            // Every data delivery, even an empty one, makes action_add available.
                            showSaveMenuItem();

                            // Cached non-empty data shows the list right away. An empty cached
                            // result keeps the progress view, waiting for the network answer.
                            boolean hasResults = (results != null && results.size() > 0);
                            if (hasResults || !fromCache) {
                                loadingLayout.hideError();
                                loadingLayout.hideProgress();
                                contentView.setVisibility(View.VISIBLE);
                            }

                            // An empty network result undoes the block above: the list is hidden
                            // again and a no-data error with a retry bound to tagLoader replaces
                            // it. Non-empty network data goes through the first block only.
                            if (!fromCache && (results == null || results.size() == 0)) {
                                contentView.setVisibility(View.INVISIBLE);
                                loadingLayout.hideProgress();

                                PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                                View.OnClickListener actionInfo = loadingLayout.createRetryListener(errorType, null, tagLoader);
                                loadingLayout.showError(errorType, actionInfo);
                            }
                        }

                        @Override
                        public void onHttpError(final int errorType, final int errorCode, final int subErrorCode, final String messageId, final String message) {
                            loadingLayout.hideProgress();

                            // Load errors replace the screen only when nothing has been loaded
                            // yet; otherwise the existing list stays in place.
                            if (tagLoader.getResults() == null || tagLoader.getResults().size() == 0) {
                                loadingLayout.showResponseError(ManageTagsActivity.this, errorType, errorCode, subErrorCode, messageId, message, tagLoader);
                                contentView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(final ErrorType errorType) {
                            loadingLayout.hideProgress();

                            if (tagLoader.getResults() == null || tagLoader.getResults().size() == 0) {
                                PishroidLoadAndErrorLayout.ErrorType internalErrorType = PishroidLoadAndErrorLayout.ErrorType.fromDataLoadError(errorType);
                                View.OnClickListener actionInfo = loadingLayout.createRetryListener(internalErrorType, null, tagLoader);
                                loadingLayout.showError(internalErrorType, actionInfo);
                                contentView.setVisibility(View.INVISIBLE);
                            } else {
                                contentView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onEmpty() {
                            loadingLayout.hideProgress();
                            contentView.setVisibility(View.INVISIBLE);
                            showSaveMenuItem();

                            loadingLayout.showErrorView(getString(R.string.info),
                                    getString(R.string.msg_user_has_no_tag_to_edit), R.drawable.ic_tag,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(ManageTagsActivity.this, SubscribeTagActivity.class));
                                        }
                                    });
                        }
                    }
            );
        }
        else {
            // Later calls reuse the same loader and listener.
            tagLoader.refresh();
        }
    }

    /**
     * Submit starts hidden because no edits exist yet. Add is hidden only if tag data has not
     * arrived, matching showSaveMenuItem.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        optionsMenu = menu;
        optionsMenu.findItem(R.id.action_submit).setVisible(false);
        if(!saveMenuReady) {
            optionsMenu.findItem(R.id.action_add).setVisible(false);
        }
        return true;
    }

    /**
     * The flag is set even when the menu does not exist yet, so a menu created later picks up the
     * visible state.
     */
    private void showSaveMenuItem() {
        saveMenuReady = true;
        AppLogger.logWarning("showAddMenu hasOptionsMenu? " + String.valueOf(optionsMenu != null));
        if(optionsMenu != null) {
            optionsMenu.findItem(R.id.action_add).setVisible(true);
        }
    }

    /**
     * Called only from adapter callbacks, after the user has interacted with the list.
     */
    private void showSubmitMenuItem() {
        optionsMenu.findItem(R.id.action_submit).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation goes through onBackPressed so the pending-changes confirmation applies
            // here too.
            case android.R.id.home:
                onBackPressed();
                return true;
            // action_add leads toward subscribing to more tags, through the confirmation and limit
            // check.
            case R.id.action_add:
                confirmSave();
                return true;
            case R.id.action_submit:
                submitTags();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Destroys the loader and drops view, adapter, menu and pending-change references once the
     * screen ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(tagLoader != null) {
            tagLoader.destroy();
        }
        tagLoader = null;

        contentView = null;
        loadingLayout = null;
        tagAdapter = null;
        optionsMenu = null;
        changedSelections = null;
    }

    /**
     * With unsaved edits, asks before leaving; Yes discards the edits by exiting without
     * submitting them.
     */
    @Override
    public void onBackPressed() {
        if(changedSelections.isEmpty()) {
            exitScreen();
        }
        else {
            MessageDialog confirmDialog = new MessageDialog(this);
            confirmDialog.setTitleText(getString(R.string.question));
            confirmDialog.setMessage(getString(R.string.confirm_tag_modification_exit_message));
            confirmDialog.setThirdButton(getString(R.string.action_no), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            confirmDialog.setFirstButton(getString(R.string.action_yes), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    exitScreen();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * The same discard confirmation guards the add flow; answering Yes continues to the limit
     * check without submitting the pending edits.
     */
    private void confirmSave() {
        if(changedSelections.isEmpty()) {
            checkSubscriptionLimit();
        }
        else {
            MessageDialog confirmDialog = new MessageDialog(this);
            confirmDialog.setTitleText(getString(R.string.question));
            confirmDialog.setMessage(getString(R.string.confirm_tag_modification_exit_message));
            confirmDialog.setThirdButton(getString(R.string.action_no), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            confirmDialog.setFirstButton(getString(R.string.action_yes), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    checkSubscriptionLimit();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Calls the inherited back handling directly, skipping the confirmation in this class's
     * onBackPressed.
     */
    private void exitScreen() {
        super.onBackPressed();
    }

    /**
     * Opens the subscribe screen only when the tag count is known and either no user or getMinTime
     * value exists or the count is below getMinTime. For example, count 5 with getMinTime 10 opens
     * SubscribeTagActivity, while count 10 with getMinTime 10 shows the limit dialog. A null
     * adapter also leads to the dialog.
     */
    private void checkSubscriptionLimit() {
        Integer tags = tagAdapter == null ? null : tagAdapter.getTagCount();
        NewsDetail userInfo = UserSession.getInstance(this).getUserModel();
        if(tags != null && (userInfo == null || userInfo.getMinTime() == null || tags < userInfo.getMinTime())) {
            startActivity(new Intent(this, SubscribeTagActivity.class));
        }
        else {
            MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder();
            dialogBuilder.setTitle(getString(R.string.message));
            dialogBuilder.setMessage(getString(R.string.tag_limit_reached));
            dialogBuilder.setCancelable(true);
            dialogBuilder.setThirdButton(getString(R.string.action_cancel), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setFirstButton(getString(R.string.action_subscription), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    // The subscription button opens PremiumServicesActivity without dismissing the
                    // dialog first.
                    startActivity(new Intent(ManageTagsActivity.this, PremiumServicesActivity.class));
                }
            });
            dialogBuilder.show(this);
        }
    }

    /**
     * Reloads when the preference flag says the user's tags changed elsewhere. tagLoader already
     * exists here because onCreate builds it before the first onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(AppPreferences.getInstance().isUserTagsUpdated(this)) {
            reloadTags();
        }
    }

    /**
     * Restores the loading state before refreshing; the result comes back through the listener set
     * up in setupTagLoader.
     */
    private void reloadTags() {
        loadingLayout.hideError();
        loadingLayout.showProgress();
        tagLoader.refresh();
    }

    /**
     * Sends a copy of all pending selections in one request while a loading dialog blocks the
     * screen. Every outcome dismisses that dialog. On failure changedSelections is left untouched,
     * so the user can submit again.
     */
    private void submitTags() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        ApiClient.batchEditTags(this, new TimeRangeListRequest(new ArrayList<>(changedSelections.values())), new ApiClient.ApiCallback<List<TagSubscription>>() {
            @Override
            public void onSuccess(List<TagSubscription> trends) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismissSafely();
                        // Marks tags and watchlist as updated so other screens know to reload,
                        // then closes this screen. Clearing the pending map is not needed because
                        // the activity finishes.
                        AppPreferences.getInstance().markUserTagsUpdated(ManageTagsActivity.this);
                        AppPreferences.getInstance().markUserWatchlistUpdated(ManageTagsActivity.this);
                        finish();
                    }
                });
            }

            @Override
            public void onNoNetwork() {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismissSafely();
                        MessageDialog.showSimple(ManageTagsActivity.this);
                    }
                });
            }

            @Override
            public void onError(final int errorType, final int errorCode, final int subErrorCode, final String messageId, final String message) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismissSafely();
                        MessageDialog.showServerError(ManageTagsActivity.this, errorType, errorCode, subErrorCode, messageId, message, tagLoader);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismissSafely();
                        MessageDialog.showInfoSimple(ManageTagsActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Opening a tag asks first when edits are pending. The edits stay in changedSelections because
     * this activity is not finished when the details screen starts.
     */
    private void onTagClicked(final View view, final Story story) {
        if(changedSelections.isEmpty()) {
            openTagDetails(view, story.getType(), story.getId(), story.getTitle());
        }
        else {
            MessageDialog confirmDialog = new MessageDialog(this);
            confirmDialog.setTitleText(getString(R.string.question));
            confirmDialog.setMessage(getString(R.string.confirm_tag_modification_exit_message));
            confirmDialog.setThirdButton(getString(R.string.action_no), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            confirmDialog.setFirstButton(getString(R.string.action_yes), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    openTagDetails(view, story.getType(), story.getId(), story.getTitle());
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Passes the tag's type, id and title as intent extras under the TAG_TYPE, TAG_ID and
     * TAG_TITLE keys.
     */
    private void openTagDetails(View view, int tagType, int tagID, String tagTitle) {
        Intent intent = new Intent(ManageTagsActivity.this, TagDetailsActivity.class);
        intent.putExtra("TAG_TYPE", tagType);
        intent.putExtra("TAG_ID", tagID);
        intent.putExtra("TAG_TITLE", tagTitle);
        startActivity(intent);
    }
}
