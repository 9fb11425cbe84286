/*
 * Form for setting a new password, with an identifier field, a password and a confirmation. The
 * phone-named fields are bound to the R.id.edtWalletId and R.id.til_walletId views. On submit,
 * validateAndSubmit checks all three fields and shows a message under each one that fails. Only
 * when all pass does it disable the inputs and post a FourTextHolder. The holder carries this
 * fragment, the "phoneNumber" argument stored by newInstance, the typed identifier, the password
 * and the confirmation. That argument is never shown in a field; submitNewPassword reads it only
 * at posting time. The form stays locked until showError or hideLoading is called, and onDestroy
 * nulls the view fields those methods check.
 */
package com.torrador.newsapp.auth.forms;

import android.graphics.Typeface;
import android.os.Bundle;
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
import com.torrador.newsapp.login.AuthFlowController;
import com.torrador.newsapp.login.FourTextHolder;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

public class PasswordChangeFragment extends BaseDialogFragment {
    private TextView errorView;

    private TextInputLayout phoneLayout;
    private EditText phoneInput;

    private TextInputLayout passwordLayout;
    private EditText passwordInput;

    private TextInputLayout confirmLayout;
    private EditText confirmInput;

    private Button submitButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.layout_new_password, viewGroup, false);

        TextView loginTitle = (TextView) inflate.findViewById(R.id.dialog_title);
        errorView = (TextView) inflate.findViewById(R.id.dialog_error_message);

        // phoneInput holds the identifier the user types; it is not prefilled from the arguments.
        phoneInput = (EditText) inflate.findViewById(R.id.edtWalletId);
        passwordInput = (EditText) inflate.findViewById(R.id.edtPass);
        confirmInput = (EditText) inflate.findViewById(R.id.edtPass2);

        phoneLayout = (TextInputLayout) inflate.findViewById(R.id.til_walletId);
        passwordLayout = (TextInputLayout) inflate.findViewById(R.id.tilPass);
        confirmLayout = (TextInputLayout) inflate.findViewById(R.id.til_confirm_pass);

        submitButton = (Button) inflate.findViewById(R.id.btn_confirm);

        // The spinner is tinted from the theme and stays hidden until setLoading shows it.
        progressBar = (ProgressBar) inflate.findViewById(R.id.progressBarPassReset);
        ColorUtils.tintProgressBar(getContext(), progressBar, R.attr.colorButtonNormal);
        progressBar.setVisibility(View.GONE);

        Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(getContext());

        loginTitle.setTypeface(defaultTypeface);

        errorView.setTypeface(defaultTypeface);
        phoneInput.setTypeface(defaultTypeface);
        passwordInput.setTypeface(defaultTypeface);
        confirmInput.setTypeface(defaultTypeface);

        phoneLayout.setTypeface(defaultTypeface);
        passwordLayout.setTypeface(defaultTypeface);
        confirmLayout.setTypeface(defaultTypeface);

        submitButton.setTypeface(defaultTypeface);

        // The error banner starts hidden; showError is the only place that shows it.
        errorView.setVisibility(View.GONE);

        // The close button is hidden when the fragment is embedded instead of shown as a dialog.
        if (!getShowsDialog()) {
            inflate.findViewById(R.id.dialog_close_button).setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });

        return inflate;
    }

    /**
     * The number is kept only in the arguments bundle, under the key submitNewPassword reads back.
     */
    public static PasswordChangeFragment newInstance(String key) {
        PasswordChangeFragment fragment = new PasswordChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Disables all three inputs and the button until hideLoading or showError enables them again.
     */
    private void setLoading() {
        phoneInput.setEnabled(false);
        passwordInput.setEnabled(false);
        confirmInput.setEnabled(false);
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the three checks runs regardless of the others, so every failing field gets its
     * message in one pass, and error blocks the post if any failed.
     */
    private void validateAndSubmit() {
        errorView.setVisibility(View.GONE);

        ViewUtils.hideKeyboard(getActivity());

        boolean phoneError = false;
        boolean passError = false;
        boolean confirmError = false;
        boolean error = false;

        // Only emptiness is checked for this field; no format rule applies.
        if (NumberFormatter.isEmpty(phoneInput)) {
            phoneError = true;
            error = true;
        }

        if (phoneError) {
            phoneLayout.setErrorEnabled(true);
            phoneLayout.setError(decorateText(getString(R.string.empty_wallet_id)));
        } else {
            phoneLayout.setError(null);
            phoneLayout.setErrorEnabled(false);
        }

        // The password must be non-empty and pass isValidPassword; validatePassword then supplies
        // the matching message.
        if (NumberFormatter.isEmpty(passwordInput) || !AuthFlowController.PasswordValidator.isValidPassword(passwordInput.getText().toString())) {
            passError = true;
            error = true;
        }

        if (passError) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(decorateText(AuthFlowController.PasswordValidator.validatePassword(getContext(), passwordInput.getText().toString())));

        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
        }

        // The confirmation fails if it is empty, fails isValidPassword on its own, or differs from
        // the password. Example: password "abcd1234" with confirmation "abcd123" fails on the
        // mismatch even when both strings satisfy isValidPassword.
        if (NumberFormatter.isEmpty(confirmInput) || !AuthFlowController.PasswordValidator.isValidPassword(confirmInput.getText().toString()) || !confirmInput.getText().toString().equals(passwordInput.getText().toString())) {
            confirmError = true;
            error = true;
        }

        if (confirmError) {
            confirmLayout.setErrorEnabled(true);
            // validatePasswordConfirmation receives the password first and the confirmation
            // second.
            confirmLayout.setError(decorateText(AuthFlowController.PasswordValidator.validatePasswordConfirmation(getContext(), passwordInput.getText().toString(), confirmInput.getText().toString())));

        } else {
            confirmLayout.setError(null);
            confirmLayout.setErrorEnabled(false);
        }

        if (error) {
            return;
        }

        String phone = phoneInput.getText().toString();
        String pass = passwordInput.getText().toString();

        // The confirmation is posted alongside the password; by this point validation has required
        // the two to be equal.
        submitNewPassword(phone, pass, confirmInput.getText().toString());
    }

    /**
     * Re-enables the inputs before showing the server or caller message in the banner.
     */
    public void showError(String errorMessage) {
        hideLoading();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorMessage);
        }
    }

    /**
     * Returns early once detached; the null checks cover calls after onDestroy.
     */
    public void hideLoading() {
        if (isDetached()) {
            return;
        }
        if (phoneInput != null) {
            phoneInput.setEnabled(true);
        }
        if (passwordInput != null) {
            passwordInput.setEnabled(true);
        }
        if (confirmInput != null) {
            confirmInput.setEnabled(true);
        }
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the typed values, so that a different entry can be submitted.
     */
    public void resetForm() {
        if (phoneInput != null) {
            phoneInput.setText("");
        }
        if (passwordInput != null) {
            passwordInput.setText("");
        }
        if (confirmInput != null) {
            confirmInput.setText("");
        }
    }

    /**
     * Clears the view references; errorView is kept, and showError checks it anyway.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        phoneInput = null;
        passwordInput = null;
        confirmInput = null;
        phoneLayout = null;
        passwordLayout = null;
        confirmLayout = null;
        submitButton = null;
        progressBar = null;
    }

    /**
     * key receives the typed identifier, while phone comes from the arguments. phone stays null
     * when there are no arguments or no "phoneNumber" entry.
     */
    private void submitNewPassword(String key, String pass, String confirmPass) {
        setLoading();
        Bundle arguments = getArguments();
        String phone = null;
        if (arguments != null){
            phone = arguments.getString("phoneNumber");
        }

        EventBus.getDefault().post(new FourTextHolder(this, phone, key, pass, confirmPass));
    }
}
