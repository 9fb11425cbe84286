/*
 * Launch screen that decides on each resume whether to route the user on from cached state or to
 * fetch device and config data from the server first. With launch extras and a fresh, non-blocking
 * cached version check, onResume goes straight to processIntentForResume. Otherwise, after a
 * one-second delay, the chain runs initProviderAndFetchData, fetchVersionAndUserDataFromServer,
 * routeAfterFetch (update dialogs), applyServerResponse (persist config), initPlayServicesAndFcm
 * and checkUpdateThenProceed (disclaimer), and ends in processIntentForResume. That last step
 * starts the next screen and finishes this one. State is shared through the AppPreferences and
 * UserSession singletons, and every error view's retry button re-enters the fetch.
 */
package com.torrador.newsapp.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.api.response2.AppConfigResponse;
import com.torrador.newsapp.api.response2.TextValue;
import com.torrador.newsapp.api.response2.UserStatus;
import com.torrador.newsapp.common.AppRatingHelper;
import com.torrador.newsapp.common.NotificationIntentHelper;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.session.DeviceRegistrar;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.ActionDialog;
import com.torrador.newsapp.dialog.InfoDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.logging.trace.StackTraceLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.utils.advertising_utils.TapsellNativeAdCache;
import com.torrador.newsapp.utils.advertising_utils.TrackerSender;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

public class LaunchScreenActivity extends BaseActivity {


    /**
     * Switches between a progress indicator and an error view; each error view it shows carries a
     * retry listener that hides the error, shows progress and calls
     * fetchVersionAndUserDataFromServer again.
     */
    private PishroidLoadAndErrorLayout loadAndErrorLayout;

    /**
     * Status text made visible while a request or routing decision is pending and hidden whenever
     * an error view replaces it.
     */
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Analytics is set up before the layout, with whatever user model UserSession holds at
        // this moment; elsewhere the code treats that model as possibly null.
        initAmplitude(UserSession.getInstance(LaunchScreenActivity.this).getUserModel());

        this.setContentView(R.layout.activity_layout_launch);
        // Cookie setup catches Throwable so a failure while initialising WebView cookie support is
        // only logged and never stops the launch.
        try {
            CookieSyncManager.createInstance(LaunchScreenActivity.this);
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Throwable e) {
            StackTraceLogger.logStackTrace(e);
        }
        // Must run after setContentView, because initViews looks up views in the inflated layout.
        initViews();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads getIntent(), so replacing the stored intent here makes a relaunch of this
        // activity act on the newest extras and deep link rather than the ones it was created
        // with.
        setIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLogger.logWarning("LaunchScreenActivity onResume extras: ");

        Intent intent = getIntent();
        boolean hasExtras = false;
        if (intent != null) {
            AppLogger.logWarning("LaunchScreenActivity onResume extras: ");
            if (intent.getExtras() != null) {
                // Logs every extra's key and value so the launch source can be traced.
                for (String key : intent.getExtras().keySet()) {
                    AppLogger.logWarning("Extas " + key + ": " + intent.getExtras().get(key));
                }
            }
            if (intent.hasExtra("sid")) {
                // If the extra exists but is not stored as a long, getLongExtra returns the
                // default of -1, and that value is passed on unchanged.
                long sid = intent.getLongExtra("sid", -1);
                AppPreferences.getInstance().setNotificationSummary(this, sid, null);

            }

            String languageDestination = null;

            // The deep link's "at" query parameter is the same one processIntentForResume later
            // uses to choose between notify and open handling.
            Uri mInData = getIntent().getData();
            if (mInData != null) {
                languageDestination = mInData.getQueryParameter("at");
            }
            // Counts as a targeted launch when the intent carries an "at" or "nt" extra or the
            // deep link has an "at" parameter; any other intent, including one with other extras,
            // takes the plain fetch path.
            hasExtras = (intent.hasExtra("at") || intent.hasExtra("nt") || languageDestination != null);

        }

