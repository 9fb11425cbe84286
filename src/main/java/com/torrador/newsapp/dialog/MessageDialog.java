/*
 * Presents a dimmed, centred alert with a right-to-left layout, a title, an optional message and
 * up to three buttons. It can be configured by setters, by static helpers or by
 * MessageDialogBuilder. Every route records values in fields that onCreate reads once when the
 * dialog is first created, so all setters must run before show, and show switches to the main
 * thread when called elsewhere. The static helpers place a single OK button in the third slot.
 * showServerError adds a first button chosen from the response and error codes.
 */
package com.torrador.newsapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.PremiumServicesActivity;
import com.torrador.newsapp.activities.SubscribeTagActivity;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.AppRatingHelper;
import com.torrador.newsapp.dialog2.SafeDialog;
import com.torrador.newsapp.font.TypefaceUtils;

public class MessageDialog extends SafeDialog {

    /**
     * Receives the dialog whose button was pressed. The dialog does not dismiss itself on a click,
     * so each callback decides that.
     */
    public interface ButtonCallback {
        public void onClick(Dialog dialog);
    }

    private boolean cancelable = false;
    private CharSequence message = null;

    /**
     * Null text means the matching button is hidden. A null titleText yields an empty but still
     * visible title.
     */
    String titleText = null;
    String firstButtonText = null;
    String secondButtonText = null;
    String thirdButtonText = null;
    private ButtonCallback firstButtonListener = null;
    private ButtonCallback secondButtonListener = null;
    private ButtonCallback thirdButtonListener = null;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Force right-to-left layout for the dialog content
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Direction is set on the decor view so the content views added later inherit
            // right-to-left.
            View v = getWindow().getDecorView();
            v.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // The transparent background drops the default dialog frame so the layout's own drawable
        // shows. FLAG_DIM_BEHIND with dimAmount 0.50f darkens the screen behind to half strength.
        if (this.getWindow() != null) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams windowParameters = this.getWindow().getAttributes();
            windowParameters.dimAmount = 0.50f;
            this.getWindow().setAttributes(windowParameters);


