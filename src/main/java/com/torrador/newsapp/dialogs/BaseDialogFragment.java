/*
 * Shared base for the app's dialog fragments. When shown as a dialog, the window is created
 * without a title, laid out right to left on API 17 and up, centered, and dimmed behind on a
 * transparent background. A close button found in the content view is wired to dismiss. The
 * decorateText helper renders a string in the app's default typeface. Both show overloads catch
 * IllegalStateException from the fragment transaction and log it, so a failed show leaves the
 * dialog unshown instead of crashing.
 */
package com.torrador.newsapp.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.TypefaceSpan;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.trace.StackTraceLogger;

public class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * The span covers the whole string, from 0 to its length, so every character gets the default
     * typeface; an empty string gets a zero-length span.
     */
    protected SpannableString decorateText(String text) {
        SpannableString spanString = new SpannableString(text);
        Typeface multiStateTypeface = TypefaceUtils.getDefaultTypeface(getContext());
        TypefaceSpan typefaceSpan = new TypefaceSpan(multiStateTypeface);
        spanString.setSpan(typefaceSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Hides without dismissing, so showDialog can bring the same dialog back; both do nothing
     * while getDialog returns null, as when the fragment is not shown as a dialog.
     */
    public void hideDialog() {
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    public void showDialog() {
        if (getDialog() != null) {
            getDialog().show();
        }
    }

    /**
     * The forms' layouts carry a close button (hidden when they are not shown as a dialog); a tap
     * on it dismisses the dialog, unless the form gave it a listener of its own.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View closeButton = view.findViewById(R.id.dialog_close_button);
        if (closeButton != null && !closeButton.hasOnClickListeners()) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestWindowFeature only takes effect before the dialog's content is set, so it is done
        // here, right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        if (dialog.getWindow() != null) {
            // Set flags first.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Now set the dim amount
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // 0.5 darkens the content behind the dialog by half. The params object is a copy read
            // from the window, so it has to be written back with setAttributes to apply.
            params.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(params);

            // Set the dialog gravity
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException exception) {
            StackTraceLogger.logStackTrace(exception);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            // Returns the transaction's commit id on success; when the commit throws
            // IllegalStateException, -1 is returned instead.
            return super.show(transaction, tag);
        } catch (IllegalStateException exception) {
            StackTraceLogger.logStackTrace(exception);
        }
        return -1;
    }

}
