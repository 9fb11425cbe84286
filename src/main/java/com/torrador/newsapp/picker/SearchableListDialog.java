/*
 * Abstract picker dialog that lists SpinnerItem entries in a RecyclerView with an optional search
 * box and an optional submit button, and leaves row views and outcomes to the subclass through
 * PickerListener. The constructor stores the caller's list and preselects the entry whose value
 * matches selectedValue. onCreate builds the window, wires the search box to the adapter's filter
 * and attaches the adapter. The adapter keeps its own filtered copy while the outer list stays the
 * full source, so reported indexes refer to the full list. Without a submit button a row click
 * submits at once; with one, clicks only move the selection and the button reports it.
 */
package com.torrador.newsapp.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.ClearableEditText;
import com.torrador.newsapp.customviews.SpinnerItem;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.dialog2.SafeDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchableListDialog<T extends SpinnerItem> extends SafeDialog implements PickerListener<T> {

    private String title = "";
    private int iconResId = 0;
    /**
     * -1 and null mean nothing is selected, and onSubmit can receive these values from the submit
     * button.
     */
    private int selectedIndex = -1;
    private T selectedItem = null;

    private final List<T> items;
    private final LayoutInflater inflater;
    /**
     * Selection is tracked by value as well as by item; the row highlight compares against this
     * value, ignoring case.
     */
    private String selectedValue;

    public SearchableListDialog(Context context, final List<T> items, final String selectedValue) {
        super(context);
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.selectedValue = selectedValue;
        // Runs before onCreate, so the initial selection is known when rows first bind.
        selectInitialItem();
    }

    @Override
    public void cancel() {
        // super.cancel is not called, so back-key and outside-touch cancels reach onCancel, and
        // the dialog stays open unless the subclass dismisses it.
        onCancel(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // A transparent window background lets only the layout's own background show.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_searchable_list);

        final ItemAdapter adapter = new ItemAdapter();

        final Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());

        final ClearableEditText text = findViewById(R.id.search_box);
        text.setTypeface(typeface);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters from the full source list.
                adapter.getFilter().filter( s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed, clearing focus and hiding the keyboard; other
                // actions return false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    text.clearFocus();
                    ViewUtils.hideKeyboard(getOwnerActivity());
                    return true;
                }
                return false;
            }
        });

        text.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                adapter.getFilter().filter("");
            }
        });

        // Hiding the box leaves its listeners attached; the list stays unfiltered only because no
        // text can be typed.
        if (hasSearch()) {
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }

        final Button button = findViewById(R.id.button_submit);
        button.setTypeface(typeface);
        if (hasSubmitButton()) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmit(SearchableListDialog.this, selectedIndex, selectedItem);
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

        // title is read only here, so setDialogTitle must be called before the dialog is first
        // created.
        if (title != null) {
            final TextView textView = findViewById(R.id.text_title);
            textView.setText(title);
        }

        final TextView textView = findViewById(R.id.text_title);
        textView.setTypeface(typeface);

        if (iconResId != 0) {
            final ImageView imageView = findViewById(R.id.icon);
            imageView.setImageResource(iconResId);
        }

        // The icon acts as a close control and routes to onCancel like a back press.
        findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(SearchableListDialog.this);
            }
        });

        final RecyclerView recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Matching ignores case and skips null entries; with duplicate values the last match wins
     * because the loop does not stop. No match leaves index -1 and item null.
     */
    private void selectInitialItem() {
        if (items != null && selectedValue != null) {
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index) != null) {
                    if (selectedValue.equalsIgnoreCase(items.get(index).getValue())) {
                        selectedItem = items.get(index);
                        selectedIndex = index;
                    }
                }
            }
        }
    }

    /**
     * Returns this so calls can be chained before the dialog is shown.
     */
    public SearchableListDialog<T> setDialogTitle(final String title) {
        this.title = title;
        return this;
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder<T>> implements Filterable {

        /**
         * Shadows the dialog's list: this is the visible, filtered copy, while
         * SearchableListDialog.this.items stays the full source.
         */
        private final List<T> items = new ArrayList<>();

        private ItemFilter filter = new ItemFilter();

        ItemAdapter() {
            if (SearchableListDialog.this.items != null) {
                this.items.addAll(SearchableListDialog.this.items);
            }
        }

        public Filter getFilter() {
            return filter;
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(ItemViewHolder<T> holder, int position) {
            // index is the item's position in the full list, which is what the caller's list holds.
            final int index = SearchableListDialog.this.items.indexOf(items.get(position));
            final T item = items.get(position);
            ((PickerListener<T>) SearchableListDialog.this).bindViewHolder(getContext(), holder, item);
            if (hasSubmitButton()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position and oldIndex are positions in the filtered list, which is what
                        // notifyItemChanged needs, unlike index. Example: filtering [A, B, C]
                        // leaves [B, C]; clicking C gives newIndex 1 but selectedIndex 2.
                        int newIndex = position;
                        int oldIndex = items.indexOf(selectedItem);
                        // Updating selectedValue is what moves the highlight, since bind compares
                        // values when the two rows are rebound.
                        selectedValue = item.getValue();
                        selectedItem = item;
                        // indexOf matches by equals, so with equal duplicate items the first one's
                        // index is reported.
                        selectedIndex = index;
                        notifyItemChanged(newIndex);
                        notifyItemChanged(oldIndex);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmit(SearchableListDialog.this, index, item);
                    }
                });
            }
            // Every row whose value equals selectedValue, ignoring case, is drawn as selected.
            holder.bind(getContext(), selectedValue != null && selectedValue.equalsIgnoreCase(item.getValue()));
        }

        @Override
        public ItemViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            return ((PickerListener<T>) SearchableListDialog.this).createViewHolder(getContext(), inflater, parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items == null? 0 : items.size();
        }

        /**
         * A null or empty query restores the full list; otherwise an item is kept when its label,
         * or failing that its subtitle, contains the query, case-sensitively. Example: the query
         * "ew" keeps the label "News" but not "NEWS".
         */
        private void filterItems(final String s) {
            final List<T> filteredItems = new ArrayList<>();

            if (SearchableListDialog.this.items != null) {
                if (s == null || s.length() == 0) {
                    filteredItems.addAll(SearchableListDialog.this.items);
                } else {
                    for (T item : SearchableListDialog.this.items) {
                        if (item.getLabel() != null && item.getLabel().contains(s)) {
                            filteredItems.add(item);
                        } else if (item.getSubtitle() != null && item.getSubtitle().contains(s)) {
                            filteredItems.add(item);
                        }
                    }
                }
            }

            // The list is refilled in place because the field is final.
            items.clear();
            items.addAll(filteredItems);

            notifyDataSetChanged();
        }

        // Filtering is done on the UI thread in publishResults.
        public class ItemFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Returning null works because publishResults ignores the results argument and
                // filters from the constraint itself.
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Trimming turns a whitespace-only query into an empty one, which shows
                // everything; "  ab " becomes "ab".
                final String filterString = constraint == null ? null : constraint.toString().trim();
                filterItems(filterString);
                notifyDataSetChanged();
            }

        }
    }

}
