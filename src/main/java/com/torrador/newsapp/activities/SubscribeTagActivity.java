/*
 * Shows a searchable list of tag sections, asks the user to confirm a tapped tag and sends a
 * subscribe request for it. onCreate sets up the toolbar and then calls setupViews, which wires
 * the search box and the list and starts loading through loadTags. The loader's listener decides
 * which of the list, the progress indicator and the error view is visible. A confirmed tap goes to
 * subscribeToTag, which shows a blocking dialog until the request answers. The loader, the adapter
 * and both views are shared fields, and onDestroy releases them.
 */
package com.torrador.newsapp.activities;

import android.app.Dialog;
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
import com.torrador.newsapp.adapters.feed.SectionAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.RealmRealtimeController;
import com.torrador.newsapp.callbacks.RefreshPolicy;
import com.torrador.newsapp.sources.TertiaryRealmLoader;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.ClearableEditText;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout.ErrorType;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.Post;
import com.torrador.newsapp.model.dto.Section;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.api.request.SubscribeTagRequest;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.analytics2.AppPreferences;

import java.util.List;

public class SubscribeTagActivity extends BaseActivity {

    /**
     * Root of the list screen. It stays invisible until the loader reports data, and it is swapped
     * with loadingLayout's error view when there is none.
     */
    private View contentView;
    private PishroidLoadAndErrorLayout loadingLayout;
    /**
     * Holds the sections shown in the list. It also filters them by the search text and marks a
     * tag as checked after a successful subscribe.
     */
    private SectionAdapter adapter;

    /**
     * Created lazily by loadTags and destroyed in onDestroy. Its current results decide whether a
     * load error hides the list.
     */
    private TertiaryRealmLoader listController;

