/*
 * Shows Story rows that can be searched by title, dismissed and bookmarked. setItems keeps the
 * full list in items, and applyQuery filters it by the current query and the dismissed ids, then
 * syncs the result into the SortedList that drives the RecyclerView notifications. Bookmark
 * toggles go into checkedStates and take precedence over each story's own value, while dismissals
 * go into excludedIds. Neither collection is cleared by setItems, so dismissed stories stay hidden
 * and toggles stay in effect when new data arrives. SearchFilter hands its constraint to
 * applyQuery when results are published.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.comparison.ValueEquality;
import com.torrador.newsapp.model.dto.Story;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterableSelectAdapter extends RecyclerView.Adapter<NewsItemViewHolder> implements Filterable {
    private final ItemEventListener listener;
    private final LayoutInflater inflater;
    private final Context context;

    /**
     * The background step does no matching and returns no results; the trimmed constraint is
     * applied in publishResults instead, and a null constraint clears the query so every story
     * that has not been dismissed is shown.
     */
    public class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            applyQuery(constraint == null ? null : constraint.toString().trim());
            // SortedList has already sent fine-grained change events inside applyQuery, and this
            // call additionally forces every visible row to rebind.
            notifyDataSetChanged();
        }
    }

    /**
     * Besides serving the owner, this interface is reused per row: onBindViewHolder gives each
     * holder a wrapper that updates adapter state before it forwards the event.
     */
    public interface ItemEventListener {
        void onItemClick(View view, Story item);
        void onItemDismissed(Story item);
        void onItemCheckedChange(Story item, boolean selected);
    }

    /**
     * Bookmark state chosen by the user, keyed by story id; an entry here wins over the story's
     * getExtraNames() value in isChecked.
     */
    private final Map<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * Ids dismissed through the row menu. Each id is stored once, and nothing in this class
     * removes one.
     */
    private final List<Integer> excludedIds = new ArrayList<>();
    private final Comparator<Story> comparator;
    /**
     * Last applied search text; null or empty means no title filter.
     */
    private String query = null;

    /**
     * Unfiltered copy of the last setItems list, which is the source every applyQuery pass filters
     * from.
     */
    private final List<Story> items;
    /**
     * The rows actually shown. Its callback forwards inserts, removals and changes to this
     * adapter, so position lookups must go through it, not through items.
     */
    private final SortedList<Story> differ;

    @Override
    public Filter getFilter() {
        return searchFilter;
    }

    private SearchFilter searchFilter;

    public FilterableSelectAdapter(Context context, ItemEventListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Orders by id ascending with nulls first, so the display order ignores the order given to
        // setItems; for example, ids 7, 3, 5 are shown as 3, 5, 7.
        this.comparator = new Comparator<Story>() {
            @Override
            public int compare(Story o1, Story o2) {
                if (o1 == null && o2 == null)
                    return 0;
                if (o1 == null)
                    return -1;
                if (o2 == null)
                    return 1;
                return (o1.getId() < o2.getId()) ? -1 : ((o1.getId() == o2.getId()) ? 0 : 1);
            }
        };

        this.items = new ArrayList<>();
        this.differ = new SortedList<>(Story.class, new SortedListAdapterCallback<Story>(this) {
            @Override
            public int compare(Story o1, Story o2) {
                return comparator.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(Story oldItem, Story newItem) {
                // Checked state is part of the contents, so re-adding a story whose bookmark state
                // differs is reported as a change and its row is rebound.
                return oldItem == null && newItem == null || (oldItem != null && newItem != null
                        && ValueEquality.areEqual(oldItem.getId(), newItem.getId())
                        && ValueEquality.areEqual(oldItem.getTitle(), newItem.getTitle())
                        && ValueEquality.areEqual(isChecked(oldItem), isChecked(newItem)));
            }

            @Override
            public boolean areItemsTheSame(Story item1, Story item2) {
                // Matching by id lets SortedList.add replace a row already shown for the same
                // story instead of inserting a duplicate.
                return ValueEquality.areEqual(item1.getId(), item2.getId());
            }

        });

        this.searchFilter = new SearchFilter();

        this.listener = listener;
    }

    /**
     * The user's toggle in checkedStates wins when present; otherwise the story's own
     * getExtraNames() value is used.
     */
    private boolean isChecked(Story item) {
        if (checkedStates.containsKey(item.getId())) {
            Boolean isChecked = checkedStates.get(item.getId());
            if (isChecked != null)
                return isChecked;
        }
        return item.getExtraNames();
    }

    @Override
    public int getItemCount() {
        return differ.size();
    }

    @Override
    public NewsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsItemViewHolder(this.context, inflater.inflate(R.layout.template_news_list_item2, parent, false));
    }

    /**
     * The number of tags given by the last setItems call, whatever the query or dismissals.
     */
    public int getTagCount() {
        return items.size();
    }

    /**
     * Copies the caller's list, then reapplies the current query so that an active search and
     * earlier dismissals still hold for the new data.
     */
    public void setItems(List<Story> items) {
        this.items.clear();
        this.items.addAll(items);
        applyQuery(this.query);
    }

    /**
     * First collects the ids that pass both filters, then brings the SortedList in line with them
     * inside one batch. For example, with query "oil" and title "Crude oil" the story is kept, but
     * "Oil price" is dropped because String.contains is case-sensitive.
     */
    private void applyQuery(String query) {
        this.query = query;
        if (this.items != null) {
            List<Integer> filtered = new ArrayList<>();
            for (int i = 0; i < this.items.size(); i++) {
                // if not exists in excluded items
                if (!ValueEquality.contains(this.items.get(i).getId(), excludedIds)) {
                    // An empty query, including one that was only whitespace before SearchFilter
                    // trimmed it, shows every story that has not been dismissed.
                    if (this.query == null || this.query.length() == 0) {
                        filtered.add(this.items.get(i).getId());
                    } else {
                        // search in title
                        if (this.items.get(i).getTitle().contains(this.query))
                            filtered.add(this.items.get(i).getId());
                    }
                }
            }

            // Batching merges the removals and additions into fewer adapter notifications, and the
            // finally block ends the batch even if a step throws.
            differ.beginBatchedUpdates();
            try {
                // Walking from the end means removing index i never shifts an index that has not
                // been visited yet.
                for (int i = differ.size() - 1; i >= 0; i--) {
                    if (!ValueEquality.contains(differ.get(i).getId(), filtered))
                        differ.removeItemAt(i);
                }

                // Adds in items order and lets SortedList place each story by id. A story that is
                // already shown is replaced, and a change is reported only when its contents
                // differ.
                for (Story item : this.items) {
                    if (ValueEquality.contains(item.getId(), filtered)) {
                        if (StringUtils.isNullOrEmpty(this.query))
                            differ.add(item);
                        else {
                            // search in title
                            if (item.getTitle().contains(this.query))
                                differ.add(item);
                        }
                    }
                }
            } finally {
                differ.endBatchedUpdates();
            }
        } else {
            differ.clear();
        }
    }

    @Override
    public void onBindViewHolder(NewsItemViewHolder holder, int position) {
        // The holder receives the effective checked state, so a user toggle is shown even when the
        // story's own value disagrees.
        final Story item = differ.get(position);
        holder.bind(item, isChecked(item), new ItemEventListener() {
            @Override
            public void onItemClick(View view, Story item) {
                listener.onItemClick(view, item);
            }

            @Override
            public void onItemCheckedChange(Story item, boolean selected) {
                // The override is stored before the owner is told, and the row is then rebound so
                // its bookmark icon flips.
                checkedStates.put(item.getId(), selected);
                listener.onItemCheckedChange(item, selected);
                // The adapter position is read when the click happens, not when the row was bound,
                // so it stays correct after the list has shifted.
                notifyItemChanged(holder.getAdapterPosition());
            }

            @Override
            public void onItemDismissed(Story item) {
                // The check keeps each dismissed id in the list only once.
                if (!excludedIds.contains(item.getId()))
                    excludedIds.add(item.getId());
                // Reapplying the current query removes the dismissed row through SortedList before
                // the owner hears of the dismissal.
                applyQuery(FilterableSelectAdapter.this.query);
                listener.onItemDismissed(item);
            }
        });
    }
}
