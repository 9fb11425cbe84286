/*
 * Shows a full-screen, non-cancellable notice whose text and version come from a TextValue. The
 * close view is the only exit: pressing it stores the notice's version through AppPreferences as
 * the agreed disclaimer version, dismisses the dialog, and then calls the optional closeListener.
 */
package com.torrador.newsapp.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.api.response2.TextValue;
import com.torrador.newsapp.dialog2.SafeDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.analytics2.AppPreferences;

public class InfoDialog extends SafeDialog {

    private final View.OnClickListener closeListener;
    private final TextValue info;

    public InfoDialog(Context context, TextValue info, View.OnClickListener closeListener) {
        super(context);
        this.closeListener = closeListener;
        this.info = info;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();

        // MATCH_PARENT is set both on the attributes and through setLayout, so the window fills
        // the screen instead of wrapping its content. The window background is made transparent
        // and dimmed to half strength behind.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams windowParameters = window.getAttributes();
            windowParameters.dimAmount = 0.50f;
            windowParameters.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParameters.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowParameters);
            window.setGravity(Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // The back key and outside touches are both disabled, leaving the close view as the only
        // way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.dialog_info);

        final Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());

        TextView title = findViewById(R.id.title);
        title.setTypeface(typeface);

        TextView close = findViewById(R.id.close);
        close.setTypeface(typeface);

        // This local TextView shadows the info field, which is why the text is read through
        // this.info and the click handler uses InfoDialog.this.info.
        TextView info = findViewById(R.id.info);
        info.setTypeface(typeface);
        info.setText(this.info.getText());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version is saved first, then the dialog closes, and only then does
                // closeListener run, receiving the clicked close view.
                AppPreferences.getInstance().setDisclaimerAgreementVersion(getContext(), InfoDialog.this.info.getVersion());
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });

    }

}
