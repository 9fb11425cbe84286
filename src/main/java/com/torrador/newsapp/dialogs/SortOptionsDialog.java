/*
 * Bottom sheet that lets the user pick a sort field from four rows and a sort order from two rows.
 * The current choice is kept in two int fields, and the result goes to the hosting context through
 * Listener. create copies an IndexRange's end into the field and its start into the order, and
 * onCreate restores both from saved state. onViewCreated mirrors both in the check boxes and wires
 * row clicks that update field and boxes together. The apply and dismiss texts hand the current
 * values, or the dialog itself, to the listener. The host must implement Listener, or attaching
 * throws.
 */
package com.torrador.newsapp.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.IndexRange;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;

public class SortOptionsDialog extends DimmedSheetDialog {

    /**
     * Set in onAttach and cleared in onDetach, so it is null while detached; every click handler
     * checks for that.
     */
    private Listener listener;

    /**
     * Bundle keys under which the two choices survive recreation of the fragment.
     */
    private static final String KEY_SORT_FIELD = "sort_field";
    private static final String KEY_SORT_ORDER = "sort_order";

    /**
     * Field codes 1 to 4 match the popularity, published-time, relevance and date rows; order
     * codes 1 and 2 match the oldest and newest rows. Any other value checks no box in that group.
     */
    private int sortField;
    private int sortOrder;

    /**
     * The framework recreates fragments through this no-argument constructor, so the defaults come
     * from a fresh IndexRange: its end becomes the field and its start the order.
     */
    public SortOptionsDialog() {
        IndexRange state = new IndexRange();
        sortField = state.getEnd();
        sortOrder = state.getStart();
    }

