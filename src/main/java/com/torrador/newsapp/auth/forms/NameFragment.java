/*
 * Shows a form for a first and last name, either as a dialog or embedded in a screen, and reports
 * a valid pair by posting an event. newInstance stores the starting names in the arguments bundle,
 * and onCreateView copies them back into the two fields and wires the submit button to
 * validateAndSubmit. The posted event carries this fragment, so whoever handles it can later call
 * showError on it. The view references are assigned in onCreateView and mostly cleared in
 * onDestroy, which is why showError and hideLoading check for null while showLoading and
 * validateAndSubmit do not.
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
import com.torrador.newsapp.login.SourceThreeTextHolder;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Form for first and last name, prefilled from arguments. Submitting disables the inputs and
 * passes a SourceThreeTextHolder to EventBus.getDefault().post. Only showError turns them back on.
 */
public class NameFragment extends BaseDialogFragment {

    /**
     * These view references are set in onCreateView; all but messageView are set back to null in
     * onDestroy.
     */
    private EditText firstNameField;
    private EditText lastNameField;
    private TextInputLayout firstNameLayout, lastNameLayout;
    private Button submitButton;
    private ProgressBar progressBar;
    private TextView messageView;

    /**
     * The keys "initialFirstName" and "initialLastName" must match those read in onCreateView; a
     * null name is stored as null and later skipped, leaving that field as inflated.
     */
    public static NameFragment newInstance(String initialFirstName, String initialLastName) {
        NameFragment fragment = new NameFragment();

        Bundle args = new Bundle();
        args.putString("initialFirstName", initialFirstName);
        args.putString("initialLastName", initialLastName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_auth_name_input, container, false);
        TextView messageHeader = root.findViewById(R.id.textview_dialog_heading);
        messageView = root.findViewById(R.id.textview_message);
        firstNameLayout = root.findViewById(R.id.layout_first_name);
        lastNameLayout = root.findViewById(R.id.layout_last_name);

        firstNameField = root.findViewById(R.id.input_first_name);
        lastNameField = root.findViewById(R.id.input_last_name);
        submitButton = root.findViewById(R.id.button_submit);
        progressBar = root.findViewById(R.id.progressbar_load);
        // The bar is tinted and hidden here, and it becomes visible only between showLoading and
        // hideLoading.
        ColorUtils.tintProgressBar(getContext(),progressBar, R.attr.white_tint);
        progressBar.setVisibility(View.GONE);
        // One typeface goes on every text view, including the TextInputLayouts, so their hint and
        // error text match the fields.
        Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
        messageHeader.setTypeface(typeface);
        messageView.setTypeface(typeface);
        firstNameLayout.setTypeface(typeface);
        lastNameLayout.setTypeface(typeface);
        firstNameField.setTypeface(typeface);
        lastNameField.setTypeface(typeface);
        submitButton.setTypeface(typeface);

        // Hidden until showError fills it; validateAndSubmit hides it again on each new attempt.
        messageView.setVisibility(View.GONE);
        Bundle args = getArguments();

        // Without newInstance there are no arguments, and then both fields keep their inflated
        // text.
        if (args != null) {
            String initialFirstName = args.getString("initialFirstName");
            if (initialFirstName != null) {
                firstNameField.setText(initialFirstName);
            }
            String initialLastName = args.getString("initialLastName");
            if (initialLastName != null) {
                lastNameField.setText(initialLastName);
            }
        }

        // The dialog header is only kept when the fragment is shown as a dialog.
        if (!getShowsDialog()) {
            root.findViewById(R.id.layout_dialog_header).setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NameFragment.this.validateAndSubmit();
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view references after destruction is what hideLoading's null checks guard
        // against.
        firstNameField = null;
        lastNameField = null;
        firstNameLayout = null;
        lastNameLayout = null;
        progressBar = null;
        submitButton = null;
    }
    /**
     * Meant to be called by the event's handler: the inputs are re-enabled first, then the message
     * is shown only if the view still exists.
     */
    public void showError(String errorMessage) {
        hideLoading();
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(errorMessage);
        }
    }

    /**
     * No null checks, because the only caller is submitNames, reached from a click on the live
     * view.
     */
    private void showLoading() {
        firstNameField.setEnabled(false);
        lastNameField.setEnabled(false);
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Together with the per-view null checks, this lets a late showError run after detach or
        // onDestroy without throwing.
        if (!isDetached()) {
            if (firstNameField != null) {
                firstNameField.setEnabled(true);
            }
            if (lastNameField != null) {
                lastNameField.setEnabled(true);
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
        // Any message from an earlier failed submit is cleared before validating again.
        messageView.setVisibility(View.GONE);
        ViewUtils.hideKeyboard(getActivity());
        // A name fails if it is empty or rejected by isValidName, and the same empty-field message
        // is shown in both cases.
        boolean firstNameInvalid =  (NumberFormatter.isEmpty(firstNameField) || !NumberFormatter.isValidName(firstNameField.getText().toString()));
        if (firstNameInvalid) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(decorateText(getString(R.string.error_empty_field_first_name)));
        } else {
            firstNameLayout.setError(null);
            firstNameLayout.setErrorEnabled(false);
        }
        boolean lastNameInvalid =  (NumberFormatter.isEmpty(lastNameField) || !NumberFormatter.isValidName(lastNameField.getText().toString()));
        // firstNameInvalid is reused as the combined flag: from here on it is true if either name
        // failed, yet both layouts are still updated before the check below.
        firstNameInvalid = firstNameInvalid || lastNameInvalid;
        if (lastNameInvalid) {
            lastNameLayout.setErrorEnabled(true);
            lastNameLayout.setError(decorateText(getString(R.string.error_empty_field_last_name)));
        } else {
            lastNameLayout.setError(null);
            lastNameLayout.setErrorEnabled(false);
        }

        // Returning leaves every error marker shown and the inputs enabled, and nothing is posted.
        if (firstNameInvalid) {
            return;
        }

        submitNames(firstNameField.getText().toString(), lastNameField.getText().toString());
    }

    private void submitNames(String firstName, String lastName) {
        showLoading();
        // showLoading runs before the post, so a handler that answers at once with showError still
        // re-enables the inputs afterwards rather than before.
        EventBus.getDefault().post(new SourceThreeTextHolder(this, firstName, lastName));
    }
}
