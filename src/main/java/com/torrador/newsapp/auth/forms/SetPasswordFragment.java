/*
 * Shows a change-password form and posts the current, new and confirmed passwords with this
 * fragment once they pass local checks. onCreateView inflates the layout, applies the default
 * typeface and wires the submit button to validateAndSubmit. Every field is checked and marked
 * before the decision, so all errors appear together; only a clean pass reaches submitPasswords,
 * which disables the form and posts a SourceTwoTextHolder. The event's handler replies through
 * showError, which re-enables the form and shows its message; the view references are cleared in
 * onDestroy, so those later calls check for null.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.login.AuthFlowController;
import com.torrador.newsapp.login.SourceTwoTextHolder;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Change-password form with the current password, a new password and its confirmation. Submitting
 * disables the inputs and passes a SourceTwoTextHolder to EventBus.getDefault().post. Only showError turns
 * them back on.
 */
public class SetPasswordFragment extends BaseDialogFragment {

    /**
     * Set in onCreateView; all but messageView are set back to null in onDestroy.
     */
    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private TextInputLayout currentPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    private Button submitButton;
    private ProgressBar progressBar;
    private TextView messageView;

    /**
     * No arguments are used; the form always starts empty.
     */
    public static SetPasswordFragment newInstance() {
        SetPasswordFragment fragment = new SetPasswordFragment();
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the host adds the returned view to the container itself.
        final View root = inflater.inflate(R.layout.fragment_auth_set_password, container, false);
        final TextView messageHeader = root.findViewById(R.id.textview_dialog_heading);
        messageView = root.findViewById(R.id.textview_message);

        currentPasswordField = root.findViewById(R.id.input_password_current);
        newPasswordField = root.findViewById(R.id.input_password_new);
        confirmPasswordField = root.findViewById(R.id.input_password_confirm);
        currentPasswordLayout = root.findViewById(R.id.layout_password_curr);
        newPasswordLayout = root.findViewById(R.id.layout_password_new);
        confirmPasswordLayout = root.findViewById(R.id.layout_password_confirm);
        submitButton = root.findViewById(R.id.button_submit_password);
        progressBar = root.findViewById(R.id.progressbar_load_password);
        // The bar is tinted and hidden here, and it becomes visible only between showLoading and
        // hideLoading.
        ColorUtils.tintProgressBar(getContext(), progressBar, R.attr.white_tint);
        progressBar.setVisibility(View.GONE);
        // One typeface goes on every field, layout, label and the button so hint and error text
        // match.
        final Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
        messageHeader.setTypeface(typeface);
        messageView.setTypeface(typeface);
        currentPasswordField.setTypeface(typeface);
        newPasswordField.setTypeface(typeface);
        confirmPasswordField.setTypeface(typeface);
        currentPasswordLayout.setTypeface(typeface);
        newPasswordLayout.setTypeface(typeface);
        confirmPasswordLayout.setTypeface(typeface);
        submitButton.setTypeface(typeface);

        messageView.setVisibility(View.GONE);

        // The dialog header is only kept when the fragment is shown as a dialog.
        if (!getShowsDialog()) {
            root.findViewById(R.id.layout_dialog_header).setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SetPasswordFragment.this.validateAndSubmit();
            }
        });

        return root;
    }

    /**
     * Re-enables the inputs first, then shows the message if the view still exists.
     */
    public void showError(final String errorMessage) {
        hideLoading();
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(errorMessage);
        }
    }

    /**
     * No null checks, because the only caller is submitPasswords, reached from a click on the live
     * view.
     */
    private void showLoading() {
        currentPasswordField.setEnabled(false);
        newPasswordField.setEnabled(false);
        confirmPasswordField.setEnabled(false);
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The isDetached and null checks let a late showError run after onDestroy without throwing.
     */
    private void hideLoading() {
        if (!isDetached()) {
            if (currentPasswordField != null) {
                currentPasswordField.setEnabled(true);
            }
            if (newPasswordField != null) {
                newPasswordField.setEnabled(true);
            }
            if (confirmPasswordField != null) {
                confirmPasswordField.setEnabled(true);
            }
            if (submitButton != null) {
                submitButton.setEnabled(true);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void validateAndSubmit() {
        // A message from an earlier failed submit is cleared first.
        messageView.setVisibility(View.GONE);
        ViewUtils.hideKeyboard(getActivity());

        // The current password is only checked for being present; no password rule is applied to
        // it.
        boolean currentEmpty = NumberFormatter.isEmpty(currentPasswordField);

        if (currentEmpty) {
            currentPasswordLayout.setErrorEnabled(true);
            currentPasswordLayout.setError(decorateText(getString(R.string.error_empty_field_password_current)));
        } else {
            currentPasswordLayout.setError(null);
            currentPasswordLayout.setErrorEnabled(false);
        }

        // The new password must pass isValidPassword, and its message comes from validatePassword
        // on the same text.
        boolean passwordInvalid = (NumberFormatter.isEmpty(newPasswordField) || !AuthFlowController.PasswordValidator.isValidPassword(newPasswordField.getText().toString()));
        // Failures are collected while each field is still marked, so every failing field shows
        // its error in one pass.
        boolean allBadInputs = passwordInvalid || currentEmpty;
        if (passwordInvalid) {
            newPasswordLayout.setErrorEnabled(true);
            newPasswordLayout.setError(decorateText(AuthFlowController.PasswordValidator.validatePassword(getContext(), newPasswordField.getText().toString())));
        } else {
            newPasswordLayout.setError(null);
            newPasswordLayout.setErrorEnabled(false);
        }
        // Fails if the confirmation is empty, fails the password rule, or differs from the new
        // password, compared with case.
        boolean confirmEmailInvalid = (NumberFormatter.isEmpty(confirmPasswordField) || !AuthFlowController.PasswordValidator.isValidPassword(confirmPasswordField.getText().toString())) || !confirmPasswordField.getText().toString().equals(newPasswordField.getText().toString());
        allBadInputs = allBadInputs || confirmEmailInvalid;
        if (confirmEmailInvalid) {
            confirmPasswordLayout.setErrorEnabled(true);
            // validatePasswordConfirmation is given both entries, so its message can cover a
            // mismatch as well as a rule failure.
            confirmPasswordLayout.setError(decorateText(AuthFlowController.PasswordValidator.validatePasswordConfirmation(getContext(), newPasswordField.getText().toString(), confirmPasswordField.getText().toString())));
        } else {
            confirmPasswordLayout.setError(null);
            confirmPasswordLayout.setErrorEnabled(false);
        }

        // Returning leaves all error markers shown and the inputs enabled, and nothing is posted.
        if (allBadInputs) {
            return;
        }

        // All three values are sent exactly as typed, with no trimming.
        submitPasswords(currentPasswordField.getText().toString(), newPasswordField.getText().toString(), confirmPasswordField.getText().toString());
    }

    private void submitPasswords(final String passwordCurrent, final String passwordNew, final String passwordConfirm) {
        // Disabling comes before the post, so an immediate showError from the handler re-enables
        // the form afterwards.
        showLoading();
        EventBus.getDefault().post(new SourceTwoTextHolder(this, passwordCurrent, passwordNew, passwordConfirm));
    }

    @Override
    public void onDestroy() {
        // Clearing these references is what hideLoading's null checks guard against.
        super.onDestroy();
        currentPasswordField = null;
        newPasswordField = null;
        confirmPasswordField = null;
        currentPasswordLayout = null;
        newPasswordLayout = null;
        confirmPasswordLayout = null;
        submitButton = null;
        progressBar = null;
    }
}