    /**
     * The values go into instance fields, not fragment arguments. After recreation they come back
     * only through onSaveInstanceState and onCreate.
     */
    public static SortOptionsDialog create(IndexRange state) {
        SortOptionsDialog dialog = new SortOptionsDialog();
        dialog.sortField = state.getEnd();
        dialog.sortOrder = state.getStart();
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host context is accepted as listener; a host that does not implement Listener
        // makes attaching throw a RuntimeException.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation savedInstanceState is null and the values from create stay. getInt
        // falls back to the current value when a key is missing.
        if (savedInstanceState != null) {
            sortField = savedInstanceState.getInt(KEY_SORT_FIELD, sortField);
            sortOrder = savedInstanceState.getInt(KEY_SORT_ORDER, sortOrder);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SORT_FIELD, sortField);
        outState.putInt(KEY_SORT_ORDER, sortOrder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the returned view to its own container.
        return inflater.inflate(R.layout.dialog_sort_options, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so a detached dialog does not hold on to it.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Typeface multiStateTypeface = TypefaceUtils.getDefaultTypeface(getContext());
        TextView orderHeader = view.findViewById(R.id.textview_order_label);
        TextView oldest = view.findViewById(R.id.textview_sort_order_1);
        CheckBox checkOldest = view.findViewById(R.id.checkbox_order_1);
        TextView newest = view.findViewById(R.id.textview_sort_order_2);
        CheckBox checkNewest = view.findViewById(R.id.checkbox_order_2);
        TextView fieldHeader = view.findViewById(R.id.textview_order_by_label);
        TextView byPopularity = view.findViewById(R.id.textview_sort_by_1);
        CheckBox checkByPopularity = view.findViewById(R.id.checkbox_by_1);
        TextView byPublishedTime = view.findViewById(R.id.textview_sort_by_2);
        CheckBox checkByPublishedTime = view.findViewById(R.id.checkbox_by_2);
        TextView byRelevance = view.findViewById(R.id.textview_sort_by_3);
        CheckBox checkByRelevance = view.findViewById(R.id.checkbox_by_3);
        TextView byDate = view.findViewById(R.id.textview_sort_by_4);
        CheckBox checkByDate = view.findViewById(R.id.checkbox_by_4);
        View option1 = view.findViewById(R.id.option_1);
        View option2 = view.findViewById(R.id.option_2);
        View option3 = view.findViewById(R.id.option_3);
        View option4 = view.findViewById(R.id.option_4);
        View option5 = view.findViewById(R.id.option_5);
        View option6 = view.findViewById(R.id.option_6);
        // Sets the order boxes from the stored code; for example, sortOrder 2 checks checkNewest
        // and clears checkOldest.
        switch (sortOrder) {
            case 1:
                checkOldest.setChecked(true);
                checkNewest.setChecked(false);
                break;
            case 2:
                checkOldest.setChecked(false);
                checkNewest.setChecked(true);
                break;
        }
        // Exactly one field box ends up checked for codes 1 to 4; for example, sortField 3 checks
        // only checkByRelevance.
        switch (sortField) {
            case 1:
                checkByDate.setChecked(false);
                checkByRelevance.setChecked(false);
                checkByPublishedTime.setChecked(false);
                checkByPopularity.setChecked(true);
                break;
            case 2:
                checkByDate.setChecked(false);
                checkByRelevance.setChecked(false);
                checkByPublishedTime.setChecked(true);
                checkByPopularity.setChecked(false);
                break;
            case 3:
                checkByDate.setChecked(false);
                checkByRelevance.setChecked(true);
                checkByPublishedTime.setChecked(false);
                checkByPopularity.setChecked(false);
                break;
            case 4:
                checkByDate.setChecked(true);
                checkByRelevance.setChecked(false);
                checkByPublishedTime.setChecked(false);
                checkByPopularity.setChecked(false);
                break;
        }
        // Each row click checks its own box, clears the others in the same group and stores its
        // code. The order and field groups never touch each other's boxes.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOldest.setChecked(true);
                checkNewest.setChecked(false);
                sortOrder = 1;
            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOldest.setChecked(false);
                checkNewest.setChecked(true);
                sortOrder = 2;
            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkByPopularity.setChecked(true);
                checkByPublishedTime.setChecked(false);
                checkByRelevance.setChecked(false);
                checkByDate.setChecked(false);
                sortField = 1;
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkByPopularity.setChecked(false);
                checkByPublishedTime.setChecked(true);
                checkByRelevance.setChecked(false);
                checkByDate.setChecked(false);
                sortField = 2;
            }
        });
        option5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkByPopularity.setChecked(false);
                checkByPublishedTime.setChecked(false);
                checkByRelevance.setChecked(true);
                checkByDate.setChecked(false);
                sortField = 3;
            }
        });
        option6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkByPopularity.setChecked(false);
                checkByPublishedTime.setChecked(false);
                checkByRelevance.setChecked(false);
                checkByDate.setChecked(true);
                sortField = 4;
            }
        });
        orderHeader.setTypeface(multiStateTypeface);
        oldest.setTypeface(multiStateTypeface);
        newest.setTypeface(multiStateTypeface);
        fieldHeader.setTypeface(multiStateTypeface);
        byPopularity.setTypeface(multiStateTypeface);
        byPublishedTime.setTypeface(multiStateTypeface);
        byRelevance.setTypeface(multiStateTypeface);
        byDate.setTypeface(multiStateTypeface);
        checkOldest.setTypeface(multiStateTypeface);
        checkNewest.setTypeface(multiStateTypeface);
        checkByPopularity.setTypeface(multiStateTypeface);
        checkByPublishedTime.setTypeface(multiStateTypeface);
        checkByRelevance.setTypeface(multiStateTypeface);
        checkByDate.setTypeface(multiStateTypeface);
        // The check boxes only reflect state; clicks are handled by the option rows.
        checkOldest.setOnClickListener(null);
        // Must follow setOnClickListener, since setting a click listener, even a null one, makes
        // the view clickable again.
        checkOldest.setClickable(false);
        checkNewest.setOnClickListener(null);
        checkNewest.setClickable(false);
        checkByPopularity.setOnClickListener(null);
        checkByPopularity.setClickable(false);
        checkByPublishedTime.setOnClickListener(null);
        checkByPublishedTime.setClickable(false);
        checkByRelevance.setOnClickListener(null);
        checkByRelevance.setClickable(false);
        checkByDate.setOnClickListener(null);
        checkByDate.setClickable(false);
        TextView apply = view.findViewById(R.id.textview_apply);
        apply.setTypeface(multiStateTypeface);
        // Passes the values chosen so far; the dialog does not close itself, so the listener
        // decides whether to dismiss it.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onApply(SortOptionsDialog.this, sortField, sortOrder);
                }
            }
        });
        TextView dismiss = view.findViewById(R.id.textview_dismiss);
        dismiss.setTypeface(multiStateTypeface);
        // Only tells the listener; the dialog itself is passed so the host can dismiss it.
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismiss(SortOptionsDialog.this);
                }
            }
        });
        // Size the close icon to the height of the dismiss text.
        Rect bounds = new Rect();
        String sampleText = "yI\u06a9\u0627\u06cc";
        // The height of the sample string's bounds in the dismiss text's paint gives the icon
        // size, so the icon scales with that text's size.
        dismiss.getPaint().getTextBounds(sampleText, 0, sampleText.length(), bounds);
        Drawable icon = DrawableUtils.tintDrawable(getContext(), R.drawable.ic_close,
                R.attr.imageColor);
        // The icon is square; for example, bounds 30 pixels tall give a 30 by 30 icon.
        int iconSize = bounds.height();
        icon.setBounds(0, 0, iconSize, iconSize);
        String str = "    ";
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        // The span runs from index 1 up to, but not including, 3. It puts the icon over the second
        // and third spaces and leaves one space on each side as padding. setText then replaces the
        // dismiss text with just this icon.
        ssb.setSpan(new IconSpan(icon, DynamicDrawableSpan.ALIGN_BASELINE), 1, 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        dismiss.setText(ssb);
    }

    /**
     * Implemented by the hosting context; it receives the chosen codes on apply and the dialog on
     * dismiss.
     */
    public interface Listener {

        void onApply(SortOptionsDialog dialog, int sortField, int sortOrder);

        void onDismiss(SortOptionsDialog dialog);

    }

    // Draws the drawable vertically centered within the line.
    private class IconSpan extends ImageSpan {

        /**
         * The alignment is passed on to ImageSpan, but draw below sets the vertical position
         * itself.
         */
        IconSpan(Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float left, int top, int y,
                         int bottom, Paint paint) {
            // Centers the icon between top and bottom with integer division. For example, top 10,
            // bottom 50 and an icon 20 tall give 40/2 + 10 - 20/2 = 20. save and restore keep the
            // translation from affecting later drawing on the canvas.
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            canvas.save();
            int height = bottom - top;
            int transY = (height / 2 + top) - (rect.height() / 2);
            AppLogger.logWarning("bottom " + bottom + ", top " + top + ", height " + rect.height());
            canvas.translate(left, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

    }

}
