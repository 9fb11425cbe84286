/*
 * Phone-number step whose submit posts late. After the same empty and format checks as the other
 * phone forms, submitAfterDelay locks the form at once. Two seconds later, on the main thread, it
 * posts a SourceWithTitle with this fragment and the number. A second button posts FragmentHolderE
 * with no validation. The field is prefilled from the "phoneNumber" argument when newInstance was
 * used. The form stays locked until showError or hideLoading is called, and onDestroy nulls the
 * view fields those methods check.
 */
package com.torrador.newsapp.auth.forms;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.torrador.newsapp.login.FragmentHolderE;
import com.torrador.newsapp.login.SourceWithTitle;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

public class PhoneEntryFragment extends BaseDialogFragment {

    private EditText phoneInput;
    private TextInputLayout phoneLayout;

    private TextView errorView;
    private Button submitButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The view is returned unattached; the fragment manager attaches it.
        View inflate = inflater.inflate(R.layout.layout_user_num, viewGroup, false);

        TextView loginTitle = (TextView) inflate.findViewById(R.id.dialog_title);
        errorView = (TextView) inflate.findViewById(R.id.dialog_error_message);
        phoneLayout = (TextInputLayout) inflate.findViewById(R.id.tilPhone);
        phoneInput = (EditText) inflate.findViewById(R.id.edtPhone);

        submitButton = (Button) inflate.findViewById(R.id.btn_submit);
        Button changeButton = (Button) inflate.findViewById(R.id.btn_change);

        // The spinner is tinted from the theme and hidden until setLoading shows it.
        progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        ColorUtils.tintProgressBar(getContext(), progressBar, R.attr.colorButtonNormal);
        progressBar.setVisibility(View.GONE);

        Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(getContext());

        loginTitle.setTypeface(defaultTypeface);
        errorView.setTypeface(defaultTypeface);

        phoneLayout.setTypeface(defaultTypeface);
        phoneInput.setTypeface(defaultTypeface);

        submitButton.setTypeface(defaultTypeface);
        changeButton.setTypeface(defaultTypeface);

        // createInstance sets no arguments, so the field is prefilled only for fragments built by
        // newInstance.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String numberKey = arguments.getString("phoneNumber");
            phoneInput.setText(numberKey);
        }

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

        // Posts a FragmentHolderE carrying this fragment. It skips validation, so it works even
        // while an invalid number is typed.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FragmentHolderE(PhoneEntryFragment.this));
            }
        });

        return inflate;

    }

    /**
     * Builds the step with no arguments, so the number field starts blank.
     */
    public static PhoneEntryFragment createInstance() {
        return new PhoneEntryFragment();
    }

    /**
     * An empty field gets the empty-number message. A non-empty one that fails isValidPhoneNumber
     * gets the invalid-number message. Either case blocks the delayed post.
     */
    private void validateAndSubmit() {
        errorView.setVisibility(View.GONE);

        ViewUtils.hideKeyboard(getActivity());

        boolean error = false;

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
            // A valid number clears any message left from an earlier failed attempt.
            phoneLayout.setError(null);
            phoneLayout.setErrorEnabled(false);
        }


        if (error) {
            return;
        }

        String phone = phoneInput.getText().toString();
        submitAfterDelay(phone);
    }

    /**
     * Stores the number under "phoneNumber", the key onCreateView reads to prefill the field.
     */
    public static PhoneEntryFragment newInstance(String key) {
        PhoneEntryFragment fragment = new PhoneEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Because the form is locked before the delay starts, the spinner shows and the field and
     * button stay disabled for the full two seconds before the event is posted.
     */
    private void submitAfterDelay(final String phone) {
        setLoading();

        // Post the event on the main thread after two seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new SourceWithTitle(PhoneEntryFragment.this, phone));
            }
        }, 2000L);
    }

    /**
     * Disables the field and button until hideLoading or showError enables them again.
     */
    private void setLoading() {
        phoneInput.setEnabled(false);
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Unlocks the form, then shows the message only if the banner view still exists.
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

    /**
     * Unlike the login form, this also clears errorView, so the null check in showError matters
     * after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        phoneInput = null;
        phoneLayout = null;
        progressBar = null;
        submitButton = null;
        errorView = null;
    }
}