            this.getWindow().setGravity(Gravity.CENTER);

        }


        // Reads the flag stored by the setCancelable override, which also passes it on. The static
        // helpers and the builder always set it before showing the dialog.
        if (cancelable) {
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } else {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        setContentView(R.layout.dialog_alert);

        final Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());

        TextView title = findViewById(R.id.title);
        title.setTypeface(typeface);
        if (titleText != null) {
            title.setText(titleText);
        } else {
            title.setText("");
        }
        TextView messageView = findViewById(R.id.subtitle);

        messageView.setTypeface(typeface);
        // message is null only when setMessage was never called, because setMessage turns null
        // into an empty string. In that case the view is hidden; otherwise it is shown even when
        // empty.
        if (message != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        Button firstButton = findViewById(R.id.firstButton);
        Button secondButton = findViewById(R.id.secondButton);
        Button thirdButton = findViewById(R.id.thirdButton);

        // Each button is shown only with non-null text, and its click passes this dialog to the
        // stored callback without dismissing it.
        if (firstButtonText != null) {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(firstButtonText);
            firstButton.setTypeface(typeface);
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstButtonListener.onClick(MessageDialog.this);
                }
            });
        } else {
            firstButton.setVisibility(View.GONE);
        }
        if (secondButtonText != null) {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(secondButtonText);
            secondButton.setTypeface(typeface);
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondButtonListener.onClick(MessageDialog.this);
                }
            });
        } else {
            secondButton.setVisibility(View.GONE);
        }

        // When neither of the first two buttons has text, the ReytryLayout view is hidden too. The
        // static helpers hit this case, since they set only the third button.
        if (firstButtonText ==null && secondButtonText==null) {
            findViewById(R.id.ReytryLayout).setVisibility(View.GONE);
        }

        if (thirdButtonText != null) {
            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setText(thirdButtonText);
            thirdButton.setTypeface(typeface);
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thirdButtonListener.onClick(MessageDialog.this);
                }
            });
        } else {
            thirdButton.setVisibility(View.GONE);
        }

    }

    /**
     * Records the flag alongside the Dialog behaviour so onCreate can re-apply it; calls from
     * onCreate itself write the same value back.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    public void show() {
        // On the main thread the dialog is shown at once. From any other thread the show is posted
        // to the main looper, so this returns before the dialog is visible and the caller's next
        // step may run first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MessageDialog.super.show();
                }
            });
        }
    }

    public void setMessage(CharSequence message) {
        // Null becomes an empty string, so any call here leaves the message view visible. The
        // builder always calls this, so dialogs made by the builder always show the message view.
        this.message = message != null ? message : "";
    }

    public void setThirdButton(String text, ButtonCallback listener) {
        this.thirdButtonText = text;
        this.thirdButtonListener = listener;
    }

    public void setFirstButton(String text, ButtonCallback listener) {
        this.firstButtonText = text;
        this.firstButtonListener = listener;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setSecondButton(String text, ButtonCallback listener) {
        this.secondButtonText = text;
        this.secondButtonListener = listener;
    }

    /**
     * Cancellable generic error dialog with title some_error, message format_error, and an OK
     * button in the third slot that only dismisses. Returns the dialog, which may not be showing
     * yet when called off the main thread.
     */
    public static MessageDialog showSimple(Context context) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(context.getString(R.string.some_error));
        dialog.setMessage(context.getString(R.string.format_error));
        dialog.setCancelable(true);
        dialog.setThirdButton(context.getString(R.string.ok), new ButtonCallback() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Same shape as showSimple, with a caller-supplied title and message; a null message shows as
     * an empty, visible message view.
     */
    public static MessageDialog showSimpleMessage(Context context, String title, String message) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setThirdButton(context.getString(R.string.ok), new ButtonCallback() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Like showSimple but with the info_has_been_changed message.
     */
    public static MessageDialog showInfoSimple(Context context) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(context.getString(R.string.some_error));
        dialog.setMessage(context.getString(R.string.info_has_been_changed));
        dialog.setCancelable(true);
        dialog.setThirdButton(context.getString(R.string.ok), new ButtonCallback() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Not cancellable, so back and outside touches do nothing. OK dismisses and then runs callback
     * if it is non-null. Because dismiss does not trigger the OnCancelListener, callback runs once
     * on that path, and the cancel listener covers a programmatic cancel with the same
     * dismiss-then-callback steps.
     */
    public static MessageDialog showBlockingError(Context context, Runnable callback) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(context.getString(R.string.some_error));
        dialog.setMessage(context.getString(R.string.format_error));
        dialog.setCancelable(false);
        dialog.setThirdButton(context.getString(R.string.ok), new MessageDialog.ButtonCallback() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Blocking counterpart of showInfoSimple: same title and message, not cancellable, and
     * callback run after OK or a cancel.
     */
    public static MessageDialog showInfo(Context context, Runnable callback) {

        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(context.getString(R.string.some_error));
        dialog.setMessage(context.getString(R.string.info_has_been_changed));
        dialog.setCancelable(false);
        dialog.setThirdButton(context.getString(R.string.ok), new ButtonCallback() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Blocking dialog with caller-supplied text; its callback paths match showBlockingError.
     */
    public static MessageDialog showWithCallback(Context context, String title, String message, Runnable callback) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setThirdButton(context.getString(R.string.ok), new ButtonCallback() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Collects values in its own fields and copies them into a fresh MessageDialog in create, so
     * one builder can produce several dialogs with the same settings. cancelable defaults to
     * false.
     */
    public static class MessageDialogBuilder {

        private String title;
        private CharSequence message;
        private boolean cancelable;

        private String thirdButtonText;
        private String firstButtonText;
        private String secondButtonText;

        private ButtonCallback firstButtonListener;
        private ButtonCallback thirdButtonListener;
        private ButtonCallback secondButtonListener;

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setThirdButton(String text, ButtonCallback listener) {
            this.thirdButtonText = text;
            this.thirdButtonListener = listener;
            return this;
        }

        public MessageDialogBuilder setFirstButton(String text, ButtonCallback listener) {
            this.firstButtonText = text;
            this.firstButtonListener = listener;
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setSecondButton(String text, ButtonCallback listener) {
            this.secondButtonText = text;
            this.secondButtonListener = listener;
            return this;
        }

        /**
         * Creates and shows a dialog without returning it, so the caller can only close it through
         * a button callback.
         */
        public void show(Context context) {
            this.create(context).show();
        }

        public MessageDialogBuilder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        /**
         * Title, message and cancelable are always copied. A button is set only when its text is
         * non-null, so a button given null text stays hidden, as in the dialog's own defaults, and
         * setMessage turns a null message into an empty string.
         */
        public MessageDialog create(Context context) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleText(this.title);
            dialog.setMessage(this.message);
            dialog.setCancelable(this.cancelable);
            if (firstButtonText != null) {
                dialog.setFirstButton(this.firstButtonText, this.firstButtonListener);
            }
            if (secondButtonText != null) {
                dialog.setSecondButton(this.secondButtonText, this.secondButtonListener);
            }
            if (thirdButtonText != null) {
                dialog.setThirdButton(this.thirdButtonText, this.thirdButtonListener);
            }
            return dialog;
        }

    }

    /**
     * Builds a cancellable dialog titled with userMessage, with internalMessage as its message and
     * a dismissing close button in the third slot. At most one first button is added, checked in
     * order, so a responseCode of 402 wins over the error checks: 402 with errorType 1 and
     * errorCode 66 still offers buy.
     */
    public static void showServerError(Context context, int responseCode, int errorType, int errorCode, String userMessage, String internalMessage, Controller controller) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
        builder.setTitle(userMessage);
        builder.setMessage(internalMessage);
        builder.setCancelable(true);
        builder.setThirdButton(context.getString(R.string.close_dialog), new MessageDialog.ButtonCallback() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        // These first-button callbacks start an activity or open the store listing without
        // dismissing the dialog. Any other combination, for example errorType 2 with errorCode 66,
        // shows only the close button.
        if (responseCode == 402) {
            builder.setFirstButton(context.getString(R.string.buy), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    context.startActivity(new Intent(context, PremiumServicesActivity.class));
                }
            });
        } else if (errorType == 1 && errorCode == 66) {
            builder.setFirstButton(context.getString(R.string.rate), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    AppRatingHelper.openStoreListing(context);
                }
            });
        } else if (errorType == 1 && errorCode == 67) {
            builder.setFirstButton(context.getString(R.string.subscribe), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    context.startActivity(new Intent(context, SubscribeTagActivity.class));
                }
            });
        }
        builder.show(context);
    }

}
