package com.torrador.newsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.torrador.newsapp.dialog2.SafeDialog;

/**
 * Blocking progress spinner shown while a request runs. Back press and outside touches do not
 * close it, so every path of the request must close it with dismissSafely.
 */
public class LoadingDialog extends SafeDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams windowParameters = getWindow().getAttributes();
            windowParameters.dimAmount = 0.50f;
            getWindow().setAttributes(windowParameters);
            getWindow().setGravity(Gravity.CENTER);
        }

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(new ProgressBar(getContext()));
    }
}
