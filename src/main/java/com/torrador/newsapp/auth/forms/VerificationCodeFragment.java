/*
 * Runs a dialog fragment for entering a verification code sent to a masked phone, with a resend
 * countdown. The arguments bundle holds the interval in minutes and the phone. newInstance writes
 * both, onCodeSent replaces them, onCodeError may overwrite the interval, and startResendTimer
 * reads the interval each time it starts. Verify posts the phone and the typed code on the default
 * EventBus, and resend posts this fragment with a phone. The public showError, onCodeSent and
 * onCodeError update the message, the buttons and the countdown.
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
import com.torrador.newsapp.login.SourceAndText;
import com.torrador.newsapp.login.SourceTwoTextsAlt;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

public class VerificationCodeFragment extends BaseDialogFragment {

    private ProgressBar verifyProgress, resendProgress;
    private EditText codeInput;
    private TextInputLayout codeLayout;
    private Button verifyButton, resendButton;
    private TextView messageText;
    private CountDownTimer resendTimer;

    /**
     * A missing key makes Bundle.getInt return 0, so the 2-minute default covers only a fragment
     * without arguments.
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
     * Cancels any running countdown so one timer drives the button, then counts the stored minutes
     * down in milliseconds; for example, 5 minutes gives 300000 ms with a tick each 1000 ms.
     * Nothing starts while resendButton is null.
     */
    private void startResendTimer() {
        int verificationIntervalMinutes = getVerificationIntervalMinutes();
        if (resendButton == null) return;
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendButton.setEnabled(false);
        resendTimer = new CountDownTimer(verificationIntervalMinutes * 60 * 1000, 1000) {
            // Restores the plain label and enables resend. The catch keeps a late callback from
            // throwing, for example when resendButton is already null or getString fails without a
            // context.
            @Override
            public void onFinish() {
                try {
                    resendButton.setText(getString(R.string.resend));
                    resendButton.setEnabled(true);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // millisUntilFinished / 1000 truncates, so 59999 ms shows as 59. The digits are
            // localized before formatting.
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    resendButton.setText(getString(R.string.resend_in_sec, NumberFormatter.localizeDigits(String.valueOf(millisUntilFinished / 1000))));
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        };
        resendTimer.start();
    }

    /**
     * Empty input shows the required-code error on the layout and stops. Otherwise the error is
     * cleared and disabled before the code is posted.
     */
    private void submitCode() {
        ViewUtils.hideKeyboard(getActivity());

        boolean hasError = false;

        if (NumberFormatter.isEmpty(codeInput)) {
            hasError = true;
            codeLayout.setErrorEnabled(true);
            codeLayout.setError(decorateText(getString(R.string.verify_code_required)));
        } else {
            codeLayout.setError(null);
            codeLayout.setErrorEnabled(false);
        }

        if (hasError) return;
        postVerifyCode(codeInput.getText().toString());
    }


    /**
     * No null checks are needed, since this is reached only from the verify click, when the views
     * exist.
     */
    private void showLoading() {
        codeInput.setEnabled(false);
        verifyButton.setEnabled(false);
        verifyProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Each view is checked because showError can be called after onDestroy has nulled them.
     */
    private void hideLoading() {
        if (!isDetached()) {
            if (codeInput != null) codeInput.setEnabled(true);
            if (verifyButton != null) verifyButton.setEnabled(true);
            if (verifyProgress != null) verifyProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view to a field, tints and hides both spinners, writes the message from the
     * masked phone, applies the default typeface, wires the buttons and then starts the countdown.
     * The countdown needs resendButton to be assigned first.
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
        verifyProgress.setVisibility(View.GONE);
        resendProgress.setVisibility(View.GONE);

        Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
        messageText.setTextColor(ColorUtils.getColorFromAttr(getContext(), R.attr.textColorHint));

        // Use maskedPhone from Arguments
        if (maskedPhone == null) {
            // A null phone gives the fixed message alone. Otherwise the formatted phone sits
            // between two fixed fragments, and onCodeSent repeats this with the updated phone.
            messageText.setText("\u0631\u0645\u0632 \u06cc\u06a9\u0628\u0627\u0631 \u0645\u0635\u0631\u0641 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.");
        } else {
            messageText.setText("\u0631\u0645\u0632 \u06cc\u06a9\u0628\u0627\u0631 \u0645\u0635\u0631\u0641 \u0628\u0647 "
                    + NumberFormatter.formatPhone(maskedPhone) + " \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.");
        }

        titleText.setTypeface(typeface);
        codeLayout.setTypeface(typeface);
        codeInput.setTypeface(typeface);
        resendButton.setTypeface(typeface);
        verifyButton.setTypeface(typeface);
        messageText.setTypeface(typeface);

        // The phone posted here is the value read when the view was created, so a later onCodeSent
        // that changes the arguments does not change it. Both buttons stay disabled until a
        // callback or the countdown enables them.
        resendButton.setOnClickListener(v -> {
            verifyButton.setEnabled(false);
            resendButton.setEnabled(false);
            resendProgress.setVisibility(View.VISIBLE);

            // Ask for the code to be sent again
            EventBus.getDefault().post(new SourceAndText(VerificationCodeFragment.this, maskedPhone));
        });

        verifyButton.setOnClickListener(v -> submitCode());

        // Start resend timer
        startResendTimer();

        return root;
    }

    /**
     * Nulling the views makes the public callbacks, which test resendProgress or each view, do
     * nothing after destruction. Cancelling the countdown stops ticks from touching the released
     * button.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        verifyProgress = null;
        resendProgress = null;
        codeInput = null;
        codeLayout = null;
        verifyButton = null;
        resendButton = null;
        messageText = null;
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    // Static factory method
    public static VerificationCodeFragment newInstance(int verificationIntervalMinutes, String maskedPhone) {
        // The phone may be null; it is stored as it is and selects the message without a phone.
        VerificationCodeFragment fragment = new VerificationCodeFragment();
        Bundle args = new Bundle();
        args.putInt("verificationIntervalMinutes", verificationIntervalMinutes);
        args.putString("maskedPhone", maskedPhone);
        fragment.setArguments(args);
        return fragment;
    }

    private String getMaskedPhone() {
        Bundle args = getArguments();
        return args != null ? args.getString("maskedPhone") : null;
    }

    /**
     * The form is locked, then the phone is read from the current arguments, including one
     * replaced by onCodeSent, and posted together with the typed code.
     */
    private void postVerifyCode(String code) {
        showLoading();
        final String phone = getMaskedPhone();
        EventBus.getDefault().post(new SourceTwoTextsAlt(this, phone, code));
    }

    // Shows an error message
    public void showError(String message) {
        // Re-enables the form and shows the message in the error color; the resend button and the
        // countdown are not touched.
        hideLoading();
        if (messageText != null) {
            messageText.setTextColor(ColorUtils.getColorFromAttr(getContext(), R.attr.colorRedError));
            messageText.setText(message);
        }
    }

    // Updates the message and restarts the timer after a code is sent
    @SuppressLint("SetTextI18n")
    public void onCodeSent(String maskedPhone, int verificationIntervalMinutes) {
        // Does nothing once the views are gone. INVISIBLE keeps the
        // bar's space, unlike the GONE set at creation.
        if (resendProgress == null) return;
        resendProgress.setVisibility(View.INVISIBLE);

        // Update arguments
        Bundle args = new Bundle();
        // Replacing the whole bundle sets both keys. This must precede getMaskedPhone and
        // startResendTimer below, which read from it.
        args.putInt("verificationIntervalMinutes", verificationIntervalMinutes);
        args.putString("maskedPhone", maskedPhone);
        setArguments(args);

        // The other views are used without checks. onCreateView assigns them together with
        // resendProgress and onDestroy nulls them together, so the single check above stands for
        // all of them.
        messageText.setTextColor(ColorUtils.getColorFromAttr(getContext(), R.attr.textColorHint));
        final String phone = getMaskedPhone();
        if (phone == null) {
            messageText.setText("\u0631\u0645\u0632 \u06cc\u06a9\u0628\u0627\u0631 \u0645\u0635\u0631\u0641 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.");
        } else {
            messageText.setText("\u0631\u0645\u0632 \u06cc\u06a9\u0628\u0627\u0631 \u0645\u0635\u0631\u0641 \u0628\u0647 "
                    + NumberFormatter.formatPhone(phone) + " \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.");
        }

        // The countdown restart keeps resend disabled for the new interval, while verify is
        // enabled again for the new code.
        startResendTimer();
        verifyButton.setEnabled(true);
    }

    // Shows an error and, if a wait time is given, restarts the timer with it
    public void onCodeError(String message, Integer retryAfter) {
        // retryAfter is written to the minutes key, so it counts in minutes: 2 gives a 120000 ms
        // countdown. Without it, resend is enabled at once.
        if (resendProgress == null) return;
        resendProgress.setVisibility(View.INVISIBLE);
        verifyButton.setEnabled(true);

        messageText.setTextColor(ColorUtils.getColorFromAttr(getContext(), R.attr.colorRedError));
        messageText.setText(message);

        if (retryAfter != null) {
            // Update arguments
            Bundle args = getArguments();
            // The existing bundle is edited so the masked phone survives, and a new one is made
            // only if none was set.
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
