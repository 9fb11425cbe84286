/*
 * Login form for a phone number and a password. onCreateView inflates the layout, gives every text
 * view the default typeface, prefills the number from the "phoneNumber" argument and wires three
 * buttons to EventBus posts. On submit, validateAndSubmit marks each bad field on its
 * TextInputLayout. Only when both fields pass does it lock the inputs and post a
 * SourceWithTwoTexts holding this fragment, the number and the password. The form stays locked
 * until showError or hideLoading is called on the fragment carried by that event. onDestroy nulls
 * the view fields, so the public methods check them for null before use.
 */
package com.torrador.newsapp.auth.forms;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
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
import com.torrador.newsapp.login.FragmentHolderE;
import com.torrador.newsapp.login.FragmentHolderD;
import com.torrador.newsapp.login.SourceWithTwoTexts;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

public class CredentialsFragment extends BaseDialogFragment {
    /**
     * Hidden at inflation and again at the start of every submit; only showError makes it visible.
     */
    private TextView errorView;

    private TextInputLayout phoneLayout;
    private EditText phoneInput;

    private TextInputLayout passwordLayout;
    private EditText passwordInput;
    private Button submitButton;

    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the fragment manager
        // attaches it, as onCreateView requires.
        View inflate = inflater.inflate(R.layout.layout_login, viewGroup, false);

        TextView loginTitle = (TextView) inflate.findViewById(R.id.dialog_title);
        TextView forgotPassword = (TextView) inflate.findViewById(R.id.tvForgotPassword);
        errorView = (TextView) inflate.findViewById(R.id.dialog_error_message);

        phoneLayout = (TextInputLayout) inflate.findViewById(R.id.tilPhone);
        phoneInput = (EditText) inflate.findViewById(R.id.edtPhone);

        passwordLayout = (TextInputLayout) inflate.findViewById(R.id.tilPass);
        passwordInput = (EditText) inflate.findViewById(R.id.edtPass);

        submitButton = (Button) inflate.findViewById(R.id.btn_submit);
        Button changeButton = (Button) inflate.findViewById(R.id.btn_change);

        progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        // Tints the spinner from the theme attribute and hides it; setLoading is what shows it.
        ColorUtils.tintProgressBar(getContext(), progressBar, R.attr.colorButtonNormal);
        progressBar.setVisibility(View.GONE);

        Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(getContext());

        loginTitle.setTypeface(defaultTypeface);
        forgotPassword.setTypeface(defaultTypeface);
        errorView.setTypeface(defaultTypeface);

        passwordLayout.setTypeface(defaultTypeface);
        phoneLayout.setTypeface(defaultTypeface);

        passwordInput.setTypeface(defaultTypeface);
        phoneInput.setTypeface(defaultTypeface);

        submitButton.setTypeface(defaultTypeface);
        changeButton.setTypeface(defaultTypeface);

        // Arguments exist only when the fragment was built through newInstance; createInstance
        // leaves them null, so the number field starts empty.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String numberKey = arguments.getString("phoneNumber");
            phoneInput.setText(numberKey);
        }

        errorView.setVisibility(View.GONE);

        // The close button is hidden when the fragment is embedded in a layout instead of shown as
        // a dialog.
        if (!getShowsDialog()) {
            inflate.findViewById(R.id.dialog_close_button).setVisibility(View.GONE);
        }

        // Masks the typed password characters.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });

        // Posts a FragmentHolderE carrying this fragment without validating or locking the form.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FragmentHolderE(CredentialsFragment.this));
            }
        });

        // Posts a FragmentHolderD carrying this fragment, also without validation, so it works
        // with empty fields.
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FragmentHolderD(CredentialsFragment.this));
            }
        });

        return inflate;

    }

    /**
     * Both fields are checked on every call, even when the first fails, so all messages appear at
     * once; error gathers the results and blocks the post. Example: an empty number with a valid
     * password shows the empty-number message, clears any old password error and returns without
     * posting.
     */
    private void validateAndSubmit() {
        errorView.setVisibility(View.GONE);

        ViewUtils.hideKeyboard(getActivity());

        boolean phoneError = false;
        boolean passError = false;
        boolean error = false;

        // The || short-circuits, so an empty field never reaches isValidPhoneNumber; the branch
        // below repeats the empty test to choose between the two messages.
        if (NumberFormatter.isEmpty(phoneInput) || !NumberFormatter.isValidPhoneNumber(phoneInput.getText().toString())) {
            phoneError = true;
            error = true;
        }

        if (phoneError) {
            phoneLayout.setErrorEnabled(true);

            if (NumberFormatter.isEmpty(phoneInput)) {
                phoneLayout.setError(decorateText(getString(R.string.empty_phone_number)));
            } else {
                phoneLayout.setError(decorateText(getString(R.string.invalid_phone_number)));
            }
        } else {
            // Clearing the text and disabling the error slot removes a message left from an
            // earlier failed attempt.
            phoneLayout.setError(null);
            phoneLayout.setErrorEnabled(false);
        }

        if (NumberFormatter.isEmpty(passwordInput) || !AuthFlowController.PasswordValidator.isValidPassword(passwordInput.getText().toString())) {
            passError = true;
            error = true;
        }

        if (passError) {
            passwordLayout.setErrorEnabled(true);

            // The message comes from validatePassword, given the same string that just failed
            // isValidPassword.
            passwordLayout.setError(decorateText(AuthFlowController.PasswordValidator.validatePassword(getContext(), passwordInput.getText().toString())));

        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
        }

        if (error) {
            return;
        }

        String phone = phoneInput.getText().toString();
        String pass = passwordInput.getText().toString();
        submitCredentials(phone, pass);
    }

    /**
     * Stores the number under "phoneNumber", the key onCreateView reads to prefill the field.
     */
    public static CredentialsFragment newInstance(String key) {
        CredentialsFragment fragment = new CredentialsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs only after validation passes. The inputs and button stay disabled until hideLoading or
     * showError enables them again.
     */
    private void setLoading() {
        phoneInput.setEnabled(false);
        passwordInput.setEnabled(false);
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the form with no arguments, so the number field starts blank.
     */
    public static CredentialsFragment createInstance() {
        return new CredentialsFragment();
    }

    /**
     * Unlocks the form first, then shows the message in the banner that the next submit hides
     * again.
     */
    public void showError(String errorMessage) {
        hideLoading();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorMessage);
        }
    }

    /**
     * Returns early once detached. The null checks cover calls made after onDestroy has cleared
     * the fields.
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
    }

    /**
     * Drops the view references; errorView is kept, and showError still checks it for null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        phoneInput = null;
        phoneLayout = null;
        passwordInput = null;
        passwordLayout = null;
        progressBar = null;
        submitButton = null;
    }

    /**
     * The form is locked before posting, so the disabled button cannot post again until the form
     * is unlocked.
     */
    private void submitCredentials(String username, String password) {
        setLoading();
        EventBus.getDefault().post(new SourceWithTwoTexts(this, username, password));
    }
}
