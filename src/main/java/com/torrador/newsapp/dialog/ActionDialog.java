/*
 * Builds a dimmed, centred dialog with a title, an optional subtitle, up to three buttons and a
 * list of strings, all from values that setters record before the dialog is created. The setters
 * only store fields. onCreate reads them once, inflates dialog_actions, and shows or hides each
 * view depending on whether its value is null, so setters called after creation are not reflected.
 * A button click hands the dialog itself to the caller's ButtonClickListener, which decides
 * whether to dismiss it.
 */
package com.torrador.newsapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.StringListAdapter;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.dialog2.SafeDialog;
import com.torrador.newsapp.font.TypefaceUtils;

import java.util.List;

public class ActionDialog extends SafeDialog {

    /**
     * Mirrors the last value passed to setCancelable so onCreate can re-apply it. It defaults to
     * false, so the dialog cannot be cancelled unless a caller opts in.
     */
    private boolean cancelable = false;
    private String subtitle = null;

    private String titleText = null;
    private String firstButtonText = null;
    private String secondButtonText = null;
    private String thirdButtonText = null;
    private ButtonClickListener firstButtonListener = null;
    private ButtonClickListener secondButtonListener = null;
    private ButtonClickListener thirdButtonListener = null;
    private List<String> items = null;


    public ActionDialog(Context context) {

        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView below, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent window background drops the default dialog frame so the layout's own
        // drawable shows. FLAG_DIM_BEHIND with dimAmount 0.50f darkens the screen behind to half
        // strength.
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams windowParameters = this.getWindow().getAttributes();
            windowParameters.dimAmount = 0.50f;
            this.getWindow().setAttributes(windowParameters);


            getWindow().setGravity(Gravity.CENTER);

        }
        // Applies the stored flag to both the back key and outside touches; calling the override
        // here writes the same value back into cancelable.
        if (!cancelable) {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else {
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }

        setContentView(R.layout.dialog_actions);

        final Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());

        TextView title = findViewById(R.id.title);
        title.setTypeface(typeface);
        // The title view stays visible even without text, and null clears it to an empty string,
        // unlike the subtitle below, which is removed from layout with GONE.
        if (titleText != null) {
            title.setText(titleText);
        } else {
            title.setText("");
        }
        TextView sub = findViewById(R.id.subtitle);

        sub.setTypeface(typeface);
        if (subtitle != null) {
            sub.setVisibility(View.VISIBLE);
            sub.setText(subtitle);
        } else {
            sub.setVisibility(View.GONE);
        }

        Button firstButton = findViewById(R.id.firstButton);
        Button secondButton = findViewById(R.id.secondButton);
        Button thirdButton = findViewById(R.id.thirdButton);

        // Each button is shown only when its text is non-null. The click handler passes this
        // dialog to the listener and does not dismiss it, so a listener that wants to close must
        // call dismiss itself.
        if (this.firstButtonText != null) {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(firstButtonText);
            firstButton.setTypeface(typeface);
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstButtonListener.onClick(ActionDialog.this);
                }
            });
        } else {
            firstButton.setVisibility(View.GONE);
        }
        if (this.secondButtonText != null) {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(secondButtonText);
            secondButton.setTypeface(typeface);
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondButtonListener.onClick(ActionDialog.this);
                }
            });
        } else {
            secondButton.setVisibility(View.GONE);
        }
        if (this.thirdButtonText != null) {
            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setText(thirdButtonText);
            thirdButton.setTypeface(typeface);
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thirdButtonListener.onClick(ActionDialog.this);
                }
            });
        } else {
            thirdButton.setVisibility(View.GONE);
        }

        RecyclerView list = findViewById(R.id.list);
        View emptyText= findViewById(R.id.emptyText);

        // The list appears only for a non-null list with at least one entry. A null or empty list
        // hides the RecyclerView and shows emptyText instead.
        if (items!=null && items.size()>0){
            list.setVisibility(View.VISIBLE);
            list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    getContext(),
                    LinearLayoutManager.VERTICAL
            );
            // Replaces the decoration's default divider with the one from ArticleViewBuilder,
            // drawn between the vertically stacked rows.
            dividerItemDecoration.setDrawable(
                    ArticleViewBuilder.createDivider(getContext())
            );
            list.addItemDecoration(dividerItemDecoration);
            list.setAdapter(new StringListAdapter(getContext(),items));
            emptyText.setVisibility(View.GONE);
        }else{
            list.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }


    }
    /**
     * Keeps the Dialog behaviour and also records the flag, so a value set before show survives
     * into onCreate.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
    public void setThirdButton(String text, ButtonClickListener listener) {
        this.thirdButtonText = text;
        this.thirdButtonListener = listener;
    }
    public void setFirstButton(String text, ButtonClickListener listener) {
        this.firstButtonText = text;
        this.firstButtonListener = listener;
    }
    /**
     * The list reference is stored as passed and handed to StringListAdapter in onCreate.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }


    /**
     * Receives the dialog whose button was clicked, so the handler can dismiss it or act on it.
     */
    public interface ButtonClickListener {
        void onClick(Dialog dialog);
    }

}
