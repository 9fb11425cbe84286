/*
 * Shows a one-field form that only checks the text is not empty, then posts it with this fragment
 * in a SourceAndNameHolder event. onCreateView inflates the layout, applies the default typeface
 * and wires the submit button to validateAndSubmit. submitInput disables the form before posting,
 * and the event's handler answers through showError, which re-enables it and shows a message.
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
import com.torrador.newsapp.login.SourceAndNameHolder;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

public class SingleInputFragment extends BaseDialogFragment {

    /**
     * Set in onCreateView; all but messageView are set back to null in onDestroy.
     */
    private EditText inputField;
    private TextInputLayout inputLayout;
    private Button submitButton;
    private ProgressBar progressBar;
    private TextView messageView;

    public static SingleInputFragment newInstance() {
        SingleInputFragment fragment = new SingleInputFragment();
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the host adds the returned view to the container itself.
        View root = inflater.inflate(R.layout.fragment_auth_single_input, container, false);
        TextView messageHeader = root.findViewById(R.id.textview_dialog_heading);
        messageView = root.findViewById(R.id.textview_message);

        inputLayout = root.findViewById(R.id.layout_ref_code);
        inputField = root.findViewById(R.id.input_ref_code);
        submitButton = root.findViewById(R.id.button_submit_ref_code);
        progressBar = root.findViewById(R.id.progressbar_load_ref_code);
        // The bar is tinted and hidden here, and it becomes visible only while a submit is
        // pending.
        ColorUtils.tintProgressBar(getContext(), progressBar, R.attr.white_tint);
        progressBar.setVisibility(View.GONE);
        Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
        messageHeader.setTypeface(typeface);
        messageView.setTypeface(typeface);
        inputLayout.setTypeface(typeface);
        inputField.setTypeface(typeface);
        submitButton.setTypeface(typeface);

        // Hidden until showError fills it; each new attempt hides it again.
        messageView.setVisibility(View.GONE);

        // The dialog header is only kept when the fragment is shown as a dialog.
        if (!getShowsDialog()) {
            root.findViewById(R.id.layout_dialog_header).setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleInputFragment.this.validateAndSubmit();
            }
        });

        return root;
    }

    /**
     * Re-enables the input first, then shows the message only if the view still exists.
     */
    public void showError(String errorMessage) {
        hideLoading();
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(errorMessage);
        }
    }

    /**
     * No null checks, because the only caller is submitInput, reached from a click on the live
     * view.
     */
    private void showLoading() {
        inputField.setEnabled(false);
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The isDetached and null checks let a late showError run after onDestroy without throwing.
     */
    private void hideLoading() {
        if (!isDetached()) {
            if (inputField != null) {
                inputField.setEnabled(true);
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
        messageView.setVisibility(View.GONE);
        ViewUtils.hideKeyboard(getActivity());

        // Emptiness is the only check; any non-empty text is accepted.
        boolean invalidInput = NumberFormatter.isEmpty(inputField);

        if (invalidInput) {
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(decorateText(getString(R.string.error_empty_input)));
        } else {
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
        }

        // On failure the error marker stays and nothing is posted.
        if (invalidInput) {
            return;
        }

        submitInput(inputField.getText().toString());
    }

    private void submitInput(String inputString) {
        showLoading();
        // Posted after showLoading, so an immediate showError from the handler re-enables the form
        // afterwards.
        EventBus.getDefault().post(new SourceAndNameHolder(this, inputString));
    }

    @Override
    public void onDestroy() {
        // Clearing these references is what hideLoading's null checks guard against.
        super.onDestroy();
        inputField = null;
        inputLayout = null;
        submitButton = null;
        progressBar = null;
    }
}
