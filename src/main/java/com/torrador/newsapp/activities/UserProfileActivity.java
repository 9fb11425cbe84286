/*
 * Shows the signed-in user's profile and offers account actions from it. onCreate sets up the
 * toolbar, initViews binds and styles the views, and refresh then asks the server for the current
 * session. Every outcome except a server error ends in showProfile, which reads the model kept by
 * UserSession rather than the raw response. showProfile picks one of three views: a retry error
 * for a missing model, a register prompt for guests, or the filled profile with its buttons wired.
 * The loading flag is shared by refresh, isLoading, the fetch callbacks and showProfile so that
 * only one fetch runs at a time, and both logout and the account-removal dialog end in signOut.
 */
package com.torrador.newsapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.enums.LoginMethod;
import com.torrador.newsapp.enums.UserRole;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.login.AuthFlowController;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.UserProfile;

/**
 * Implements Controller through isLoading and refresh, and passes itself as that controller to the
 * load-and-error layout when the server returns an error.
 */
public class UserProfileActivity extends BaseActivity implements Controller {

    /**
     * True only while a session fetch started by refresh is pending; it blocks a second fetch and
     * is what isLoading reports. Every callback of that fetch, and showProfile, set it back to
     * false.
     */
    private boolean loading = false;
    private View contentLayout;
    private PishroidLoadAndErrorLayout loadLayout;
    private TextView nameText;
    private TextView emailText;
    private TextView registrationText;
    private TextView phoneText;
    private TextView statusText;
    private TextView creditText;
    private TextView descriptionText;
    private Button verifyButton;
    private Button refreshButton;
    private Button deleteAccountButton;
    private Button editButton;
    private Button logoutButton;
    private Button premiumButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_profile);

        AppAnalytics.logPageVisit((Context) this, "USER_PROFILE");
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleText = toolbar.findViewById(R.id.title);
        titleText.setText(getString(R.string.title_my_userprofile));
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        // Clears the toolbar's own title so only the custom title text view filled above is shown.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // getSupportActionBar may return null, so it is checked first; the up arrow enabled here
        // is handled in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        // Reset before refresh, whose guard would otherwise skip the first fetch.
        loading = false;
        // initViews must run before refresh, because refresh touches contentLayout and loadLayout,
        // which stay null until they are bound here.
        initViews();
        refresh();
    }

    /**
     * Binds every view this screen writes to and gives all labels, values and buttons the same
     * default typeface. The screen starts in the loading state: content hidden, error cleared and
     * progress shown, and refresh keeps that state until a result arrives.
     */
    private void initViews() {
        contentLayout = findViewById(R.id.content_layout);
        contentLayout.setVisibility(View.GONE);
        loadLayout = findViewById(R.id.load_and_err_layout);
        loadLayout.hideError();
        loadLayout.showProgress();
        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);
        loadLayout.setTypeface(typeface);

        nameText = findViewById(R.id.name_text_view);
        emailText = findViewById(R.id.email_text_view);
        registrationText = findViewById(R.id.registration_date_text_view);
        phoneText = findViewById(R.id.phone_text_view);
        statusText = findViewById(R.id.status_text_view);
        creditText = findViewById(R.id.credit_text_view);
        descriptionText = findViewById(R.id.description_text_view);
        // The title views are only locals because they are styled here and never changed later.
        TextView nameTitle = findViewById(R.id.name_title_text_view);
        TextView emailTitle = findViewById(R.id.email_title_text_view);
        TextView registrationTitle = findViewById(R.id.registration_date_title_text_view);
        TextView phoneTitle = findViewById(R.id.phone_title_text_view);
        TextView statusTitle = findViewById(R.id.status_title_text_view);
        TextView creditTitle = findViewById(R.id.credit_title_text_view);
        TextView descriptionTitle = findViewById(R.id.description_title_text_view);
        verifyButton = findViewById(R.id.user_profile_verify_button);
        refreshButton = findViewById(R.id.refresh_profile_button);
        deleteAccountButton = findViewById(R.id.delete_account_button);
        editButton = findViewById(R.id.edit_button);
        logoutButton = findViewById(R.id.logout_button);
        premiumButton = findViewById(R.id.prem_button);

        nameText.setTypeface(typeface);
        emailText.setTypeface(typeface);
        registrationText.setTypeface(typeface);
        phoneText.setTypeface(typeface);
        statusText.setTypeface(typeface);
        creditText.setTypeface(typeface);
        descriptionText.setTypeface(typeface);
        nameTitle.setTypeface(typeface);
        emailTitle.setTypeface(typeface);
        registrationTitle.setTypeface(typeface);
        phoneTitle.setTypeface(typeface);
        statusTitle.setTypeface(typeface);
        creditTitle.setTypeface(typeface);
        descriptionTitle.setTypeface(typeface);
        verifyButton.setTypeface(typeface);
        refreshButton.setTypeface(typeface);
        deleteAccountButton.setTypeface(typeface);
        editButton.setTypeface(typeface);
        logoutButton.setTypeface(typeface);
        premiumButton.setTypeface(typeface);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the options menu stays empty and the toolbar
        // carries only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and acts like the back key; any
        // other item goes to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Starts one session fetch and ignores calls made while another is pending. It first shows the
     * progress view and hides the content, so old data is not visible during the fetch; the
     * callbacks then choose between showProfile and the error view.
     */
    @Override
    public void refresh() {
        if (!loading) {
            contentLayout.setVisibility(View.GONE);
            loadLayout.hideError();
            loadLayout.showProgress();
            loading = true;
            ApiClient.fetchSession(this, new ApiClient.ApiCallback<UserProfile>() {
                @Override
                public void onSuccess(UserProfile object) {
                    // Each callback clears loading before checking that the activity is alive, so
                    // a result that arrives after the screen closes still leaves refresh usable.
                    loading = false;
                    if (!isActivityAlive()) {
                        return;
                    }

                    // A null body keeps the stored user unchanged. Either way the screen shows
                    // what UserSession now holds, which may be null and then leads to the retry
                    // error in showProfile.
                    if (object != null) {
                        UserSession.getInstance(UserProfileActivity.this).updateUser(object);
                    }

                    showProfile(UserSession.getInstance(UserProfileActivity.this).getUserModel());
                }

                @Override
                public void onNoNetwork() {
                    loading = false;
                    if (!isActivityAlive()) {
                        return;
                    }

                    // Fall back to the locally stored profile
                    showProfile(UserSession.getInstance(UserProfileActivity.this).getUserModel());
                }

                @Override
                public void onError(int errorType, int typeExtra, int statusCode,
                                    String errorTitle, String errorMessage) {
                    loading = false;
                    if (!isActivityAlive()) {
                        return;
                    }

                    // A server error replaces the progress with the layout's response error, which
                    // receives this activity as its Controller. The content is made INVISIBLE
                    // here, not GONE.
                    loadLayout.hideProgress();
                    loadLayout.showResponseError(UserProfileActivity.this,
                            errorType, typeExtra, statusCode, errorTitle, errorMessage,
                            UserProfileActivity.this);
                    contentLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    loading = false;
                    if (!isActivityAlive()) {
                        return;
                    }

                    // Any other failure falls back to the stored profile, the same way as a
                    // missing network.
                    showProfile(UserSession.getInstance(UserProfileActivity.this).getUserModel());
                }
            });
        }
    }

    /**
     * Renders one of three states from the model and registers all button listeners on each call,
     * replacing those from any earlier call. It is called from the fetch callbacks and again from
     * each auth flow callback with the session that flow returns, so a login or verification
     * redraws the screen without another fetch.
     */
    private void showProfile(NewsDetail userModel) {
        // Cleared here too because this method is also reached from auth flow callbacks, not only
        // from refresh.
        loading = false;
        // No stored user: the retry error calls refresh again, and its loading guard prevents a
        // double fetch.
        if (userModel == null) {
            contentLayout.setVisibility(View.INVISIBLE);
            loadLayout.hideProgress();
            loadLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR,
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refresh();
                }
            });
            return;
        }

        // Guests are asked to register instead of seeing a profile
        if (userModel.getUserType() == UserRole.GUEST.getValue()) {
            contentLayout.setVisibility(View.GONE);
            loadLayout.showErrorView(getString(R.string.message_not_registered),
                    getString(R.string.title_register),
                    R.drawable.ic_register_person_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OTP login flow is started with 0 as its extra argument, and the session
                    // it reports goes straight back into showProfile, so a user who registers then
                    // sees the full profile.
                    AuthFlowController.getInstance().startLogin(
                            UserProfileActivity.this, LoginMethod.OTP.getValue(), 0,
                            new AuthFlowController.SessionListener() {
                                @Override
                                public void onSession(NewsDetail newsDetail) {
                                    showProfile(newsDetail);
                                }
                            });
                }
            });

            return;
        }

        contentLayout.setVisibility(View.VISIBLE);
        loadLayout.hideProgress();
        loadLayout.hideError();

        nameText.setText(userModel.getRealName());
        emailText.setText(userModel.getEmail());
        registrationText.setText(NumberFormatter.localizeDigits(userModel.getRegistrationDate()));
        // A null phone number clears the field so text from an earlier showProfile call does not
        // linger.
        if (userModel.getPhoneNumber() != null) {
            phoneText.setText(userModel.getPhoneNumber());
        } else {
            phoneText.setText("");
        }

        // A null status means the account is unverified. The verify button then appears and starts
        // the set-referrer flow, whose resulting session redraws the screen. A non-null status is
        // shown as it is and hides the button.
        if (userModel.getStatus() == null) {
            statusText.setText(getString(R.string.status_not_verified));
            verifyButton.setVisibility(View.VISIBLE);
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthFlowController.getInstance().startSetReferrer(
                            UserProfileActivity.this, 0, new AuthFlowController.SessionCallback() {
                                @Override
                                public void onSession(NewsDetail newsDetail) {
                                    showProfile(newsDetail);
                                }
                            });
                }
            });
        } else {
            statusText.setText(userModel.getStatus());
            verifyButton.setVisibility(View.GONE);
        }

        // The credit value is turned into a string first because localizeDigits takes text. The
        // registration date goes through the same formatter.
        creditText.setText(NumberFormatter.localizeDigits(String.valueOf(userModel.getCredit())));
        // Logout asks for confirmation first. The dialog's first button shares the app instead of
        // logging out, and the third (yes) button dismisses it and calls signOut; no second button
        // is set.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.MessageDialogBuilder builder =
                        new MessageDialog.MessageDialogBuilder();
                builder.setTitle(getString(R.string.title_question));
                builder.setMessage(getString(R.string.message_ask_are_you_sure_for_logout));
                builder.setFirstButton(getString(R.string.title_share_app),
                        new MessageDialog.ButtonCallback() {
                    @Override
                    public void onClick(Dialog mDialog) {
                        mDialog.dismiss();
                        UserSession.getInstance(UserProfileActivity.this).shareApp(
                                getString(R.string.title_share_app));
                    }
                });

                builder.setThirdButton(getString(R.string.title_yes),
                        new MessageDialog.ButtonCallback() {
                    @Override
                    public void onClick(Dialog mDialog) {
                        mDialog.dismiss();
                        signOut();
                    }
                });

                builder.show(UserProfileActivity.this);
            }
        });

        descriptionText.setText(userModel.getDescription());
        // finish() after starting the premium screen removes this one from the back stack, so
        // going back from the premium screen does not return here.
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfileActivity.this, PremiumServicesActivity.class));
                finish();
            }
        });
        // This button starts the password-reset flow with -1 and an empty callback; it does not
        // reload the profile.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthFlowController.getInstance().startPasswordReset(
                        UserProfileActivity.this, -1,
                        new AuthFlowController.PasswordResetCallback() {});
            }
        });
        // Account removal uses a dialog that cannot be cancelled, so the user must pick OK or
        // Cancel. OK dismisses it and runs signOut, the same path as logout, while Cancel only
        // dismisses it. Both buttons first check that the activity is still alive.
        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog.MessageDialogBuilder builder =
                        new MessageDialog.MessageDialogBuilder();
                builder.setMessage(getString(R.string.message_ask_are_you_sure_for_remove_account));
                builder.setCancelable(false);
                builder.setFirstButton(getString(R.string.title_ok),
                        new MessageDialog.ButtonCallback() {
                    @Override
                    public void onClick(Dialog mDialog) {
                        if (!isActivityAlive()) {
                            return;
                        }

                        mDialog.dismiss();
                        signOut();
                    }
                });
                builder.setSecondButton(getString(R.string.title_cancel),
                        new MessageDialog.ButtonCallback() {
                    @Override
                    public void onClick(Dialog mDialog) {
                        if (!isActivityAlive()) {
                            return;
                        }

                        mDialog.dismiss();
                    }
                });

                builder.show(UserProfileActivity.this);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The names come from the model captured by this showProfile call, not from a
                // later refresh, until showProfile runs again.
                AuthFlowController.getInstance().startUpdateProfile(
                        UserProfileActivity.this, userModel.getFirstName(), userModel.getLastName(),
                        -1, new AuthFlowController.ProfileUpdateCallback() {});
            }
        });
    }

    /**
     * Ends the session on the server. The session then holds the guest the server answers with, and
     * the screen closes, as after removing the account.
     */
    private void signOut() {
        // The loading dialog covers the request, and each callback dismisses it through
        // dismissSafely once the activity is confirmed alive.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        ApiClient.logout(this, new ApiClient.ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile object) {
                if (!isActivityAlive()) {
                    return;
                }

                // The response replaces the stored user before the screen closes, so anything that
                // later reads UserSession sees the signed-out user.
                UserSession.getInstance(UserProfileActivity.this).updateUser(object);
                loadingDialog.dismissSafely();
                finish();
            }

            @Override
            public void onNoNetwork() {
                if (!isActivityAlive()) {
                    return;
                }

                MessageDialog.showSimple(UserProfileActivity.this);
                loadingDialog.dismissSafely();
            }

            @Override
            public void onError(int errorType, int typeExtra, int statusCode,
                                String errorTitle, String errorMessage) {
                if (!isActivityAlive()) {
                    return;
                }

                // Here the loading dialog is dismissed before the server error message appears,
                // while the no-network and failure callbacks show their message first. None of the
                // three failure paths closes the screen.
                loadingDialog.dismissSafely();
                MessageDialog.showServerError(UserProfileActivity.this,
                        errorType, typeExtra, statusCode,
                        errorTitle, errorMessage, UserProfileActivity.this);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if (!isActivityAlive()) {
                    return;
                }

                MessageDialog.showInfoSimple(UserProfileActivity.this);
                loadingDialog.dismissSafely();
            }
        });
    }
}
