/*
 * Collects a star rating and a written comment for one product and sends them with
 * ApiClient.submitReview. newInstance stores the product id both in a field and in the arguments,
 * and onCreateView falls back to the arguments when the field is 0. On submit the inputs are
 * checked, disabled while the request runs, and the callbacks either show a success message and
 * dismiss, or show an error and re-enable the inputs for another try.
 */
package com.torrador.newsapp.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.ReactionItem;
import com.torrador.newsapp.net.ApiClient;

public class RatingDialogFragment extends BaseDialogFragment {

    private TextView errorView;
    private RatingBar ratingBar;
    private EditText commentInput;
    private ProgressBar progressBar;
    private Button submitButton;
    /**
     * 0 means not yet set; onCreateView then reads it from the arguments.
     */
    private int productId;

    /**
     * Constructor
     */
    public RatingDialogFragment() {

    }

    /**
     * @return Returns a new instance. This
     * dialog is used for sending comment to the backend about the rate of a special product.
     */
    public static RatingDialogFragment newInstance(int productId) {

        RatingDialogFragment dialog = new RatingDialogFragment();

        Bundle args = new Bundle();
        args.putInt("productId", productId);

        dialog.setArguments(args);

        dialog.productId = productId;

        return dialog;
    }

    /**
     * Disables every input so the same review cannot be sent again while a request is pending;
     * hideLoading reverses each step.
     */
    private void showLoading() {

        ratingBar.setEnabled(false);
        commentInput.setEnabled(false);
        submitButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clears any earlier error first, so a valid retry does not still show it. Both checks always
     * run. When both the comment and the rating are missing, the rating message overwrites the
     * comment message because it is set last.
     */
    private void submitRating() {

        errorView.setVisibility(View.GONE);
        ViewUtils.hideKeyboard(getActivity());

        boolean commentIsEmpty = NumberFormatter.isEmpty(commentInput);
        if (commentIsEmpty)
            errorView.setText(getString(R.string.please_enter_comment));

        boolean ratingIsEmpty = ratingBar.getRating() == 0;
        boolean hasError = false;

        if (commentIsEmpty || ratingIsEmpty)
            hasError = true;
        if (ratingIsEmpty)
            errorView.setText(getString(R.string.choose_your_rating));

        if (hasError) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }

        // The float rating is cut to a whole number, so 3.5 stars are sent as 3.
        sendRating(Float.valueOf(ratingBar.getRating()).intValue(),
                commentInput.getText().toString());

    }

    /**
     * Drops the view references; hideLoading checks each one for null because a request callback
     * can arrive after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        errorView = null;
        ratingBar = null;
        commentInput = null;
        progressBar = null;
        submitButton = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_rating, container,
                false);

        TextView titleTextView = rootView
                .findViewById(R.id.dialog_rating_tv_title);
        errorView = rootView.findViewById(R.id.dialog_rating_tv_error);

        commentInput = rootView
                .findViewById(R.id.dialog_rating_et_comment);
        ratingBar = rootView.findViewById(R.id.dialog_rating_rb_rate);
        submitButton = rootView
                .findViewById(R.id.dialog_rating_bt_submit);
        progressBar = rootView.findViewById(R.id.dialog_rating_pb);
        ColorUtils.tintProgressBar(getContext(), progressBar, R.attr.text_accent_color);
        progressBar.setVisibility(View.GONE);

        Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());

        titleTextView.setTypeface(typeface);
        commentInput.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        errorView.setTypeface(typeface);

        // If it has args productId will be from args otherwise use productId field.
        Bundle args = getArguments();
        // An instance made by newInstance keeps its field. A recreated instance gets 0 from the
        // empty constructor and takes the id back from the arguments.
        if (args != null && productId == 0)
            productId = args.getInt("productId");

        errorView.setVisibility(View.GONE);

        // When embedded rather than shown as a dialog, the sheet container is hidden.
        if (!this.getShowsDialog()) {
            rootView.findViewById(R.id.dialog_rating_fl_sheet_view_container)
                    .setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRating();
            }
        });
        return rootView;
    }

    /**
     * Re-enables the inputs after a failed request. It returns early if the fragment is detached,
     * and it skips each view that onDestroy has already cleared.
     */
    public void hideLoading() {

        if (isDetached())
            return;

        if (ratingBar != null)
            ratingBar.setEnabled(true);

        if (commentInput != null)
            commentInput.setEnabled(true);

        if (submitButton != null)
            submitButton.setEnabled(true);

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    private void sendRating(final int rating, String message) {

        showLoading();

        // On success the inputs are not re-enabled, because the dialog is dismissed. On no
        // network, server errors and other failures, a different message is shown and hideLoading
        // re-enables the form for a retry.
        ApiClient.submitReview(getContext(), productId, rating, message,
                new ApiClient.ApiCallback<ReactionItem>() {

                    @Override
                    public void onSuccess(ReactionItem item) {
                        // The user may have closed the dialog while the request was on its way;
                        // then there is nothing left to show or dismiss. The same holds below.
                        if (!isAdded())
                            return;
                        MessageDialog.showSimpleMessage(getContext(), getString(R.string.message_success),
                                getString(R.string.your_comment_has_been_registered_successful));
                        dismiss();
                    }

                    @Override
                    public void onNoNetwork() {
                        if (!isAdded())
                            return;
                        MessageDialog.showSimple(getContext());
                        hideLoading();
                    }

                    @Override
                    public void onError(int status, int httpCode, int errorCode,
                                        String devMessage, String language) {
                        if (!isAdded())
                            return;
                        MessageDialog.showServerError(getContext(), status, httpCode,
                                errorCode, devMessage, language, null);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (!isAdded())
                            return;
                        MessageDialog.showInfoSimple(getContext());
                        hideLoading();
                    }
                });
    }
}
