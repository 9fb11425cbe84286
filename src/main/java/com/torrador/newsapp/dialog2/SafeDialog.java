/*
 * Dialog whose dismissSafely wraps dismiss, so any Throwable it raises is logged through
 * StackTraceLogger and does not reach the caller.
 */
package com.torrador.newsapp.dialog2;

import android.app.Dialog;
import android.content.Context;

import com.torrador.newsapp.logging.trace.StackTraceLogger;

public class SafeDialog extends Dialog {

    public SafeDialog(Context context) {
        super(context);
    }

    public void dismissSafely() {
        try {
            dismiss();

        } catch (Throwable e) {
            StackTraceLogger.logStackTrace(e);

        }
    }


}
