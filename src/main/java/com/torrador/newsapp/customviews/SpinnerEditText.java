/*
 * Turns a text field into a drop-down selector. The field is made non-focusable and clickable and
 * shows a tinted icon at its right end; a tap opens a SearchableListDialog of the items. The
 * picker opens only after setItems has installed the click listener. Choosing an item writes its
 * label into the field, updates the right icon, records selectedItem and notifies the listener.
 * Only the searchable flag and the icon resource are written to SavedState; the items and the
 * selection are not.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.DrawableFactory;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.picker.ItemViewHolder;
import com.torrador.newsapp.picker.SearchableListDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class SpinnerEditText<T extends SpinnerItem> extends TextInputEditText {

    /**
     * Set by setSelectedItem or by a choice in the dialog. Its value is passed to the dialog so
     * the current item is preselected.
     */
    private T selectedItem = null;
    /**
     * Drawable resource for the right-end icon whenever no item icon replaces it; it defaults to
     * ic_arrow_down.
     */
    private int iconResId;
    private boolean searchable = false;

    List<T> items;
    /**
     * Labels in the same order as items, rebuilt by each setItems call.
     */
    String[] itemLabels;
    OnItemSelectedListener<T> itemSelectedListener;

    public SpinnerEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public SpinnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SpinnerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        getHint();
        setSelected(false);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpinnerEditText, 0, 0);
            // Index 0 of the SpinnerEditText styleable. A missing value falls back to the arrow,
            // the same default used when there are no attributes.
            iconResId = a.getResourceId(0, R.drawable.ic_arrow_down);
            a.recycle();
        }
        else {
            iconResId = R.drawable.ic_arrow_down;
        }

        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and puts the icon, tinted with the tertiary
        // text colour, on the right.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], DrawableUtils.tintDrawable(context, iconResId, R.attr.textColorTertiary), drawables[3]);
    }

    /**
     * Reapplies the flag and the icon, and sets the input type to the no-suggestions flag alone.
     * Used after a state restore and when a chosen item has no icon of its own.
     */
    private void restoreState(boolean searchable, int iconResId) {
        this.searchable = searchable;
        this.iconResId = iconResId;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], DrawableUtils.tintDrawable(getContext(), iconResId, R.attr.textColorTertiary), drawables[3]);
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * Runs on every draw, so a later setFocusable(true) from outside is undone at the next frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Not editable by keyboard; taps open the picker instead
        setFocusable(false);
        setClickable(true);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state coming from onSaveInstanceState below; super receives only
        // its own nested state.
        SpinnerEditText.SavedState savedState = (SpinnerEditText.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        restoreState(savedState.searchable, savedState.iconResId);
        // Requests a new layout and redraw so the restored right icon is measured and drawn.
        requestLayout();
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SpinnerEditText.SavedState savedState = new SpinnerEditText.SavedState(superState);

        savedState.searchable = searchable;
        savedState.iconResId = iconResId;
        return savedState;
    }

    /**
     * A null list throws on size(). Each call installs a new click listener, and that listener
     * reads the items field at tap time.
     */
    public void setItems(final List<T> items) {
        this.items = items;

        itemLabels = new String[this.items.size()];

        int i = 0;
        for (T item : this.items) {
            itemLabels[i] = (item.getLabel());
            i++;
        }

        showPicker();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Sets the text from the item's label without notifying the listener or changing the right
     * icon; a null item throws.
     */
    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
        setText(selectedItem.getLabel());
    }

    /**
     * Read when the dialog asks for it, so a change affects the next opening.
     */
    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T selectedItem, int position);
    }

    /**
     * Writes searchable as 1 or 0, then the icon id, after the superclass state. The Parcel
     * constructor must read them back in the same order.
     */
    private static class SavedState extends BaseSavedState {

        boolean searchable;
        int iconResId;

        private SavedState(Parcel source) {
            super(source);
            searchable = source.readInt() != 0;
            iconResId = source.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(searchable ? 1 : 0);
            out.writeInt(iconResId);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SpinnerEditText.SavedState createFromParcel(Parcel in) {
                return new SpinnerEditText.SavedState(in);
            }

            @Override
            public SpinnerEditText.SavedState[] newArray(int size) {
                return new SpinnerEditText.SavedState[size];
            }
        };
    }

    /**
     * Row for the dialog, built from layout_item_list. bind shows selection by calling setSelected
     * on the row and both texts.
     */
    private class SpinnerItemViewHolder extends ItemViewHolder<T> {

        private TextView titleView;
        private ImageView iconView;
        private TextView subtitleView;

        public SpinnerItemViewHolder(Context context, View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            iconView = itemView.findViewById(R.id.icon);
            subtitleView = itemView.findViewById(R.id.subtitle);

            titleView.setTypeface(TypefaceUtils.getDefaultTypeface(context));
            subtitleView.setTypeface(TypefaceUtils.getDefaultTypeface(context));
            itemView.setBackground(DrawableFactory.createStateColorBackground(context));
        }

        /**
         * Item drawables are used only when exactly four are given, in left, top, right, bottom
         * order, each at its intrinsic size. A null or empty subtitle hides
         * the subtitle row. A missing icon falls back to a tinted checkmark.
         */
        public void bindItem(Context context, T item) {
            titleView.setText(item.getLabel());
            Drawable[] drawables = item.getDrawables();
            if (drawables != null && drawables.length == 4) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
            else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (!StringUtils.isNullOrEmpty(item.getSubtitle())) {
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(item.getSubtitle());
            }
            else {
                subtitleView.setVisibility(GONE);
            }

            if (item.getIconResId() != null) {
                iconView.setImageDrawable(DrawableUtils.tintDrawable(context, item.getIconResId(), R.attr.textColorTertiary));
            }
            else {
                iconView.setImageDrawable(DrawableUtils.tintDrawable(context, R.drawable.ic_checkmark, R.attr.textColorTertiary));
            }
        }

        @Override
        public void bind(Context context, boolean isSelected) {
            itemView.setSelected(isSelected);
            titleView.setSelected(isSelected);
            subtitleView.setSelected(isSelected);
        }
    }

    /**
     * Each tap builds a new dialog from the current items, with the selected item's value for
     * preselection, or null when nothing has been chosen yet.
     */
    private void showPicker() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SearchableListDialog<T> searchableSpinner = new SearchableListDialog<T>(getContext(), SpinnerEditText.this.items, selectedItem == null ? null : selectedItem.getValue()) {
                    @Override
                    public boolean hasSubmitButton() {
                        return false;
                    }

                    @Override
                    public boolean hasSearch() {
                        // Evaluated when the dialog asks, so it reflects the searchable flag at
                        // that moment.
                        return searchable;
                    }

                    @Override
                    public ItemViewHolder<T> createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
                        return new SpinnerItemViewHolder(context, inflater.inflate(R.layout.layout_item_list, parent, false));
                    }

                    @Override
                    public void bindViewHolder(Context context, ItemViewHolder<T> holder, T item) {
                        ((SpinnerItemViewHolder) holder).bindItem(context, item);
                    }

                    @Override
                    public void onSubmit(final SearchableListDialog<T> dialog, int position, final T data) {
                        setText(data.getLabel());
                        Drawable[] drawables = data.getDrawables();
                        if (drawables != null && drawables.length == 4) {
                            // Unlike the intrinsic-bounds variant, setCompoundDrawables keeps each
                            // drawable's existing bounds. The item's four drawables replace all
                            // sides before the right icon is considered.
                            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                        }

                        // An item icon takes over the right slot. Otherwise restoreState puts the
                        // default icon back, undoing an icon set by an earlier choice.
                        if (data.getIconResId() != null) {
                            Drawable[] spinnerDrawables = getCompoundDrawables();
                            setCompoundDrawablesWithIntrinsicBounds(spinnerDrawables[0], spinnerDrawables[1], DrawableUtils.tintDrawable(getContext(), data.getIconResId(), R.attr.textColorTertiary), spinnerDrawables[3]);
                        }
                        else {
                            restoreState(searchable, iconResId);
                        }

                        // Recorded before the listener runs, so getSelectedItem inside the
                        // callback already returns the new item.
                        selectedItem = data;
                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemSelected(data, position);
                        }

                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(final SearchableListDialog<T> dialog) {
                        dialog.dismiss();
                    }
                };

                // The parent TextInputLayout's hint takes precedence over the field's own hint.
                // For example, a parent hint "City" gives the instruction string plus " City".
                CharSequence dialogTitle = SpinnerEditText.this.getHint();
                ViewParent parent = SpinnerEditText.this.getParent();

                if (parent != null && parent instanceof TextInputLayout) {
                    dialogTitle = ((TextInputLayout) parent).getHint();
                }

                // If the parent's hint is null, the else branch re-reads the field's own hint.
                // With no hint in either place, the title is the instruction string alone.
                if (dialogTitle != null) {
                    dialogTitle = getResources().getString(R.string.view_spinner_choose_instruction) + " " + dialogTitle;
                }
                else {
                    CharSequence ownHint = SpinnerEditText.this.getHint();
                    dialogTitle = getResources().getString(R.string.view_spinner_choose_instruction) + (ownHint != null ? " " + ownHint : "");
                }

                searchableSpinner.setDialogTitle(dialogTitle.toString());
                searchableSpinner.show();
            }
        });
    }
}
