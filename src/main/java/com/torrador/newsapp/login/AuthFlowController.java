/*
 * Runs the sign-in dialogs of a BaseActivity: login, OTP verification, registration and
 * activation, password recovery and reset, referrer entry and name update. A start method stores
 * the activity and any listener or callback on this shared instance, registers it on the default
 * EventBus, unregisters it when the activity pauses, and shows the first dialog. The dialog
 * fragments post events, and the main-thread subscribers below send them through ApiClient. On
 * success a handler either swaps dialogs by fragment tag or saves the returned profile in
 * UserSession and finishes, which passes the user model to the stored listener or callback once
 * and unregisters. Because the handlers read activity and loginMode, a start method must run
 * before any event reaches them.
 */
package com.torrador.newsapp.login;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.BaseActivity;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.UserProfile;
import com.torrador.newsapp.api.response2.NameCount;
import com.torrador.newsapp.api.response2.UpgradeInfo;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.auth.forms.ActivationCodeFragment;
import com.torrador.newsapp.auth.forms.CredentialsFragment;
import com.torrador.newsapp.auth.forms.NameFragment;
import com.torrador.newsapp.auth.forms.PasswordChangeFragment;
import com.torrador.newsapp.auth.forms.PhoneEntryFragment;
import com.torrador.newsapp.auth.forms.PhoneInputFragment;
import com.torrador.newsapp.auth.forms.RegistrationFragment;
import com.torrador.newsapp.auth.forms.SetPasswordFragment;
import com.torrador.newsapp.auth.forms.SingleInputFragment;
import com.torrador.newsapp.auth.forms.VerificationCodeFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.enums.LoginMethod;

import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Controller class responsible for managing authentication flow including login, registration,
 * password recovery, and account verification processes.
 */
public class AuthFlowController {

    // Static Variables
    private static final Semaphore lock = new Semaphore(1);
    /**
     * Built lazily by getInstance and never reset. Every start method writes into this one object,
     * so a new start call replaces the activity and the mode of any flow still in progress.
     */
    private static AuthFlowController instance;

    // Instance Variables
    private SessionListener sessionListener;
    /**
     * Set only by startSetReferrer. finishAuth calls it and clears it.
     */
    private SessionCallback sessionCallback;
    /**
     * Activity from the most recent start call. Handlers use it for the fragment manager, string
     * resources and every ApiClient call, so it must be set before the first event arrives.
     */
    private BaseActivity activity;
    /**
     * Only startLogin sets this. It is compared with LoginMethod.OTP.getValue() to pick the
     * phone-entry form or the credentials form, both here and after registration error 60. Until
     * startLogin runs it keeps the int default of 0.
     */
    private int loginMode;

    // Interfaces

    /**
     * Callback interface for handling session events.
     */
    public interface SessionCallback {
        /**
         * Called when a session is established.
         *
         * @param userSession Current user session
         */
        void onSession(NewsDetail userSession);
    }

    /**
     * Callback interface for profile update events.
     */
    public interface ProfileUpdateCallback {
    }

    /**
     * Callback interface for password recovery events.
     */
    public interface PasswordResetCallback {
    }

    /**
     * Session listener interface for handling session updates.
     */
    public interface SessionListener {
        /**
         * Called when a session is established or updated.
         *
         * @param userSession Current user session
         */
        void onSession(NewsDetail userSession);
    }

    /**
     * Utility class for password validation.
     */
    public static class PasswordValidator {
        /**
         * Validates a password without context (basic validation).
         *
         * @param password Password to validate
         * @return true if password meets minimum requirements
         */
        public static boolean isValidPassword(String password) {
            // The null-or-empty test runs first, so length() is never called on null. For example,
            // "abcdefg" (7 chars) gives false and "abcdefgh" (8 chars) gives true.
            return !StringUtils.isNullOrEmpty(password) && password.length() >= 8;
        }

        /**
         * Validates a password with context and returns appropriate error message.
         *
         * @param context  Application context for string resources
         * @param password Password to validate
         * @return Error message if invalid, null if valid
         */
        public static String validatePassword(Context context, String password) {
            // Checks run in order and the first failure wins, so an empty password reports
            // invalid_new_password rather than the too-short message.
            if (StringUtils.isNullOrEmpty(password)) {
                return context.getString(R.string.invalid_new_password);
            }
            // For example, "pass123" has length 7 and returns password_too_short_message.
            if (password.length() < 8) {
                return context.getString(R.string.password_too_short_message);
            }
            // A null return means valid, so callers test the result for null rather than reading a
            // boolean.
            return null; // Valid
        }

