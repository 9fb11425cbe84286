/*
 * Shows a sign-up form, checks every field in one pass, and posts all the values with this
 * fragment in a single event. createWithPhone prefills the phone field through the arguments
 * bundle, while newInstance starts with every field empty. validateAndSubmit marks each failing
 * field with its own error before deciding, so the user sees all problems at once; only when none
 * fail is the phone number normalized and register called. The handler of the event answers
 * through showError, hideLoading or resetForm, and each of these checks for views that onDestroy
 * has already cleared.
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
import com.torrador.newsapp.login.SixTextHolder;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Registration form for names, phone, a password entered twice and an optional referral code.
 * Submitting disables the inputs and passes a SixTextHolder to EventBus.getDefault().post. Only showError or
 * hideLoading turns the inputs back on.
 */
public class RegistrationFragment extends BaseDialogFragment {

    /**
     * Set in onCreateView; onDestroy clears most of them, but not referralCodeField,
     * referralCodeLayout or messageView.
     */
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText phoneField;
    /**
     * emailField and confirmEmailField are checked with the password rules in validateAndSubmit,
     * and their text is posted as the password and its confirmation.
     */
    private EditText emailField;
    private EditText confirmEmailField;
    /**
     * The referral code is never validated and is sent as typed, empty or not.
     */
    private EditText referralCodeField;
    private TextInputLayout firstNameLayout, lastNameLayout;
    private TextInputLayout phoneLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout confirmEmailLayout, referralCodeLayout;
    private Button submitButton;
    private ProgressBar progressBar;
    private TextView messageView;

    /**
     * With no arguments bundle, the prefill step in onCreateView is skipped.
     */
    public static RegistrationFragment newInstance() {
        RegistrationFragment fragment = new RegistrationFragment();
        return fragment;
    }

