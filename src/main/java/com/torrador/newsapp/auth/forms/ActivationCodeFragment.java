/*
 * Runs a dialog fragment where the user types an activation code, with a resend countdown. The
 * arguments bundle is the shared state. newInstance writes the interval in minutes and the masked
 * phone, onCreateView reads the phone for the message, and startResendTimer reads the interval
 * each time it starts. Tapping verify checks that the field is not empty and posts the code on the
 * default EventBus. Tapping resend posts an event carrying only this fragment. The public methods
 * showError, onCodeSent and onCodeError write results into the view: they set the message, may
 * store new arguments, and restart the countdown once the new values are stored.
 */
package com.torrador.newsapp.auth.forms;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.login.SingleSourceHolder;
import com.torrador.newsapp.login.SourceAndLabelHolder;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

public class ActivationCodeFragment extends BaseDialogFragment {

    private ProgressBar verifyProgress, resendProgress;
    private EditText codeInput;
    private TextInputLayout codeLayout;
    private Button verifyButton, resendButton;
    private TextView messageText;
    private CountDownTimer resendTimer;

    /**
     * Bundle.getInt returns 0 for a missing key, so the default of 2 applies only when the
     * fragment has no arguments bundle at all; newInstance and onCodeSent always put the key.
     */
    private int getVerificationIntervalMinutes() {
        int interval = 2; // default
        Bundle args = getArguments();
        if (args != null) {
            interval = args.getInt("verificationIntervalMinutes");
        }
        return interval;
    }

