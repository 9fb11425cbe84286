/*
 * Single-field phone form with no arguments and no secondary buttons. onCreateView inflates it
 * with the default typeface and wires the submit button to validateAndSubmit. That method shows an
 * empty or invalid-number message on the layout, or hands a number that passes
 * NumberFormatter.isValidPhoneNumber to submit. The form then stays disabled, with the spinner
 * visible, until showError or hideLoading is called on this fragment; resetForm clears the field.
 * onDestroy nulls four of the view fields, and the public methods check them for null before use.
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
import com.torrador.newsapp.login.SourceAndTextHolder;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone-number form. A valid number locks the form and is passed to EventBus.getDefault().post in a
 * SourceAndTextHolder, together with this fragment.
 */
public class PhoneInputFragment extends BaseDialogFragment {
    private TextView errorView;
    private TextInputLayout phoneLayout;
    private EditText phoneInput;
    private Button submitButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.layout_input_phone, viewGroup, false);

        TextView loginTitle = (TextView) inflate.findViewById(R.id.dialog_title);
        errorView = (TextView) inflate.findViewById(R.id.dialog_error_message);
        phoneLayout = (TextInputLayout) inflate.findViewById(R.id.tilPhone);
        phoneInput = (EditText) inflate.findViewById(R.id.edtPhone);

        submitButton = (Button) inflate.findViewById(R.id.dialog_submit_button);

        // The spinner is tinted from the theme and hidden until setLoading shows it.
        progressBar = (ProgressBar) inflate.findViewById(R.id.progressBarLogin);
        ColorUtils.tintProgressBar(getContext(), progressBar, R.attr.colorButtonNormal);
        progressBar.setVisibility(View.GONE);

        Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(getContext());

        loginTitle.setTypeface(defaultTypeface);
        errorView.setTypeface(defaultTypeface);

        phoneLayout.setTypeface(defaultTypeface);
        phoneInput.setTypeface(defaultTypeface);

        submitButton.setTypeface(defaultTypeface);

        // The banner starts hidden; only showError makes it visible.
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
     * Sets no arguments; nothing in this form reads any.
     */
    public static PhoneInputFragment newInstance() {
        PhoneInputFragment fragment = new PhoneInputFragment();
        return fragment;
    }

    /**
     * The banner is hidden and the keyboard dismissed before validating, so each attempt starts
     * from a clean state.
     */
    private void validateAndSubmit() {
        errorView.setVisibility(View.GONE);

        ViewUtils.hideKeyboard(getActivity());

        boolean error = false;

        // The || short-circuits, so an empty field never reaches the format check.
        if (NumberFormatter.isEmpty(phoneInput) || !NumberFormatter.isValidPhoneNumber(phoneInput.getText().toString())) {
            error = true;
        }

        if (error) {
            phoneLayout.setErrorEnabled(true);

            if (NumberFormatter.isEmpty(phoneInput)) {
                phoneLayout.setError(decorateText(getString(R.string.empty_phone_number)));
            } else {
                phoneLayout.setError(decorateText(getString(R.string.invalid_phone_number)));
            }
        } else {
            // A valid number clears any message from an earlier failed attempt.
            phoneLayout.setError(null);
            phoneLayout.setErrorEnabled(false);
        }


        if (error) {
            return;
        }

        String phone = phoneInput.getText().toString();
        submit(phone);
    }

    /**
     * The form is locked before posting, so the disabled button cannot post again until it is
     * unlocked.
     */
    private void submit(String phone) {
        setLoading();
        EventBus.getDefault().post(new SourceAndTextHolder(this, phone));
    }

    private void setLoading() {
        phoneInput.setEnabled(false);
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Unlocks the form, then shows the message in the banner.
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        phoneInput = null;
        phoneLayout = null;
        submitButton = null;
        progressBar = null;
    }
}