        /**
         * Validates password confirmation against original password.
         *
         * @param context  Application context for string resources
         * @param newPass  Original password
         * @param confPass Confirmation password
         * @return Error message if invalid, null if valid
         */
        public static String validatePasswordConfirmation(Context context, String newPass, String confPass) {
            // Emptiness and length are checked before equality, so a short confirmation reports
            // the length message even when it also differs. For example, newPass "abcdefgh" with
            // confPass "abc" gives password_too_short_confirmation_message.
            if (StringUtils.isNullOrEmpty(confPass)) {
                return context.getString(R.string.invalid_confirm_password);
            }
            if (confPass.length() < 8) {
                return context.getString(R.string.password_too_short_confirmation_message);
            }
            // equals is called on confPass, which is non-null by this point. A null newPass
            // therefore yields the mismatch message instead of an exception.
            if (!confPass.equals(newPass)) {
                return context.getString(R.string.password_confirmation_mismatch_message);
            }
            return null; // Valid
        }
    }

    // Event Subscribers

    /**
     * Handles login OTP generation submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGenerateLoginOtpSubmit(SourceWithTitle event) {
        // Null events are dropped before any network call is made.
        if (event == null) return;

        // event.title is the value sent for OTP generation. After error 51, if the user picks Yes,
        // the same value is handed to RegistrationFragment.createWithPhone.
        ApiClient.generateOtp(activity, event.title, new ApiClient.ApiCallback<NameCount>() {
            @Override
            public void onSuccess(NameCount model) {
                // One transaction both removes the login form and adds the verification dialog.
                // DialogFragment.show(ft, tag) commits it, so the swap takes effect as a single
                // step.
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // The login form is removed only if it is still attached under "login_dialog". If
                // it has gone, the verification dialog is simply added.
                androidx.fragment.app.Fragment prev = fm.findFragmentByTag("login_dialog");
                if (prev != null) {
                    ft.remove(prev);
                }

                AppLogger.logDebug("generateLoginOtp");

                // Debug output of the two response fields that are passed to the verification
                // dialog below.
                AppLogger.logDebug("Phone " + model.getPackageName());
                AppLogger.logDebug("Retry " + model.getRemoveCount());

                // The response's getRemoveCount() and getPackageName() go into the verification
                // form. It is tagged "verify_otp", the tag onVerifyLoginOtpSubmit removes after a
                // successful login.
                VerificationCodeFragment fragment = VerificationCodeFragment.newInstance(model.getRemoveCount(), model.getPackageName());
                fragment.setShowsDialog(true);
                fragment.show(ft, "verify_otp");
            }

            @Override
            public void onNoNetwork() {
                // With no network the form stays open and shows the connectivity message.
                event.source.showError(activity.getString(R.string.connectivity_issue_message));
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                // Only errorType 1 together with apiErrorCode 51 opens a Yes/No dialog. Every
                // other error shows the server's errorMessage on the form.
                if (errorType == 1) {
                    if (apiErrorCode == 51) {
                        // Loading is hidden before the choice dialog appears, so the form is not
                        // left spinning while the user decides.
                        event.source.hideLoading();

                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
                        builder.setTitle(errorTitle);
                        builder.setMessage(errorMessage);
                        // Yes replaces the login form with a registration form prefilled from
                        // event.title. It is tagged "register_dialog", the tag onRegisterSubmit
                        // and the error-60 path remove later.
                        builder.setFirstButton(activity.getString(R.string.yes), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                // A fresh transaction is used because the outer onSuccess path did
                                // not run and nothing has been committed.
                                FragmentManager fm = activity.getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();

                                androidx.fragment.app.Fragment prev = fm.findFragmentByTag("login_dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }

                                RegistrationFragment fragment = RegistrationFragment.createWithPhone(event.title);
                                fragment.setShowsDialog(true);
                                fragment.show(ft, "register_dialog");
                            }
                        });
                        // No leaves the login form in place, clears its fields and stops its
                        // loading state.
                        builder.setSecondButton(activity.getString(R.string.no), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                event.source.resetForm();
                                event.source.hideLoading();
                            }
                        });

                        // The server's errorTitle and errorMessage become the dialog's title and
                        // body.
                        builder.show(activity);
                    } else {
                        event.source.showError(errorMessage);
                    }
                } else {
                    event.source.showError(errorMessage);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                // Any other transport failure shows the generic unknown-error message; the status
                // code and body are not used.
                event.source.showError(activity.getString(R.string.unknown_error_message));
            }
        });
    }

    /**
     * Handles login with phone and password submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginByPhoneAndPasswordSubmit(SourceWithTwoTexts event) {
        if (event == null) return;

        // event.title and event.body are passed as the two login credentials. The same title value
        // is reused for registration after error 51.
        ApiClient.login(activity, event.title, event.body, new ApiClient.ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile model) {
                // Save session
                UserSession session = UserSession.getInstance(activity);
                // The profile is saved before handleAuthSuccess, because that method reads
                // session.getUserModel() to notify the listener.
                session.updateUser(model);

                FragmentManager fm = activity.getSupportFragmentManager();
                // The login form is removed and committed in its own transaction only when it is
                // found under "login_dialog".
                Fragment fragment = fm.findFragmentByTag("login_dialog");
                if (fragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }

                // Fulfill
                handleAuthSuccess(true, false);
            }

            @Override
            public void onNoNetwork() {
                event.source.showError(activity.getString(R.string.connectivity_issue_message));
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                // Same branching as OTP generation: errorType 1 with code 51 offers registration,
                // and everything else shows the message.
                if (errorType == 1) {
                    if (apiErrorCode == 51) {
                        event.source.hideLoading();

                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
                        builder.setTitle(errorTitle);
                        builder.setMessage(errorMessage);
                        // Yes swaps the login form for registration prefilled with event.title.
                        builder.setFirstButton(activity.getString(R.string.yes), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                FragmentManager fm = activity.getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();

                                androidx.fragment.app.Fragment prev = fm.findFragmentByTag("login_dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }

                                RegistrationFragment fragment = RegistrationFragment.createWithPhone(event.title);
                                fragment.setShowsDialog(true);
                                fragment.show(ft, "register_dialog");
                            }
                        });
                        // No resets the login form and stops its loading state.
                        builder.setSecondButton(activity.getString(R.string.no), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                event.source.resetForm();
                                event.source.hideLoading();
                            }
                        });

                        builder.show(activity);
                    } else {
                        event.source.showError(errorMessage);
                    }
                } else {
                    event.source.showError(errorMessage);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                // Transport failure shows the generic message on the form.
                event.source.showError(activity.getString(R.string.unknown_error_message));
            }
        });
    }

    /**
     * Handles navigation to forgot password flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoveToForgotPassword(FragmentHolderD event) {
        // The event's contents are not read. It only triggers a swap from the login form to the
        // phone input form, which is tagged "forgot_password" so onSendRecoveryCodeSubmit can
        // remove it.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("login_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // Each call builds a new PhoneInputFragment.newInstance(); a dialog already under
        // "forgot_password" is not looked up here.
        PhoneInputFragment fragment = PhoneInputFragment.newInstance();
        fragment.setShowsDialog(true);
        fragment.show(ft, "forgot_password");
    }


    /**
     * Handles navigation to registration flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoveToRegister(FragmentHolderE event) {
        // Swaps the login form for an empty registration form under "register_dialog". Unlike the
        // error paths, nothing is prefilled.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("login_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        RegistrationFragment fragment = RegistrationFragment.newInstance();
        fragment.setShowsDialog(true);
        fragment.show(ft, "register_dialog");
    }

    /**
     * Handles password recovery submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecoverPasswordSubmit(FourTextHolder event) {
        // Sends event.first, event.second and event.third. Unlike the login handlers, there is no
        // null guard on event here.
        ApiClient.recoverPassword(activity, event.first, event.second, event.third, new ApiClient.ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile model) {
                // Create session
                UserSession session = UserSession.getInstance(activity);
                // The profile is saved before handleAuthSuccess so the listener receives it.
                session.updateUser(model);

                FragmentManager fm = activity.getSupportFragmentManager();
                // "recover_password" is the tag onSendRecoveryCodeSubmit gives the
                // PasswordChangeFragment.
                Fragment fragment = fm.findFragmentByTag("recover_password");
                if (fragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }

                // Fulfill
                handleAuthSuccess(false, false);
            }

            @Override
            public void onNoNetwork() {
                event.source.showError(activity.getString(R.string.connectivity_issue_message));
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                // errorType 1 with code 51 opens the registration offer, and other errors show the
                // message.
                if (errorType == 1) {
                    if (apiErrorCode == 51) {
                        event.source.hideLoading();

                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
                        builder.setTitle(errorTitle);
                        builder.setMessage(errorMessage);
                        builder.setFirstButton(activity.getString(R.string.yes), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                FragmentManager fm = activity.getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();

                                // This branch removes whatever fragment is tagged
                                // "forgot_password", if present, then opens registration prefilled
                                // with event.first.
                                androidx.fragment.app.Fragment prev = fm.findFragmentByTag("forgot_password");
                                if (prev != null) {
                                    ft.remove(prev);
                                }

                                RegistrationFragment fragment = RegistrationFragment.createWithPhone(event.first);
                                fragment.setShowsDialog(true);
                                fragment.show(ft, "register_dialog");
                            }
                        });
                        // No resets the recovery form and stops its loading state.
                        builder.setSecondButton(activity.getString(R.string.no), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                event.source.resetForm();
                                event.source.hideLoading();
                            }
                        });

                        builder.show(activity);
                    } else {
                        event.source.showError(errorMessage);
                    }
                } else {
                    event.source.showError(errorMessage);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                // Transport failure shows the generic message.
                event.source.showError(activity.getString(R.string.unknown_error_message));
            }
        });
    }

    /**
     * Handles user registration submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSubmit(SixTextHolder event) {
        // The event fields are passed in the order first, second, third, fifth, fourth.
        ApiClient.register(activity, event.first, event.second, event.third, event.fifth, event.fourth, new ApiClient.ApiCallback<UpgradeInfo>() {
            @Override
            public void onSuccess(UpgradeInfo model) {
                // Save session
                UserSession session = UserSession.getInstance(activity);
                // The nested value from model.getUpgradeType() is stored in the session. The flow
                // continues to activation instead of finishing, so no listener is notified yet.
                session.updateUser(model.getUpgradeType());

                // Remove current fragment
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // Removing "register_dialog" and showing the activation form share one
                // transaction, committed by show().
                Fragment prev = fm.findFragmentByTag("register_dialog");
                if (prev != null) {
                    ft.remove(prev);
                }

                // The activation form gets model.getRemoveCount() and the first field of the
                // registration. Its tag "verify_registration" is what onVerifyUserSubmit removes.
                ActivationCodeFragment fragment = ActivationCodeFragment.newInstance(model.getRemoveCount(), event.first);
                fragment.setShowsDialog(true);
                fragment.show(ft, "verify_registration");
            }

            @Override
            public void onNoNetwork() {
                event.source.showError(activity.getString(R.string.connectivity_issue_message));
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                if (errorType == 1) {
                    // Registration checks code 60, not the 51 used by the other handlers, and its
                    // first button is labelled with R.string.login rather than yes.
                    if (apiErrorCode == 60) {
                        event.source.hideLoading();

                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
                        builder.setTitle(errorTitle);
                        builder.setMessage(errorMessage);
                        builder.setFirstButton(activity.getString(R.string.login), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                FragmentManager fm = activity.getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();

                                // The registration form is removed so only the login form remains
                                // once the button runs.
                                Fragment prev = fm.findFragmentByTag("register_dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }

                                // loginMode from the last startLogin decides the form. Both forms
                                // are prefilled with event.first and tagged "login_dialog" so the
                                // login handlers can find them.
                                if (loginMode == LoginMethod.OTP.getValue()) {
                                    PhoneEntryFragment fragment = PhoneEntryFragment.newInstance(event.first);
                                    fragment.setShowsDialog(true);
                                    fragment.show(ft, "login_dialog");
                                } else {
                                    CredentialsFragment fragment = CredentialsFragment.newInstance(event.first);
                                    fragment.setShowsDialog(true);
                                    fragment.show(ft, "login_dialog");
                                }
                            }
                        });
                        // No resets the registration form and stops its loading state.
                        builder.setSecondButton(activity.getString(R.string.no), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                event.source.resetForm();
                                event.source.hideLoading();
                            }
                        });

                        builder.show(activity);
                    } else {
                        event.source.showError(errorMessage);
                    }
                } else {
                    // Errors that are not type 1 show the server message directly.
                    event.source.showError(errorMessage);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                // Transport failure shows the generic message.
                event.source.showError(activity.getString(R.string.unknown_error_message));
            }
        });
    }

    /**
     * Handles resending login OTP.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendLoginOtp(SourceAndText event) {
        // A resend does not swap dialogs. The open verification form is told the outcome through
        // onCodeSent or onCodeError.
        ApiClient.generateOtp(activity, event.text, new ApiClient.ApiCallback<NameCount>() {
            @Override
            public void onSuccess(NameCount model) {
                // The same two response fields used to build the verification dialog are passed
                // back here to refresh it.
                event.source.onCodeSent(model.getPackageName(), model.getRemoveCount());
            }

            @Override
            public void onNoNetwork() {
                // A null second argument is passed on every failure except error 46.
                event.source.onCodeError(activity.getString(R.string.connectivity_issue_message), null);
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                // Only errorType 1 with code 46 passes the value 30 as the second argument. For
                // example, type 1 with code 45 passes null.
                if (errorType == 1 && apiErrorCode == 46) {
                    event.source.onCodeError(errorMessage, 30);
                } else {
                    event.source.onCodeError(errorMessage, null);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                event.source.onCodeError(activity.getString(R.string.unknown_error_message), null);
            }
        });
    }

    /**
     * Handles resending verification code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendVerificationCode(SingleSourceHolder event) {
        // No input is taken from the event; its source only receives the result. The code-sent and
        // code-error handling matches onResendLoginOtp.
        ApiClient.resendVerificationCode(activity, new ApiClient.ApiCallback<NameCount>() {
            @Override
            public void onSuccess(NameCount model) {
                event.source.onCodeSent(model.getPackageName(), model.getRemoveCount());
            }

            @Override
            public void onNoNetwork() {
                event.source.onCodeError(activity.getString(R.string.connectivity_issue_message), null);
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                // As with the login resend, type 1 with code 46 passes 30 and everything else
                // passes null.
                if (errorType == 1 && apiErrorCode == 46) {
                    event.source.onCodeError(errorMessage, 30);
                } else {
                    event.source.onCodeError(errorMessage, null);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                // Transport failure passes the generic message with null.
                event.source.onCodeError(activity.getString(R.string.unknown_error_message), null);
            }
        });
    }

    /**
     * Handles password reset submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPasswordSubmit(SourceTwoTextHolder event) {
        // Sends event.first and event.second. All API errors show the server message, with no
        // registration offer.
        ApiClient.resetPassword(activity, event.first, event.second, new ApiClient.ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile model) {
                // Save session
                UserSession session = UserSession.getInstance(activity);
                // The session is updated first so handleAuthSuccess passes the new model to the
                // listener.
                session.updateUser(model);

                FragmentManager fm = activity.getSupportFragmentManager();
                // "reset_password" is the tag showResetPasswordDialog uses.
                Fragment fragment = fm.findFragmentByTag("reset_password");
                if (fragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }

                // Fulfill
                handleAuthSuccess(false, false);
            }

            @Override
            public void onNoNetwork() {
                event.source.showError(activity.getString(R.string.connectivity_issue_message));
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                // Any API error, whatever its type or code, shows the server's message on the
                // form.
                event.source.showError(errorMessage);
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                event.source.showError(activity.getString(R.string.unknown_error_message));
            }
        });
    }

    /**
     * Handles sending recovery code submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendRecoveryCodeSubmit(SourceAndTextHolder event) {
        // event.text is sent to request a recovery code. On success the same text prefills the
        // next form.
        ApiClient.forgotPassword(activity, event.text, new ApiClient.ApiCallback<NameCount>() {
            @Override
            public void onSuccess(NameCount model) {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // The phone input form tagged "forgot_password" is swapped for the
                // code-and-new-password form within one committed transaction.
                Fragment prev = fm.findFragmentByTag("forgot_password");
                if (prev != null) {
                    ft.remove(prev);
                }

                PasswordChangeFragment fragment = PasswordChangeFragment.newInstance(event.text);
                fragment.setShowsDialog(true);
                // The tag "recover_password" lets onRecoverPasswordSubmit remove this dialog once
                // recovery succeeds.
                fragment.show(ft, "recover_password");
            }

            @Override
            public void onNoNetwork() {
                event.source.showError(activity.getString(R.string.connectivity_issue_message));
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                if (errorType == 1) {
                    // Code 51 offers registration with event.text. Other errors show the message.
                    if (apiErrorCode == 51) {
                        event.source.hideLoading();

                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
                        builder.setTitle(errorTitle);
                        builder.setMessage(errorMessage);
                        builder.setFirstButton(activity.getString(R.string.yes), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                FragmentManager fm = activity.getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();

                                // Yes removes the phone input form before registration opens.
                                Fragment prev = fm.findFragmentByTag("forgot_password");
                                if (prev != null) {
                                    ft.remove(prev);
                                }

                                RegistrationFragment fragment = RegistrationFragment.createWithPhone(event.text);
                                fragment.setShowsDialog(true);
                                fragment.show(ft, "register_dialog");
                            }
                        });
                        // No resets the phone input form and stops its loading state.
                        builder.setSecondButton(activity.getString(R.string.no), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                event.source.resetForm();
                                event.source.hideLoading();
                            }
                        });

                        builder.show(activity);
                    } else {
                        event.source.showError(errorMessage);
                    }
                } else {
                    event.source.showError(errorMessage);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                // Transport failure shows the generic message.
                event.source.showError(activity.getString(R.string.unknown_error_message));
            }
        });
    }

    /**
     * Handles setting referrer submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetReferrerSubmit(SourceAndNameHolder event) {
        // Sends event.text. Success ends through finishAuth, which notifies sessionCallback,
        // instead of handleAuthSuccess, which notifies sessionListener.
        ApiClient.setReferrer(activity, event.text, new ApiClient.ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile model) {
                // Save session
                UserSession session = UserSession.getInstance(activity);
                // The updated profile is stored before finishAuth reads it back for the callback.
                session.updateUser(model);

                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // Removal is conditional, but the transaction is committed either way, so when no
                // "set_referrer" dialog exists an empty transaction is committed before finishAuth
                // runs.
                Fragment fragment = fm.findFragmentByTag("set_referrer");
                if (fragment != null) {
                    ft.remove(fragment);
                }
                ft.commit();

                // Fulfill
                finishAuth();
            }

            @Override
            public void onNoNetwork() {
                event.source.showError(activity.getString(R.string.connectivity_issue_message));
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                // Every API error shows the server message.
                event.source.showError(errorMessage);
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                event.source.showError(activity.getString(R.string.unknown_error_message));
            }
        });
    }

    /**
     * Handles profile update submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProfileSubmit(SourceThreeTextHolder event) {
        // event.first and event.second are sent. These match the first and last names NameFragment
        // was created with.
        ApiClient.updateProfile(activity, event.first, event.second, new ApiClient.ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile model) {
                // Create session
                UserSession session = UserSession.getInstance(activity);
                session.updateUser(model);

                FragmentManager fm = activity.getSupportFragmentManager();
                // "update_profile" is the tag showUpdateProfileDialog uses.
                Fragment fragment = fm.findFragmentByTag("update_profile");
                if (fragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }

                // startUpdateProfile does not store its callback, so this notifies only a
                // sessionCallback still pending from startSetReferrer, if any, and then
                // unregisters.
                finishAuth();
            }

            @Override
            public void onNoNetwork() {
                event.source.showError(activity.getString(R.string.connectivity_issue_message));
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                event.source.showError(errorMessage);
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                event.source.showError(activity.getString(R.string.unknown_error_message));
            }
        });
    }

    /**
     * Handles login OTP verification submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyLoginOtpSubmit(SourceTwoTextsAlt event) {
        // Logs the first field before sending it with the code.
        AppLogger.logDebug("Login OTP");
        AppLogger.logDebug("Phone: " + event.first);

        // event.first and event.second go to the OTP login call.
        ApiClient.loginWithOtp(activity, event.first, event.second, new ApiClient.ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile model) {
                // Create session
                UserSession session = UserSession.getInstance(activity);
                session.updateUser(model);

                FragmentManager fm = activity.getSupportFragmentManager();
                // "verify_otp" is the tag onGenerateLoginOtpSubmit gives the verification dialog.
                Fragment fragment = fm.findFragmentByTag("verify_otp");
                if (fragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }

                // Fulfill
                handleAuthSuccess(true, false);
            }

            @Override
            public void onNoNetwork() {
                event.source.showError(activity.getString(R.string.connectivity_issue_message));
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                // Any API error, such as a wrong code, shows the server message and leaves the
                // dialog open for another try.
                event.source.showError(errorMessage);
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                event.source.showError(activity.getString(R.string.unknown_error_message));
            }
        });
    }

    /**
     * Handles user verification submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyUserSubmit(SourceAndLabelHolder event) {
        // Only event.text is sent. The account identity comes from whatever session registration
        // stored.
        ApiClient.verifyUser(activity, event.text, new ApiClient.ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile model) {
                // Save session
                UserSession session = UserSession.getInstance(activity);
                session.updateUser(model);

                FragmentManager fm = activity.getSupportFragmentManager();
                // "verify_registration" is the tag onRegisterSubmit gives the activation form.
                // Success calls handleAuthSuccess(false, true), which logs the sign-up conversion.
                Fragment fragment = fm.findFragmentByTag("verify_registration");
                if (fragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }

                // Fulfill
                handleAuthSuccess(false, true);
            }

            @Override
            public void onNoNetwork() {
                event.source.showError(activity.getString(R.string.connectivity_issue_message));
            }

            @Override
            public void onError(int statusCode, int errorType, int apiErrorCode, String errorTitle, String errorMessage) {
                // Every API error shows the server message on the activation form.
                event.source.showError(errorMessage);
            }

            @Override
            public void onFailure(int httpStatusCode, String responseData) {
                event.source.showError(activity.getString(R.string.unknown_error_message));
            }
        });
    }

    // Private Helper Methods
    /**
     * Shows the reset password dialog.
     *
     * @param activity Base activity
     */
    private void showResetPasswordDialog(BaseActivity activity) {
        // Any earlier "reset_password" dialog is removed in the same transaction, so repeated
        // starts leave only one reset dialog.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("reset_password");
        if (prev != null) {
            ft.remove(prev);
        }

        // The new dialog reuses the tag that onResetPasswordSubmit looks up to close it.
        SetPasswordFragment fragment = SetPasswordFragment.newInstance();
        fragment.setShowsDialog(true);
        fragment.show(ft, "reset_password");
    }