    /**
     * Any running timer is cancelled first so only one countdown writes to the resend button. The
     * method returns without starting when resendButton is null, which is the case before
     * onCreateView assigns it and after onDestroy clears it.
     */
    private void startResendTimer() {
        int verificationIntervalMinutes = getVerificationIntervalMinutes();
        if (resendButton == null) return;
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendButton.setEnabled(false);
        // The duration is computed in int milliseconds: 2 minutes gives 2 * 60 * 1000 = 120000 ms,
        // with a tick every 1000 ms.
        resendTimer = new CountDownTimer(verificationIntervalMinutes * 60 * 1000, 1000) {
            // When the countdown ends, the plain label comes back and resend is enabled. The catch
            // prints any exception from a late callback instead of throwing it, for example
            // getString failing once the fragment has no context.
            @Override
            public void onFinish() {
                try {
                    resendButton.setText(getString(R.string.resend_activation));
                    resendButton.setEnabled(true);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // Whole seconds are shown, truncated: 119999 ms remaining gives 119. The digits pass
            // through NumberFormatter.localizeDigits before they are formatted into the string
            // resource.
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    resendButton.setText(getString(R.string.resend_activation_in_sec, NumberFormatter.localizeDigits(String.valueOf(millisUntilFinished / 1000))));
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        };
        resendTimer.start();
    }

    /**
     * An empty field turns on the layout's error with the decorated required message and stops. A
     * non-empty field first clears and disables any earlier error, so a past failed attempt leaves
     * no stale message, and then posts the code.
     */
    private void submitCode() {
        ViewUtils.hideKeyboard(getActivity());

        boolean hasError = false;

        if (NumberFormatter.isEmpty(codeInput)) {
            hasError = true;
            codeLayout.setErrorEnabled(true);
            codeLayout.setError(decorateText(getString(R.string.activation_code_required)));
        } else {
            codeLayout.setError(null);
            codeLayout.setErrorEnabled(false);
        }

        if (hasError) return;
        postVerifyCode(codeInput.getText().toString());
    }

    /**
     * Locks the field and the verify button while the posted code is pending. There are no null
     * checks because the only path here is the verify click, when the views exist.
     */
    private void showLoading() {
        codeInput.setEnabled(false);
        verifyButton.setEnabled(false);
        verifyProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Each view is checked on its own because showError can be called after onDestroy has nulled
     * them.
     */
    private void hideLoading() {
        if (!isDetached()) {
            if (codeInput != null) codeInput.setEnabled(true);
            if (verifyButton != null) verifyButton.setEnabled(true);
            if (verifyProgress != null) verifyProgress.setVisibility(View.GONE);
        }
    }


    private String getMaskedPhone() {
        Bundle args = getArguments();
        return args != null ? args.getString("maskedPhone") : null;
    }

    /**
     * Binds the views to fields for the callbacks, tints and hides both spinners, writes the
     * message from the masked phone, applies one typeface to the text views, wires both buttons
     * and starts the first countdown. The countdown starts last because startResendTimer returns
     * early while resendButton is unassigned.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bottom_sheet_verification_code, container, false);

        // Use data from Arguments
        final String maskedPhone = getMaskedPhone();

        TextView titleText = root.findViewById(R.id.tvTitle);
        messageText = root.findViewById(R.id.tvVerifyMessage);
        codeInput = root.findViewById(R.id.etVerificationCode);
        codeLayout = root.findViewById(R.id.tilVerificationCode);

        verifyProgress = root.findViewById(R.id.pbVerify);
        resendProgress = root.findViewById(R.id.pbResend);
        verifyButton = root.findViewById(R.id.btnVerify);
        resendButton = root.findViewById(R.id.btnResend);


        // Setup colors
        ColorUtils.tintProgressBar(getContext(), verifyProgress, R.attr.loading);
        ColorUtils.tintProgressBar(getContext(), resendProgress, R.attr.loading);
        // Both spinners start GONE; the callbacks later set INVISIBLE, which keeps their space in
        // the layout.
        verifyProgress.setVisibility(View.GONE);
        resendProgress.setVisibility(View.GONE);

        Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
        messageText.setTextColor(ColorUtils.getColorFromAttr(getContext(), R.attr.textColorHint));

        // Use maskedPhone from Arguments
        if (maskedPhone == null) {
            // A null phone selects the fixed message on its own. Otherwise the phone, formatted by
            // NumberFormatter.formatPhone, is placed between two fixed fragments. onCodeSent
            // builds the same text from the updated arguments.
            messageText.setText("\u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.");
        } else {
            messageText.setText("\u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0628\u0647 " + NumberFormatter.formatPhone(maskedPhone)
                    + " \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.");
        }

        titleText.setTypeface(typeface);
        codeLayout.setTypeface(typeface);
        codeInput.setTypeface(typeface);
        resendButton.setTypeface(typeface);
        verifyButton.setTypeface(typeface);
        messageText.setTypeface(typeface);

        // Verify stays disabled until onCodeSent or onCodeError enables it again. The posted event
        // holds only this fragment and no phone or code.
        resendButton.setOnClickListener(v -> {
            verifyButton.setEnabled(false);
            resendButton.setEnabled(false);
            resendProgress.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new SingleSourceHolder(ActivationCodeFragment.this));
        });

        verifyButton.setOnClickListener(v -> submitCode());

        // Start resend timer
        startResendTimer();

        return root;
    }

    @Override
    public void onDestroy() {
        // Views are nulled so the null checks in the callbacks can tell the view is gone. The
        // timer is cancelled.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroy();
        verifyProgress = null;
        resendProgress = null;
        codeInput = null;
        codeLayout = null;
        verifyButton = null;
        resendButton = null;
        messageText = null;
    }

    // Static factory method
    public static ActivationCodeFragment newInstance(int verificationIntervalMinutes, String maskedPhone) {
        // Both values go into the arguments bundle, which the framework keeps when it re-creates
        // the fragment. A null phone is stored as it is and later selects the message without a
        // phone.
        ActivationCodeFragment fragment = new ActivationCodeFragment();
        Bundle args = new Bundle();
        args.putInt("verificationIntervalMinutes", verificationIntervalMinutes);
        args.putString("maskedPhone", maskedPhone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The form is locked before posting so the code cannot be sent twice while waiting. The event
     * carries this fragment and the typed text as entered, without trimming.
     */
    private void postVerifyCode(String code) {
        showLoading();
        EventBus.getDefault().post(new SourceAndLabelHolder(this, code));
    }

    // Shows an error message
    public void showError(String message) {
        // Re-enables input through hideLoading and shows the message in the error color. Unlike
        // onCodeError, it leaves the resend button and the countdown as they are.
        hideLoading();
        if (messageText != null) {
            messageText.setTextColor(ColorUtils.getColorFromAttr(getContext(), R.attr.colorRedError));
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }

    // Updates the message and restarts the timer after a code is sent
    @SuppressLint("SetTextI18n")
    public void onCodeSent(String maskedPhone, int verificationIntervalMinutes) {
        // isDetached covers only an explicit detach, so every view is still null-checked for the
        // case where onDestroy has released them.
        if (!isDetached()) {
            if (resendProgress != null) {
                resendProgress.setVisibility(View.INVISIBLE);
            }

            // Update arguments
            Bundle args = new Bundle();
            // The bundle is replaced rather than edited, so both keys hold the new values. This
            // must come before startResendTimer below, which reads the interval from it.
            args.putInt("verificationIntervalMinutes", verificationIntervalMinutes);
            args.putString("maskedPhone", maskedPhone);
            setArguments(args);

            if (messageText != null) {
                messageText.setTextColor(ColorUtils.getColorFromAttr(getContext(), R.attr.textColorHint));
                final String phone = getMaskedPhone();
                if (phone == null) {
                    messageText.setText("\u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.");
                } else {
                    messageText.setText("\u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0628\u0647 "
                            + NumberFormatter.formatPhone(phone) + " \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.");
                }
            }

            // Verify is enabled again after the resend click disabled it, while the restarted
            // countdown keeps resend disabled for the new interval.
            if (verifyButton != null) {
                startResendTimer();
                verifyButton.setEnabled(true);
            }
        }
    }

    // Shows an error and, if a wait time is given, restarts the timer with it
    public void onCodeError(String message, Integer retryAfter) {
        // retryAfter is stored under the minutes key, so it is counted in minutes: a retryAfter of
        // 3 gives 3 * 60 * 1000 = 180000 ms.
        if (!isDetached()) {

            if (resendProgress != null) {
                resendProgress.setVisibility(View.INVISIBLE);
            }

            if (verifyButton != null) {
                verifyButton.setEnabled(true);
            }

            if (messageText != null) {
                messageText.setTextColor(ColorUtils.getColorFromAttr(getContext(), R.attr.colorRedError));
                messageText.setText(message);
            }

            if (resendButton != null) {
                if (retryAfter != null) {
                    // Update arguments
                    Bundle args = getArguments();
                    // The existing bundle is edited so the masked phone is kept, and a new bundle
                    // is made only when none was set. Without a wait time, resend is enabled at
                    // once.
                    if (args == null) {
                        args = new Bundle();
                    }
                    args.putInt("verificationIntervalMinutes", retryAfter);
                    setArguments(args);

                    resendButton.setEnabled(false);
                    startResendTimer();
                } else {
                    resendButton.setEnabled(true);
                }
            }
        }
    }
}
