/*
 * Bottom sheet fragment that creates its dialog with the same window setup as BaseDialogFragment:
 * no title, right-to-left layout on API 17 and up, a transparent background, the content behind
 * dimmed to half, and the window centered. Subclasses get this look just by extending it.
 */
package com.torrador.newsapp.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DimmedSheetDialog extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        if (dialog.getWindow() != null) {
            // Set flags first.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Now set the dim amount
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The attributes are read, changed and written back, since the params object alone
            // does not update the window.
            params.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(params);

            // Set the dialog gravity
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        return dialog;
    }

}