    /**
     * Shows the set referrer dialog.
     *
     * @param activity Base activity
     */
    private void showSetReferrerDialog(BaseActivity activity) {
        // Any earlier "set_referrer" dialog is replaced, keeping the tag onSetReferrerSubmit
        // removes.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("set_referrer");
        if (prev != null) {
            ft.remove(prev);
        }

        SingleInputFragment fragment = SingleInputFragment.newInstance();
        fragment.setShowsDialog(true);
        fragment.show(ft, "set_referrer");
    }

    /**
     * Reads the field into a local, calls it with the current user model, then nulls it, so each
     * stored callback fires at most once. Unregistering afterwards stops any further events until
     * the next start call.
     */
    private void finishAuth() {
        // Fulfill
        SessionCallback callback = sessionCallback;
        if (callback != null) {
            // The model comes from UserSession, so callers must update the session before calling
            // this.
            UserSession session = UserSession.getInstance(activity);
            callback.onSession(session.getUserModel());
            sessionCallback = null;
        }

        // Unregister event bus
        if (EventBus.getDefault().isRegistered(this)) {
            // Guarded by isRegistered, so a flow already unregistered by onPause does not
            // unregister twice.
            EventBus.getDefault().unregister(this);
        }
    }

    // Public API Methods
    /**
     * Gets singleton instance of AuthFlowController.
     *
     * @return Singleton instance
     */
    public static AuthFlowController getInstance() {
        // The first null check skips the semaphore once the instance exists.
        if (instance == null) {
            try {
                // The semaphore has one permit, so only one thread at a time runs the creation
                // block.
                lock.acquire();
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Checked again while holding the permit, so two threads that both saw null still
            // create only one instance.
            if (instance == null) {
                instance = new AuthFlowController();
            }

            // Returns the permit so later callers that see null can proceed.
            lock.release();
        }

        return instance;
    }

    /**
     * Starts the login flow.
     *
     * @param activity       Base activity
     * @param loginMode      Login method mode
     * @param wishListLength The login dialog is shown only when this is zero or less
     * @param listener       Session listener
     */
    public void startLogin(BaseActivity activity, int loginMode, int wishListLength, SessionListener listener) {
        // The listener, activity and mode are stored before registration, because the handlers
        // read them as soon as events arrive.
        sessionListener = listener;
        this.activity = activity;
        this.loginMode = loginMode;

        // Register event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration is guarded because greenrobot EventBus throws when a subscriber
            // registers twice, which repeated start calls would otherwise cause.
            EventBus.getDefault().register(this);
        }

        // Cleanup
        activity.addLifecycleListener(new BaseActivity.LifecycleListener() {
            @Override
            public void onPause() {
                // Pausing unregisters the controller, and onResume does nothing, so a paused flow
                // stops handling dialog events until a start method runs again.
                if (EventBus.getDefault().isRegistered(AuthFlowController.this)) {
                    EventBus.getDefault().unregister(AuthFlowController.this);
                }
            }

            @Override
            public void onResume() {

            }
        });

        // Only a value of zero or less shows the login dialog. For example, 0 shows it, while 3
        // registers the controller but shows nothing.
        if (wishListLength <= 0) {
            showLoginDialog(activity);
        }
    }

