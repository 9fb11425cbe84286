/*
 * Shows the user's alerts in a searchable list fed by a UserAlertRealmLoader, deletes an alert
 * through the API and opens alert creation from the toolbar or the empty view. onCreate sets up
 * the toolbar and calls setupViews, which wires the search field and adapter and then calls
 * loadAlerts to create the loader. The loader's listener pushes each result into the adapter and
 * switches between the progress, error and list views. The add menu item stays hidden until the
 * listener reports data or an empty result, and addMenuVisible keeps that state whether the menu
 * is built before or after that point. A successful delete, and onResume after the preferences
 * report a created alert, both refresh the same loader.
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
import com.torrador.newsapp.adapters.feed.AlertAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.callbacks.ErrorType;
import com.torrador.newsapp.callbacks.RealmRealtimeController;
import com.torrador.newsapp.callbacks.RefreshPolicy;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.sources.UserAlertRealmLoader;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.ClearableEditText;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.UserAlert;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.net.ApiClient;

import java.util.List;

public class ManageAlertsActivity extends BaseActivity {

    /**
     * Holds the progress, error and empty states; the loader callbacks show or hide it together
     * with listContainer.
     */
    private PishroidLoadAndErrorLayout loadingLayout;
    private View listContainer;
    /**
     * Created once in loadAlerts and released in onDestroy. It is also handed to retry listeners
     * and the server-error dialog, so a retry refreshes this same loader.
     */
    private UserAlertRealmLoader alertListController;
    private AlertAdapter alertAdapter;

    /**
     * Kept so showAddMenuItem can reveal the add item later; it stays null until
     * onCreateOptionsMenu runs.
     */
    private Menu optionsMenu;

    /**
     * Set to true by showAddMenuItem. onCreateOptionsMenu reads it, so a menu built after the
     * first result keeps the add item instead of hiding it again.
     */
    private boolean addMenuVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_alerts);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.w_title_manage_alerts));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        setupViews();

        AppAnalytics.logPageVisit(this, "MANAGE_ALERTS");
        AppAnalytics.setScreen(this, "MANAGE_ALERTS");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manage_alerts, menu);
        optionsMenu = menu;
        // The add item is hidden until alerts have loaded, unless a result already arrived before
        // the menu was inflated.
        if (!addMenuVisible) {
            optionsMenu.findItem(R.id.action_add).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_add:
                openCreateAlert();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the create screen or an upgrade prompt, depending on the current alert count. Example:
     * with 3 alerts and getMinAge() returning 3, 3 < 3 is false, so the dialog appears. With no
     * user model or a null getMinAge(), any known count passes.
     */
    private void openCreateAlert() {
        // Without an adapter the count is null, which makes canCreateAlert false and leads to the
        // upgrade dialog.
        Integer count = alertAdapter == null ? null : alertAdapter.getAlertCount();
        NewsDetail userModel = UserSession.getInstance(this).getUserModel();
        // A new alert is allowed while the current count is below the user's alert limit
        boolean canCreateAlert = count != null &&
                (userModel == null ||
                        userModel.getMinAge() == null ||
                        count < userModel.getMinAge());

        if (canCreateAlert) {
            startActivity(new Intent(this, CreateAlertActivity.class));
        } else {
            // The third button only dismisses the dialog; the first opens the premium services
            // screen.
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
            builder.setTitle(getString(R.string.w_title_not_premium_user));
            builder.setMessage(getString(R.string.w_msg_upgrade_alert));
            builder.setCancelable(true);
            builder.setThirdButton(getString(R.string.w_action_cancel),
                    new MessageDialog.ButtonCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            builder.setFirstButton(getString(R.string.w_action_upgrade_to_premium), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    startActivity(new Intent(ManageAlertsActivity.this, PremiumServicesActivity.class));
                }
            });
            builder.show(this);
        }
    }

    /**
     * Runs in a fixed order: the loading layout starts in progress state, the search field is
     * wired, the list container is hidden and the adapter is attached. Only then does loadAlerts
     * run, because the loader's listener writes into all of these fields.
     */
    private void setupViews() {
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
                // Filters on every keystroke. It relies on alertAdapter, which is assigned further
                // down in this method, before any text is typed.
                alertAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard's Done action drops focus and hides the keyboard. Returning true consumes
        // only that action; every other action falls through.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchField.clearFocus();
                    ViewUtils.hideKeyboard(ManageAlertsActivity.this);
                    return true;
                }
                return false;
            }
        });

        searchField.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                // When the field is cleared, the filter is reset with an empty query.
                alertAdapter.getFilter().filter("");
            }
        });

        listContainer = findViewById(R.id.card_list_container);
        // INVISIBLE keeps the container's layout space while progress or an error is shown in its
        // place.
        listContainer.setVisibility(View.INVISIBLE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // A delete first calls the server and changes nothing locally; the list is refreshed only
        // after the server confirms. A loading dialog covers the screen in the meantime.
        alertAdapter = new AlertAdapter(this, new AlertAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(final UserAlert category) {
                final LoadingDialog loadingDialog = new LoadingDialog(ManageAlertsActivity.this);
                loadingDialog.show();
                ApiClient.deleteUserAlert(ManageAlertsActivity.this, category.getId(), new ApiClient.ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        // Each of the four outcomes goes through runSafely and dismisses the
                        // loading dialog first, so no path leaves it showing.
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismissSafely();
                                // Reloading through the loader is what removes the deleted alert
                                // from the adapter.
                                alertListController.refresh();
                                MessageDialog.showSimpleMessage(ManageAlertsActivity.this,
                                        getString(R.string.title_success_delete_alert),
                                        getString(R.string.message_success_delete_alert));
                            }
                        });
                    }

                    @Override
                    public void onError(final int status, final int backendTraceId, final int backendMessageId, final String backendMessage, final String errorBody) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismissSafely();
                                MessageDialog.showServerError(ManageAlertsActivity.this, status, backendTraceId,
                                        backendMessageId, backendMessage, errorBody, alertListController);
                            }
                        });
                    }

                    @Override
                    public void onNoNetwork() {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismissSafely();
                                MessageDialog.showSimple(ManageAlertsActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int statusCode, final String errorBody) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismissSafely();
                                MessageDialog.showInfoSimple(ManageAlertsActivity.this);
                            }
                        });
                    }
                });
            }
        });
        recyclerView.setAdapter(alertAdapter);

        loadAlerts();
    }

    /**
     * Creates the loader on the first call and only refreshes it on later calls, so a single
     * listener stays attached for this screen.
     */
    private void loadAlerts() {
        if (alertListController == null) {
            alertListController = new UserAlertRealmLoader(this, RefreshPolicy.REFRESH_AFTER_FIRST_LOAD,
                    new RealmRealtimeController.RealmListener<UserAlert>() {
                        @Override
                        public void onData(List<UserAlert> data, boolean loading) {
                            // Each delivery replaces the adapter's items, even while loading is
                            // still in progress.
                            if (alertAdapter != null) {
                                alertAdapter.setItems(data);
                            }

                            showAddMenuItem();

                            // The list becomes visible once loading has finished or rows are
                            // already available. Example: loading=true with 0 rows leaves the
                            // progress showing, and loading=true with 5 rows shows them early.
                            if (!loading || (data != null && data.size() > 0)) {
                                loadingLayout.hideError();
                                loadingLayout.hideProgress();
                                listContainer.setVisibility(View.VISIBLE);
                            }

                            // When loading is false and the list is empty, both blocks run. This
                            // one runs last, so it hides the list again and shows the no-data
                            // error with a retry.
                            if (!loading && (data == null || data.size() == 0)) {
                                listContainer.setVisibility(View.INVISIBLE);
                                loadingLayout.hideProgress();
                                PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                                loadingLayout.showError(errorType, loadingLayout.createRetryListener(errorType, null, alertListController));
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType) {
                            loadingLayout.hideProgress();
                            if (alertListController.getResults() == null ||
                                    alertListController.getResults().size() == 0) {
                                PishroidLoadAndErrorLayout.ErrorType loadingErrorType = PishroidLoadAndErrorLayout.ErrorType.fromDataLoadError(errorType);
                                loadingLayout.showError(loadingErrorType, loadingLayout.createRetryListener(loadingErrorType, null, alertListController));
                                listContainer.setVisibility(View.INVISIBLE);
                            } else {
                                listContainer.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onEmpty() {
                            loadingLayout.hideProgress();
                            listContainer.setVisibility(View.INVISIBLE);
                            showAddMenuItem();
                            loadingLayout.showErrorView(getString(R.string.news_no_alerts),
                                    getString(R.string.prompt_add_new_alert), R.drawable.ic_error, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(ManageAlertsActivity.this, CreateAlertActivity.class));
                                        }
                                    });
                        }

                        @Override
                        public void onHttpError(int status, int backendTraceId, int backendMessageId, String backendMessage, String errorBody) {
                            loadingLayout.hideProgress();
                            if (alertListController.getResults() == null ||
                                    alertListController.getResults().size() == 0) {
                                loadingLayout.showResponseError(ManageAlertsActivity.this, status, backendTraceId, backendMessageId, backendMessage, errorBody, alertListController);
                                listContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        } else {
            alertListController.refresh();
        }
    }

    /**
     * The flag is recorded before the menu is touched, so a menu inflated later still shows the
     * item.
     */
    private void showAddMenuItem() {
        addMenuVisible = true;
        AppLogger.logWarning("showAddMenu hasOptionsMenu? " + (optionsMenu != null));
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.action_add).setVisible(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on onCreate having already created the loader. It refreshes only when the
        // preferences report that an alert was created.
        if (AppPreferences.getInstance().isAlertCreated(this)) {
            alertListController.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader, whose change listener would otherwise keep calling this screen
        // after it is gone.
        if (alertListController != null) {
            alertListController.destroy();
        }
        alertListController = null;
    }
}