        if (hasExtras) {
            UserStatus status = AppPreferences.getInstance().getVersionCheckResponse(this);
            long lastVersionCheckTime = AppPreferences.getInstance().getLastSuccessVersionFetchTime(this);

            // skip the server round trip when the last version check is less than six hours old
            if (UserSession.getInstance(LaunchScreenActivity.this).getUserModel() != null && lastVersionCheckTime >= System.currentTimeMillis() - 21600000L && status != null && !status.isFeatureUpdate()) {

                processIntentForResume();

            } else {

                // Stale or missing cache falls back to the full server round trip, posted to
                // mainHandler with a one-second delay.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initProviderAndFetchData();
                    }
                }, 1000);
            }

        } else {

            // Without launch extras the server is always contacted, however fresh the cached
            // version check is.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initProviderAndFetchData();

                }
            }, 1000);
        }

    }

    /**
     * Updates the security provider before any network request. On success the fetch follows at
     * once. On a repairable error, Play Services' error dialog is shown and the fetch starts only
     * from its cancel listener. When Play Services is unavailable, the fetch runs anyway.
     */
    private void initProviderAndFetchData() {
        AppLogger.logWarning("LAUNCH getAdvertisingIdAndFetchVersionAndUserDataFromServer");
        try {

            ProviderInstaller.installIfNeeded(LaunchScreenActivity.this);
            fetchVersionAndUserDataFromServer();

        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().getErrorDialog(LaunchScreenActivity.this,
                    e.getConnectionStatusCode(), 0,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            fetchVersionAndUserDataFromServer();
                        }
                    }).show();

        } catch (GooglePlayServicesNotAvailableException e) {

            fetchVersionAndUserDataFromServer();
        }
    }

    /**
     * Leaves the screen in its loading state, with the error hidden and progress shown, and gives
     * both text views the same default typeface.
     */
    private void initViews() {

        loadAndErrorLayout = (PishroidLoadAndErrorLayout) this.findViewById(R.id.load_and_error_layout);
        loadAndErrorLayout.hideError();
        loadAndErrorLayout.showProgress();
        messageText = findViewById(R.id.tv_message);

        Typeface tf = TypefaceUtils.getDefaultTypeface(LaunchScreenActivity.this);

        loadAndErrorLayout.setTypeface(tf);
        messageText.setTypeface(tf);

    }


    /**
     * Final routing step, reached from the cached fast path in onResume or after the disclaimer
     * check. Onboarding wins if its stored version is below 1. Otherwise a user model with a null
     * or empty tag list goes to InitialTagSubscriptionActivity, and everyone else goes to
     * HomeActivity.
     */
    private void processIntentForResume() {
        AppLogger.logWarning("processIntentForResume");
        NewsDetail userModel = UserSession.getInstance(LaunchScreenActivity.this).getUserModel();

        Intent intent = new Intent(LaunchScreenActivity.this, HomeActivity.class);

        if (AppPreferences.getInstance().getOnBoardVersion(this) < 1) {
            intent = new Intent(LaunchScreenActivity.this, OnboardActivity.class);

        } else if (userModel != null && (userModel.getTags() == null || userModel.getTags().size() == 0)) {
            //initial login
            intent = new Intent(LaunchScreenActivity.this, InitialTagSubscriptionActivity.class);
        }

        String languageDestination = null;
        Uri mInData = getIntent().getData();
        AppLogger.logWarning("app load data " + mInData);
        // Push extras from the launch intent are copied onto the target intent before any
        // deep-link values are added to it.
        NotificationIntentHelper.copyPushExtras(getIntent(), intent);
        if (mInData != null) {
            languageDestination = mInData.getQueryParameter("at");
        }


        if (languageDestination != null) {
            // Matching ignores case, so "NOTIFY" and "notify" take the same branch; "at" values
            // other than notify and open add nothing to the target intent.
            if ("notify".equalsIgnoreCase(languageDestination)) {

                // When "nt" yields null, no notification extras are added and the target opens
                // like a plain launch.
                Integer notificationTypeCode = StringUtils.parseIntOrNull(mInData.getQueryParameter("nt"));
                if (notificationTypeCode != null) {
                    intent.putExtra("at", "notify");

                    // The remaining query parameters are handed over as raw strings; absent ones
                    // come back from getQueryParameter as null.
                    NotificationIntentHelper.putNotificationExtras(intent,
                            notificationTypeCode,
                            mInData.getQueryParameter("rii"),
                            mInData.getQueryParameter("rit"),
                            mInData.getQueryParameter("rin"),
                            mInData.getQueryParameter("ri2i"),
                            mInData.getQueryParameter("ri2t"),
                            mInData.getQueryParameter("ri2n"),
                            mInData.getQueryParameter("t"),
                            mInData.getQueryParameter("m"),
                            mInData.getQueryParameter("asu"));

                }

            } else if ("open".equalsIgnoreCase(languageDestination)) {
                // For "open", only the "pt" parameter is passed on, as the destination page for
                // putOpenAction.
                String destPage = mInData.getQueryParameter("pt");
                NotificationIntentHelper.putOpenAction(intent, destPage);
            }

        }

        // Both the ad cache and the tracker are reached through the application context rather
        // than this activity, because the activity finishes right after.
        TapsellNativeAdCache.getInstance(getApplicationContext());
        TrackerSender.getInstance().flush(getApplicationContext());

        startActivity(intent);
        // Finishing keeps the launch screen out of the back stack, so Back from the target screen
        // does not return here.
        finish();
    }

    /**
     * Shown when the stored banned flag is set; it replaces the status text and progress with the
     * you_are_banned message and a retry button that repeats the fetch.
     */
    private void showRetryMessage() {

        messageText.setVisibility(View.GONE);
        loadAndErrorLayout.hideProgress();

        loadAndErrorLayout.showErrorView(getString(R.string.you_are_banned),
                getString(R.string.re_try),
                R.drawable.vector_try_again,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAndErrorLayout.showProgress();
                        loadAndErrorLayout.hideError();
                        fetchVersionAndUserDataFromServer();
                    }
                });
    }

    /**
     * Disclaimer gate. When no disclaimer config is stored, or its version equals the agreed
     * version, routing continues at once. Otherwise a dialog that cannot be cancelled or dismissed
     * by an outside touch must be clicked first. For example, agreed version 2 against config
     * version 3 shows the dialog.
     */
    private void checkUpdateThenProceed() {
        TextValue disclaimer = AppPreferences.getInstance().getDisclaimerConfig(LaunchScreenActivity.this);
        int currentDisclaimerVersion = AppPreferences.getInstance().getDisclaimerAgreementVersion(LaunchScreenActivity.this);
        if (disclaimer == null || disclaimer.getVersion() == currentDisclaimerVersion) {
            processIntentForResume();
        } else {
            InfoDialog infoDialog = new InfoDialog(LaunchScreenActivity.this, disclaimer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processIntentForResume();
                }
            });
            infoDialog.setCancelable(false);
            infoDialog.setCanceledOnTouchOutside(false);
            infoDialog.show();
        }
    }

    /**
     * Sends device info and handles four outcomes: success, no network, error and failure. Each
     * callback's UI work is wrapped in runIfAlive. Success and the offline fallbacks lead to
     * routeAfterFetch, while bans and missing data end in a retryable error view.
     */
    private void fetchVersionAndUserDataFromServer() {

        // Shown again on every attempt, including retries from an error view that had hidden it.
        messageText.setVisibility(View.VISIBLE);

        AppLogger.logWarning("LAUNCH fetchVersionAndUserDataFromServer request");

        ApiClient.sendDeviceInfo(getApplicationContext(), new ApiClient.ApiCallback<AppConfigResponse>() {


            @Override
            public void onSuccess(final AppConfigResponse response) {

                AppLogger.logWarning("LAUNCH fetchVersionAndUserDataFromServer response ok: " + GsonHelper.getGson().toJson(response));

                runIfAlive(new Runnable() {
                    @Override
                    public void run() {

                        // Any successful response clears a ban recorded by an earlier 403.
                        AppPreferences.getInstance().setUserBanned(
                                LaunchScreenActivity.this,
                                false);
                        // A non-null body routes with its own version status. A null body still
                        // lets a logged-in user continue on the cached status, and with no user
                        // model it ends in the network error view.
                        if (response != null) {
                            loadAndErrorLayout.hideProgress();
                            routeAfterFetch(response.getVideoReference(), response);
                        } else {
                            if (UserSession.getInstance(LaunchScreenActivity.this).getUserModel() != null) {
                                routeAfterFetch(AppPreferences.getInstance().getVersionCheckResponse(getApplicationContext()), null);
                            } else {
                                showNetworkError();
                            }
                        }

                    }
                }, false);


            }


            // Offline launches are allowed for known, non-banned users by routing with the cached
            // status. The config passed on is null, so applyServerResponse persists nothing and
            // goes straight to the Play Services step.
            @Override
            public void onNoNetwork() {

                AppLogger.logWarning("LAUNCH fetchVersionAndUserDataFromServer no network");

                runIfAlive(new Runnable() {
                    @Override
                    public void run() {

                        boolean userBanned = AppPreferences.getInstance().isUserBanned(LaunchScreenActivity.this);

                        if (UserSession.getInstance(LaunchScreenActivity.this).getUserModel() != null && !userBanned) {
                            routeAfterFetch(AppPreferences.getInstance().getVersionCheckResponse(getApplicationContext()), null);
                        } else {
                            showNoNetworkError();
                        }
                    }
                }, false);
            }

            @Override
            public void onError(final int statusCode, int type, int subType, String error, final String message) {

                AppLogger.logWarning("LAUNCH fetchVersionAndUserDataFromServer response error");

                runIfAlive(new Runnable() {
                    @Override
                    public void run() {


                        // The ban is derived from the status code alone. 403 sets it and shows the
                        // banned retry view; any other code, such as 500, clears it and shows the
                        // server's message with a retry button.
                        if (statusCode == 403) {
                            AppPreferences.getInstance().setUserBanned(LaunchScreenActivity.this, true);
                        } else {
                            AppPreferences.getInstance().setUserBanned(LaunchScreenActivity.this, false);
                        }

                        AppLogger.logWarning("failed with code: " + statusCode + ", message" + message);
                        if (AppPreferences.getInstance().isUserBanned(LaunchScreenActivity.this)) {

                            showRetryMessage();
                        } else {

                            messageText.setVisibility(View.GONE);
                            loadAndErrorLayout.hideProgress();

                            // The message text comes from the server's error callback as is.
                            loadAndErrorLayout.showErrorView(message,
                                    getString(R.string.retry),
                                    R.drawable.vector_try_again,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadAndErrorLayout.showProgress();
                                            loadAndErrorLayout.hideError();
                                            fetchVersionAndUserDataFromServer();
                                        }
                                    });
                        }


                    }
                }, false);
            }

            // Uses the same 403 ban rule as onError, but a non-banned known user continues on the
            // cached status instead of seeing an error; only a missing user model ends in the
            // network error view.
            @Override
            public void onFailure(final int statusCode, final String error) {
                AppLogger.logWarning("LAUNCH fetchVersionAndUserDataFromServer response failure");

                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        if (statusCode == 403) {
                            AppPreferences.getInstance().setUserBanned(LaunchScreenActivity.this, true);
                        } else {
                            AppPreferences.getInstance().setUserBanned(LaunchScreenActivity.this, false);
                        }

                        boolean userBanned = AppPreferences.getInstance().isUserBanned(LaunchScreenActivity.this);
                        NewsDetail userStatus = UserSession.getInstance(LaunchScreenActivity.this).getUserModel();

                        AppLogger.logWarning("initialize android status code: " + statusCode +
                                ", error: " + error + ", user " + userStatus);

                        if (userBanned) {
                            showRetryMessage();

                        } else if (userStatus != null) {

                            routeAfterFetch(AppPreferences.getInstance().getVersionCheckResponse(getApplicationContext()), null);

                        } else {
                            showNetworkError();
                        }

                    }
                }, false);
            }
        });
    }

    /**
     * Generic network-error view; it differs from showNoNetworkError only in the ErrorType passed,
     * and both retry the fetch.
     */
    private void showNetworkError() {

        messageText.setVisibility(View.GONE);
        loadAndErrorLayout.hideProgress();
        loadAndErrorLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAndErrorLayout.showProgress();
                loadAndErrorLayout.hideError();
                fetchVersionAndUserDataFromServer();
            }
        });
    }

    /**
     * Used when the request reported no connectivity and the user cannot continue offline, either
     * because no user model exists or because the user is banned.
     */
    private void showNoNetworkError() {

        messageText.setVisibility(View.GONE);
        loadAndErrorLayout.hideProgress();
        loadAndErrorLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAndErrorLayout.showProgress();
                loadAndErrorLayout.hideError();
                fetchVersionAndUserDataFromServer();
            }
        });
    }

    /**
     * Records 18 as the value routeAfterFetch later reads back through
     * getAppVersionLastTimeAndroidVersionChecked for its version comparison, then checks Play
     * Services. Every path here ends in checkUpdateThenProceed: immediately on success or an
     * unresolvable error, and from the dialog's cancel listener on a resolvable one.
     */
    public void initPlayServicesAndFcm() {

        AppPreferences.getInstance().setAppVersionLastTimeAndroidVersionChecked(this, 18);

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // Only cancelling the dialog continues the launch; the dialog is given no other
                // listener here.
                Dialog playServiceFailDialog = googleApiAvailability.getErrorDialog(LaunchScreenActivity.this, resultCode, 2404,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                checkUpdateThenProceed();
                            }
                        });
                playServiceFailDialog.show();
            } else {
                //just check update to proceed
                checkUpdateThenProceed();
            }
        } else {

            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // An unsuccessful task or a null result is simply ignored; the token is only
                    // logged and never stored here.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    if (task.getResult() == null) {
                        return;
                    }
                    AppLogger.logWarning("FCM instance id " + task.getResult().getToken());
                }
            });

            // Subscribes every device with working Play Services to the "all_devices" topic; all
            // four listeners only log, so the outcome never affects navigation.
            FirebaseMessaging.getInstance().subscribeToTopic("all_devices").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    AppLogger.logWarning("FCM all devices onComplete");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AppLogger.logErrorWithThrowable("FCM all devices onFailure", e);

                }
            }).addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    AppLogger.logWarning("FCM all devices onCanceled");
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    AppLogger.logWarning("FCM all devices onSuccess");

                }
            });
            // Called without waiting for the token or subscription tasks, so routing proceeds
            // while they are still running.
            checkUpdateThenProceed();

        }
    }

    /**
     * A null status means neither the server nor the cache supplied one, so the network error view
     * is shown. A feature update hands control to AppRatingHelper.showUpdateDialog, with no
     * further step taken here. A secondary update shows the optional dialog only when
     * hasDisplayName or isAlwaysOnMode is true, and otherwise applies the config directly.
     */
    private void routeAfterFetch(UserStatus response, final AppConfigResponse appConfigResponse) {
        if (response != null) {

            loadAndErrorLayout.hideProgress();
            loadAndErrorLayout.hideError();
            messageText.setVisibility(View.VISIBLE);

            // Null when nothing has been stored yet, which forces the info dialog below on that
            // run.
            Integer lastAndroidVersion = AppPreferences.getInstance().getAppVersionLastTimeAndroidVersionChecked(LaunchScreenActivity.this);
            if (response.isFeatureUpdate()) {
                AppRatingHelper.showUpdateDialog(LaunchScreenActivity.this, response, appConfigResponse);
            } else if (response.isSecondaryUpdate()) {
                if (response.hasDisplayName() || response.isAlwaysOnMode()) {
                    AppRatingHelper.showOptionalUpdateDialog(LaunchScreenActivity.this, response, appConfigResponse);
                } else {
                    applyServerResponse(appConfigResponse);
                }
            } else if (lastAndroidVersion == null || (response.getLastActiveVersion() != null && response.getLastActiveVersion() > lastAndroidVersion)) {
                ActionDialog infoDialog = new ActionDialog(LaunchScreenActivity.this);
                infoDialog.setTitleText(getString(R.string.update_info));
                infoDialog.setSubtitle(response.getMessage());
                // The dialog cannot be cancelled, so the accept button is the only way on to
                // applyServerResponse.
                infoDialog.setCancelable(false);
                infoDialog.setFirstButton(getString(R.string.accept), new ActionDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        applyServerResponse(appConfigResponse);

                    }
                });
                infoDialog.setItems(response.getUserVisitCodes());
                infoDialog.show();
            } else {
                applyServerResponse(appConfigResponse);
            }

        } else {

            showNetworkError();
        }
    }

    /**
     * Persists each config section. An absent logging, ad or disclaimer section is stored as null
     * and clears the old value, while an absent upgrade or device id leaves the current one in
     * place. A forced update then shows a message dialog; otherwise, or for a null config, the
     * launch continues to the Play Services step.
     */
    public void applyServerResponse(AppConfigResponse appConfigResponse) {
        if (appConfigResponse != null) {

            if (appConfigResponse.getUpgrade() != null) {
                UserSession.getInstance(getApplicationContext()).updateUser(appConfigResponse.getUpgrade());
            }

            if (appConfigResponse.getLastCheck() != null) {
                AppPreferences.getInstance().setLoggingConfig(this, appConfigResponse.getLastCheck());
            } else {
                AppPreferences.getInstance().setLoggingConfig(LaunchScreenActivity.this, null);
            }

            if (appConfigResponse.getAdConfig() != null) {
                AppPreferences.getInstance().setAppConfig(this, appConfigResponse.getAdConfig());
            } else {
                AppPreferences.getInstance().setAppConfig(LaunchScreenActivity.this, null);
            }

            if (appConfigResponse.getDataConfig() != null) {
                AppPreferences.getInstance().setDisclaimerConfig(getApplicationContext(), appConfigResponse.getDataConfig());
            } else {
                AppPreferences.getInstance().setDisclaimerConfig(LaunchScreenActivity.this, null);
            }

            if (appConfigResponse.getDeviceId() != null) {
                DeviceRegistrar.getInstance(getApplicationContext()).setDeviceId(appConfigResponse.getDeviceId());
            }

            if (appConfigResponse.getVideoReference() != null) {

                // The timestamp and the cached status are written together, only when the server
                // sent a status; onResume's six-hour fast path reads both.
                AppPreferences.getInstance().setLastSuccessVersionFetchTime(this, System.currentTimeMillis());
                AppPreferences.getInstance().setVersionCheckResponse(getApplicationContext(), appConfigResponse.getVideoReference());

            }

            if (appConfigResponse.isUpdateForced()) {

                showMessageDialog(appConfigResponse.getUpdateTitle(),
                        appConfigResponse.getUpdateMessage());

            } else {
                initPlayServicesAndFcm();
            }
        } else {
            initPlayServicesAndFcm();
        }
    }

    /**
     * Cannot be cancelled; its single button dismisses it and continues to initPlayServicesAndFcm,
     * so the forced-update message pauses the launch without ending it.
     */
    public void showMessageDialog(String title, String message) {
        MessageDialog messageDialog = new MessageDialog(LaunchScreenActivity.this);
        messageDialog.setTitleText(title);
        messageDialog.setMessage(message);
        messageDialog.setCancelable(false);
        messageDialog.setFirstButton(getString(R.string.try_again), new MessageDialog.ButtonCallback() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                initPlayServicesAndFcm();
            }
        });

        messageDialog.show();
    }



    /**
     * Initialises the Amplitude client with this activity and enables foreground tracking on the
     * application. It then sets the analytics user from the given model, which may be null, logs
     * an "app_open" event, and turns on session event tracking after that event.
     */
    private void initAmplitude(NewsDetail userModel) {
        AmplitudeClient instance = Amplitude.getInstance();

        instance.initialize(this, "YOUR_AMPLITUDE_API_KEY");
        instance.enableForegroundTracking(LaunchScreenActivity.this.getApplication());


        AppLogger.logWarning("INSTALLATION_SOURCE: GooglePlay");
        AppAnalytics.setUser(this, userModel);
        Amplitude.getInstance().logEvent("app_open");

        Amplitude.getInstance().trackSessionEvents(true);
    }

}