    /**
     * Shows the login dialog.
     *
     * @param activity The base activity for showing dialogs
     */
    private void showLoginDialog(BaseActivity activity) {
        // Any previous login form is removed in the same transaction, so at most one
        // "login_dialog" stays attached.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("login_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        BaseDialogFragment fragment;

        // The form follows loginMode: the OTP value picks phone entry, and any other value picks
        // credentials.
        if (loginMode == LoginMethod.OTP.getValue()) {
            fragment = PhoneEntryFragment.createInstance();
        } else {
            fragment = CredentialsFragment.createInstance();
        }

        fragment.setShowsDialog(true);
        // Both forms share "login_dialog", the tag the login, OTP and navigation handlers remove.
        fragment.show(ft, "login_dialog");
    }

    /**
     * Handles successful authentication.
     *
     * @param isLogin    Whether this is from login
     * @param isRegister Whether this is from registration
     */
    private void handleAuthSuccess(boolean isLogin, boolean isRegister) {
        // Copies the listener, calls it with the session's current model, then clears it, so each
        // startLogin listener is notified at most once.
        SessionListener listener = sessionListener;
        if (listener != null) {
            UserSession session = UserSession.getInstance(activity);
            listener.onSession(session.getUserModel());
            sessionListener = null;
        }

        // Login successes, by password or OTP, log "login_to_app". Recovery and reset pass false
        // and log nothing.
        if (isLogin) {
            AppAnalytics.logConversion(activity, "login_to_app");
        }

        // Only activation success passes true and logs "sign_up_to_app".
        if (isRegister) {
            AppAnalytics.logConversion(activity, "sign_up_to_app");
        }

        // Unregister event bus
        if (EventBus.getDefault().isRegistered(this)) {
            // After success, further dialog events are ignored until a start method registers
            // again.
            EventBus.getDefault().unregister(AuthFlowController.this);
        }
    }