    /**
     * The key "initialPhoneNumber" must match the one onCreateView reads; a null phone is stored
     * as null and then ignored.
     */
    public static RegistrationFragment createWithPhone(String phone) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        args.putString("initialPhoneNumber", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the host adds the returned view to the container itself.
        View root = inflater.inflate(R.layout.fragment_auth_registration, container, false);
        TextView messageHeader = root.findViewById(R.id.textview_dialog_heading);
        messageView = root.findViewById(R.id.textview_message);
        firstNameLayout = root.findViewById(R.id.layout_first_name);
        lastNameLayout = root.findViewById(R.id.layout_last_name);
        phoneLayout = root.findViewById(R.id.layout_phone_number);
        emailLayout = root.findViewById(R.id.layout_email);
        confirmEmailLayout = root.findViewById(R.id.layout_confirm_email);

        firstNameField = root.findViewById(R.id.input_first_name);
        lastNameField = root.findViewById(R.id.input_last_name);
        phoneField = root.findViewById(R.id.input_phone_number);
        emailField = root.findViewById(R.id.input_email);
        confirmEmailField = root.findViewById(R.id.input_confirm_email);
        referralCodeLayout = root.findViewById(R.id.layout_ref_code);
        referralCodeField = root.findViewById(R.id.input_ref_code);
        submitButton = root.findViewById(R.id.button_submit);
        progressBar = root.findViewById(R.id.progressbar_load);
        // The bar is tinted and hidden here, and it becomes visible only between showLoading and
        // hideLoading.
        ColorUtils.tintProgressBar(getContext(),progressBar, R.attr.white_tint);
        progressBar.setVisibility(View.GONE);
        // One typeface is applied to every text view and input layout so hint and error text
        // match.
        Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
        messageHeader.setTypeface(typeface);
        messageView.setTypeface(typeface);
        firstNameLayout.setTypeface(typeface);
        lastNameLayout.setTypeface(typeface);
        phoneLayout.setTypeface(typeface);
        emailLayout.setTypeface(typeface);
        confirmEmailLayout.setTypeface(typeface);
        firstNameField.setTypeface(typeface);
        lastNameField.setTypeface(typeface);
        phoneField.setTypeface(typeface);
        emailField.setTypeface(typeface);
        confirmEmailField.setTypeface(typeface);
        referralCodeField.setTypeface(typeface);
        referralCodeLayout.setTypeface(typeface);
        submitButton.setTypeface(typeface);

        // Hidden until showError; each new submit attempt hides it again.
        messageView.setVisibility(View.GONE);
        Bundle args = getArguments();

        // Only the phone number can be prefilled; every other field starts empty.
        if (args != null) {
            String initialPhoneNumber = args.getString("initialPhoneNumber");
            if (initialPhoneNumber != null) {
                phoneField.setText(initialPhoneNumber);
            }
        }

        // The dialog header is only kept when the fragment is shown as a dialog.
        if (!getShowsDialog()) {
            root.findViewById(R.id.layout_dialog_header).setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationFragment.this.validateAndSubmit();
            }
        });

        return root;
    }

    /**
     * Re-enables the inputs before showing the message, which appears only while the view exists.
     */
    public void showError(String errorMessage) {
        hideLoading();
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(errorMessage);
        }
    }

    /**
     * No null checks, because the only caller is register, reached from a click on the live view.
     */
    private void showLoading() {
        firstNameField.setEnabled(false);
        lastNameField.setEnabled(false);
        phoneField.setEnabled(false);
        emailField.setEnabled(false);
        confirmEmailField.setEnabled(false);
        referralCodeField.setEnabled(false);
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Public, unlike in the other forms, so a caller can re-enable the form without showing a
     * message; the isDetached and null checks let it run after onDestroy.
     */
    public void hideLoading() {
        if (!isDetached()) {
            if (firstNameField != null) {
                firstNameField.setEnabled(true);
            }
            if (lastNameField != null) {
                lastNameField.setEnabled(true);
            }
            if (phoneField != null) {
                phoneField.setEnabled(true);
            }
            if (emailField != null) {
                emailField.setEnabled(true);
            }
            if (confirmEmailField != null) {
                confirmEmailField.setEnabled(true);
            }
            if (referralCodeField != null) {
                referralCodeField.setEnabled(true);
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
        // Names are checked only for being empty here, with no isValidName rule.
        boolean firstNameEmpty = NumberFormatter.isEmpty(firstNameField);
        if (firstNameEmpty) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(decorateText(getString(R.string.error_empty_field_first_name)));
        } else {
            firstNameLayout.setError(null);
            firstNameLayout.setErrorEnabled(false);
        }

        boolean lastNameEmpty = NumberFormatter.isEmpty(lastNameField);
        // The failure flags are collected as each field is checked, so a failure in one field does
        // not skip the error display of later ones.
        boolean namesEmpty = firstNameEmpty || lastNameEmpty;

        if (lastNameEmpty) {
            lastNameLayout.setErrorEnabled(true);
            lastNameLayout.setError(decorateText(getString(R.string.error_empty_field_last_name)));
        } else {
            lastNameLayout.setError(null);
            lastNameLayout.setErrorEnabled(false);
        }

        // The phone fails when empty or rejected by isValidPhoneNumber, and isEmpty is asked again
        // to choose the message: the empty message for a blank field, otherwise the invalid-number
        // one.
        boolean phoneInvalid = (NumberFormatter.isEmpty(phoneField) || !NumberFormatter.isValidPhoneNumber(phoneField.getText().toString()));
        boolean allBadInputs = namesEmpty || phoneInvalid;

        if (phoneInvalid) {
            phoneLayout.setErrorEnabled(true);
            phoneLayout.setError(decorateText(
                    NumberFormatter.isEmpty(phoneField) ? getString(R.string.error_empty_field_phone_number) : getString(R.string.error_invalid_phone_number)
            ));
        } else {
            phoneLayout.setError(null);
            phoneLayout.setErrorEnabled(false);
        }

        // This field is judged by isValidPassword, and the shown message comes from
        // validatePassword on the same text.
        boolean emailInvalid = (NumberFormatter.isEmpty(emailField) || !AuthFlowController.PasswordValidator.isValidPassword(emailField.getText().toString()));
        allBadInputs = allBadInputs || emailInvalid;
        if (emailInvalid) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(decorateText(AuthFlowController.PasswordValidator.validatePassword(getContext(), emailField.getText().toString())));
        } else {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }
        // Fails if the confirmation is empty, fails the password rule on its own, or differs from
        // the first entry, compared case-sensitively.
        boolean confirmEmailInvalid = (NumberFormatter.isEmpty(confirmEmailField) || !AuthFlowController.PasswordValidator.isValidPassword(confirmEmailField.getText().toString())) || !confirmEmailField.getText().toString().equals(emailField.getText().toString());
        allBadInputs = allBadInputs || confirmEmailInvalid;
        if (confirmEmailInvalid) {
            confirmEmailLayout.setErrorEnabled(true);
            // The confirmation's message comes from validatePasswordConfirmation given both
            // entries, so it can reflect a mismatch as well as a rule failure.
            confirmEmailLayout.setError(decorateText(AuthFlowController.PasswordValidator.validatePasswordConfirmation(getContext(), emailField.getText().toString(), confirmEmailField.getText().toString())));
        } else {
            confirmEmailLayout.setError(null);
            confirmEmailLayout.setErrorEnabled(false);
        }

        // Returning leaves all error markers shown and the inputs enabled, and posts nothing.
        if (allBadInputs) {
            return;
        }
        // the phone number is normalized before it is sent
        register(
                firstNameField.getText().toString(),
                lastNameField.getText().toString(),
                NumberFormatter.formatPhoneNumber(NumberFormatter.normalizeDigits(phoneField.getText().toString())),
                emailField.getText().toString(),
                confirmEmailField.getText().toString(),
                referralCodeField.getText().toString()
        );
    }

    /**
     * Parameter order differs from the event's: SixTextHolder takes the phone number first, then
     * the names, both passwords and the referral code.
     */
    private void register(String firstName, String lastName, String phoneNumber, String password, String password_confirmation, String referralCode) {
        // Inputs are disabled before posting, so a handler that answers at once with showError or
        // hideLoading re-enables them afterwards.
        showLoading();
        EventBus.getDefault().post(new SixTextHolder(this, phoneNumber, firstName, lastName, password, password_confirmation, referralCode));
    }

    /**
     * Clears the typed values, so that a different entry can be submitted.
     */
    public void resetForm() {
        // Only text is cleared: error markers, the message line and the enabled state are left as
        // they were, and each view is skipped if onDestroy has cleared it.
        if (firstNameField != null) {
            firstNameField.setText("");
        }
        if (lastNameField != null) {
            lastNameField.setText("");
        }
        if (phoneField != null) {
            phoneField.setText("");
        }
        if (emailField != null) {
            emailField.setText("");
        }
        if (confirmEmailField != null) {
            confirmEmailField.setText("");
        }
        if (referralCodeField != null) {
            referralCodeField.setText("");
        }
    }

    @Override
    public void onDestroy() {
        // Clearing these references is what the null checks in hideLoading and resetForm guard
        // against.
        super.onDestroy();
        firstNameField = null;
        lastNameField = null;
        phoneField = null;
        emailField = null;
        confirmEmailField = null;
        firstNameLayout = null;
        lastNameLayout = null;
        phoneLayout = null;
        emailLayout = null;
        confirmEmailLayout = null;
        progressBar = null;
        submitButton = null;
    }
}