    /**
     * The first call builds the loader with a refresh-after-first-load policy, which starts the
     * load. Any later call only asks the existing loader to refresh.
     */
    private void loadTags() {
        if(listController == null) {
            listController = new TertiaryRealmLoader(this, RefreshPolicy.REFRESH_AFTER_FIRST_LOAD,
                    new RealmRealtimeController.RealmListener<Section>() {
                        @Override
                        public void onData(List<Section> data, boolean partial) {
                            // The adapter gets every delivery, partial or not, so rows already
                            // available appear while the rest is still loading.
                            if (adapter != null) {
                                adapter.setSections(data);
                            }

                            // not empty
                            if (!partial || data != null && data.size() > 0) {
                                loadingLayout.hideError();
                                loadingLayout.hideProgress();
                                contentView.setVisibility(View.VISIBLE);
                            }

                            // empty
                            if (!partial && (data == null || data.size() == 0)) {
                                contentView.setVisibility(View.INVISIBLE);
                                loadingLayout.hideProgress();
                                ErrorType errorType = ErrorType.ERROR_TYPE_NO_DATA;
                                loadingLayout.showError(errorType, loadingLayout
                                        .createRetryListener(errorType, null, listController));
                            }
                        }

                        @Override
                        public void onHttpError(int errorType, int code, int subcode, String clientMessage, String serverMessage) {
                            loadingLayout.hideProgress();
                            // keep showing already loaded results, if any
                            if(listController.getResults()==null || listController.getResults().size()==0){
                                loadingLayout.showResponseError(SubscribeTagActivity.this, errorType, code, subcode, clientMessage, serverMessage, listController);
                                contentView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(com.torrador.newsapp.callbacks.ErrorType dataLoadError) {
                            loadingLayout.hideProgress();
                            // Same rule as for HTTP errors: loaded results stay visible. With
                            // none, the load error is mapped to a view error type and shown with a
                            // retry through the loader.
                            if (listController.getResults() != null && listController.getResults().size() != 0) {
                                contentView.setVisibility(View.VISIBLE);
                            } else {
                                ErrorType errtype = ErrorType.fromDataLoadError(dataLoadError);
                                loadingLayout.showError(errtype, loadingLayout
                                        .createRetryListener(errtype, null, listController));
                                contentView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onEmpty() {
                            AppLogger.logWarning("BondListController" + " onNoData");
                            loadingLayout.hideProgress();
                            contentView.setVisibility(View.INVISIBLE);
                            ErrorType errorType = ErrorType.ERROR_TYPE_NO_DATA;
                            loadingLayout.showError(errorType, loadingLayout.createRetryListener(errorType, null, listController));
                        }
                    });
        } else {
            listController.refresh();
        }
    }

    /**
     * Puts the screen in its loading state, wires the search box and the list, and only then calls
     * loadTags, so the adapter already exists when the first data arrives.
     */
    private void setupViews() {
        contentView = findViewById(R.id.root);
        loadingLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.loading_layout);
        loadingLayout.hideError();
        loadingLayout.showProgress();
        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);
        loadingLayout.setTypeface(typeface);

        // setup search
        final ClearableEditText searchInput = (ClearableEditText) findViewById(R.id.search_input);
        searchInput.setTypeface(typeface);
        // Filters the adapter on every change to the text, so the list narrows as the user types.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The Done key drops focus, hides the keyboard and is consumed. Other editor
                // actions return false and keep their default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    searchInput.clearFocus();
                    ViewUtils.hideKeyboard(SubscribeTagActivity.this);
                    return true;
                }
                return false;
            }
        });
        searchInput.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                // Clearing the box filters with an empty query, which brings back the whole list.
                adapter.getFilter().filter("");
            }
        });

        contentView = findViewById(R.id.root);
        contentView.setVisibility(View.INVISIBLE);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_sections);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A tapped tag first asks for confirmation with the post's title in the message. Only the
        // first button dismisses the dialog and sends the subscribe request; the third button just
        // closes it.
        adapter = new SectionAdapter(this, new SectionAdapter.TagClickListener() {
            @Override
            public void onTagClick(final Post post) {
                MessageDialog messageDialog = new MessageDialog(SubscribeTagActivity.this);
                messageDialog.setTitleText(getString(R.string.subscribe_tag_confirm_title));
                messageDialog.setMessage(getString(R.string.subscribe_tag_confirm_message, post.getTitle()));
                messageDialog.setFirstButton(getString(R.string.subscribe_tag_ok), new MessageDialog.ButtonCallback() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        subscribeToTag(post);
                    }
                });
                messageDialog.setThirdButton(getString(R.string.subscribe_tag_cancel), new MessageDialog.ButtonCallback() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                messageDialog.show();
            }
        });
        recyclerView.setAdapter(adapter);
        loadTags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_tag);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        final TextView titleText = (TextView) toolbar.findViewById(R.id.title);
        titleText.setText(getString(R.string.subscribe_tag_title));
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }
        setupViews();

        AppAnalytics.logPageVisit(this, "SUBSCRIBE_NEW_TAG");

        AppAnalytics.logItemListView(this, "Tag");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listController != null) {
            listController.destroy();
        }
        listController = null;
        contentView = null;
        loadingLayout = null;
        adapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a loading dialog, then sends a subscribe request built from the post's page and count
     * with a true flag. Each outcome runs its UI work through runSafely and dismisses the dialog
     * first.
     */
    private void subscribeToTag(final Post post){

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        ApiClient.subscribeTag(this,
                new SubscribeTagRequest(post.getPage(), post.getCount(), true),
                new ApiClient.ApiCallback<TagSubscription>() {
                    @Override
                    public void onSuccess(TagSubscription result) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismissSafely();
                                // Both flags are marked so that the user's tags and watchlist are
                                // recorded as changed. A success message is then shown and the tag
                                // is marked checked in the list.
                                AppPreferences.getInstance().markUserTagsUpdated(SubscribeTagActivity.this);
                                AppPreferences.getInstance().markUserWatchlistUpdated(SubscribeTagActivity.this);

                                MessageDialog.showSimpleMessage(SubscribeTagActivity.this, getString(R.string.tag_subscribe_success_title), getString(R.string.tag_subscribe_success_message));
                                adapter.markTagChecked(post);
                            }
                        });
                    }

                    @Override
                    public void onNoNetwork() {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismissSafely();
                                MessageDialog.showSimple(SubscribeTagActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onError(final int errorType, final int code, final int subcode, final String serverMessage, final String debugMessage) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismissSafely();

                                // The loader is passed to the server error dialog together with
                                // the error details.
                                MessageDialog.showServerError(SubscribeTagActivity.this, errorType, code, subcode, serverMessage, debugMessage, listController);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismissSafely();
                                MessageDialog.showInfoSimple(SubscribeTagActivity.this);
                            }
                        });
                    }
                });
    }
}