    /**
     * Starts the password reset flow.
     *
     * @param activity       Base activity
     * @param wishListLength The reset password dialog is shown only when this is zero or less
     * @param callback       Password reset callback
     */
    public void startPasswordReset(BaseActivity activity, int wishListLength, PasswordResetCallback callback) {
        // The callback argument is not stored. On success, onResetPasswordSubmit notifies whatever
        // sessionListener an earlier startLogin left set.
        this.activity = activity;

        // Register event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration is guarded against the EventBus double-registration exception.
            EventBus.getDefault().register(this);
        }

        // Cleanup
        activity.addLifecycleListener(new BaseActivity.LifecycleListener() {
            @Override
            public void onPause() {
                // Same pause cleanup as startLogin: the controller is unregistered and not
                // re-registered on resume.
                if (EventBus.getDefault().isRegistered(AuthFlowController.this)) {
                    EventBus.getDefault().unregister(AuthFlowController.this);
                }
            }

            @Override
            public void onResume() {

            }
        });

        // Zero or less shows the reset dialog, while a positive value only registers the
        // controller.
        if (wishListLength <= 0) {
            showResetPasswordDialog(activity);
        }
    }

    /**
     * Starts the set referrer flow.
     *
     * @param activity       BaseActivity
     * @param wishListLength The set referrer dialog is shown only when this is zero or less
     * @param callback       Session callback
     */
    public void startSetReferrer(BaseActivity activity, int wishListLength, SessionCallback callback) {
        this.activity = activity;
        // Stored so finishAuth can deliver the user model after onSetReferrerSubmit succeeds.
        sessionCallback = callback;

        // Register event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration is guarded because a second register call would throw.
            EventBus.getDefault().register(this);
        }

        // Cleanup
        activity.addLifecycleListener(new BaseActivity.LifecycleListener() {
            @Override
            public void onPause() {
                if (EventBus.getDefault().isRegistered(AuthFlowController.this)) {
                    EventBus.getDefault().unregister(AuthFlowController.this);
                }
            }

            @Override
            public void onResume() {

            }
        });

        // Zero or less shows the referrer dialog, while a positive value only registers the
        // controller.
        if (wishListLength <= 0) {
            showSetReferrerDialog(activity);
        }
    }

    /**
     * Starts the profile update flow.
     *
     * @param activity       BaseActivity instance
     * @param firstName      User's first name
     * @param lastName       User's last name
     * @param wishListLength The profile dialog is shown only when this is zero or less
     * @param callback       Profile update callback
     */
    public void startUpdateProfile(BaseActivity activity, String firstName, String lastName, int wishListLength, ProfileUpdateCallback callback) {
        // The names are used only to prefill the dialog, and the callback argument is not stored.
        this.activity = activity;

        // Register event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Cleanup
        activity.addLifecycleListener(new BaseActivity.LifecycleListener() {
            @Override
            public void onPause() {
                // Pausing unregisters the controller so profile events are no longer handled.
                EventBus.getDefault().unregister(AuthFlowController.this);
            }

            @Override
            public void onResume() {

            }
        });

        // Zero or less shows the profile dialog, while a positive value only registers the
        // controller.
        if (wishListLength <= 0) {
            showUpdateProfileDialog(activity, firstName, lastName);
        }
    }

    /**
     * Shows the profile update dialog.
     */
    private void showUpdateProfileDialog(BaseActivity activity, String firstName, String lastName) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Any earlier "update_profile" dialog is removed in the same transaction.
        Fragment prev = fm.findFragmentByTag("update_profile");
        if (prev != null) {
            ft.remove(prev);
        }

        // NameFragment starts with the given names, and its tag matches the one
        // onUpdateProfileSubmit removes on success.
        NameFragment fragment = NameFragment.newInstance(firstName, lastName);
        fragment.setShowsDialog(true);
        fragment.show(ft, "update_profile");
    }
}
