/*
 * Shows news sources in a RecyclerView backed by a SortedList, ordered by descending id and then
 * url. setItems stores the full list, and applyQuery syncs sortedItems with the sources whose url
 * contains the query, inside a batched update whose callback sends change notifications to this
 * adapter. Expanded and selected flags are kept per title in two maps, and each falls back to the
 * source's read or starred value until the user changes it.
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
import com.torrador.newsapp.model.dto.NewsSource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsSourceAdapter extends RecyclerView.Adapter<NewsSourceViewHolder> implements Filterable {
    private final NewsSourceListener listener;
    private final Context context;
    private final LayoutInflater inflater;

    private String query = null;

    /**
     * Keyed by title, so sources that share a title share these flags. A stored value overrides
     * isRead or isStarred.
     */
    private final Map<String, Boolean> expandedStates = new HashMap<>();
    private final Map<String, Boolean> selectedStates = new HashMap<>();

    private NewsSourceFilter filter;

    /**
     * Full unfiltered list from the last setItems call, which applyQuery filters.
     */
    private final List<NewsSource> items;
    private final SortedList<NewsSource> sortedItems;
    private final Comparator<NewsSource> itemComparator;

    /**
     * Constructor
     */
    public NewsSourceAdapter(Context context, NewsSourceListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Puts nulls first, then higher ids first; equal ids fall back to url order, with non-null
        // urls before null ones. For example, ids 5 and 3 put 5 first, and two sources with id 2
        // and urls "a" and "b" put "a" first.
        itemComparator = new Comparator<NewsSource>() {
            @Override
            public int compare(NewsSource lhs, NewsSource rhs) {
                if (lhs != null || rhs != null) {
                    if (lhs == null) {
                        return -1;
                    }

                    if (rhs == null) {
                        return 1;
                    }

                    if (lhs.getId() > rhs.getId()) {
                        return -1;
                    }

                    if (lhs.getId() < rhs.getId()) {
                        return 1;
                    }

                    if (lhs.getUrl() != null || rhs.getUrl() != null) {
                        if (lhs.getUrl() == null) {
                            return 1;
                        }

                        if (rhs.getUrl() == null) {
                            return -1;
                        }

                        return lhs.getUrl().compareTo(rhs.getUrl());
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }
        };
        items = new ArrayList<>();

        // SortedListAdapterCallback turns each SortedList insert, removal, move and change into
        // the matching notify call on this adapter.
        sortedItems = new SortedList<>(NewsSource.class, new SortedListAdapterCallback<NewsSource>(this) {
            @Override
            public int compare(NewsSource o1, NewsSource o2) {
                return NewsSourceAdapter.this.itemComparator.compare(o1, o2);
            }

            // Contents match when title, url and the looked-up expanded and selected states are
            // equal; a false result makes the SortedList report the row as changed.
            @Override
            public boolean areContentsTheSame(NewsSource oldItem, NewsSource newItem) {
                return (oldItem == null && newItem == null)
                        || (oldItem != null && newItem != null &&
                        ValueEquality.equalsString(oldItem.getTitle(), newItem.getTitle())
                        && ValueEquality.equalsString(oldItem.getUrl(), newItem.getUrl())
                        && ValueEquality.equalsBoolean(isExpanded(oldItem), isExpanded(newItem))
                        && ValueEquality.equalsBoolean(isSelected(oldItem), isSelected(newItem)));
            }

            // Identity is the title alone, which is also the key for both state maps and for
            // removal in applyQuery.
            @Override
            public boolean areItemsTheSame(NewsSource oldItem, NewsSource newItem) {
                return ValueEquality.equalsString(oldItem.getTitle(), newItem.getTitle());
            }
        });

        filter = new NewsSourceFilter();

        this.listener = listener;
    }

    @Override
    public NewsSourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsSourceViewHolder(this.context, inflater.inflate(R.layout.item_article_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final NewsSourceViewHolder holder, int position) {
        // The wrapper records each state change in the maps before passing it to the outer
        // listener, then redraws the row so bind sees the new value.
        final NewsSource item = sortedItems.get(position);
        holder.bind(item, isExpanded(item), isSelected(item), new NewsSourceListener() {
            @Override
            public void onItemClick(View view, NewsSource item) {
                listener.onItemClick(view, item);
            }

            @Override
            public void onSelectedChange(NewsSource item, boolean newState) {
                // save item selected state
                selectedStates.put(item.getTitle(), newState);

                listener.onSelectedChange(item, newState);

                // notify change
                NewsSourceAdapter.this.notifyItemChanged(holder.getAdapterPosition());
            }

            @Override
            public void onExpandedChange(NewsSource item, boolean newState) {
                // save item expanded state
                expandedStates.put(item.getTitle(), newState);

                listener.onExpandedChange(item, newState);

                // notify change
                NewsSourceAdapter.this.notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    /**
     * The stored state for the title wins; with none stored, the source's isRead value is used.
     */
    private boolean isExpanded(NewsSource item) {
        Boolean state = null;
        if (expandedStates.containsKey(item.getTitle())) {
            state = expandedStates.get(item.getTitle());
        }

        if (state == null) {
            state = item.isRead();
        }
        return state;
    }

    /**
     * Uses the same rule as isExpanded, falling back to isStarred.
     */
    private boolean isSelected(NewsSource item) {
        Boolean state = null;
        if (selectedStates.containsKey(item.getTitle())) {
            state = selectedStates.get(item.getTitle());
        }

        if (state == null) {
            state = item.isStarred();
        }
        return state;
    }

    public void setItems(List<NewsSource> items) {
        this.items.clear();
        this.items.addAll(items);
        // Re-applies the stored query so the new list appears already filtered.
        applyQuery(this.query);
    }

    @Override
    public int getItemCount() {
        return this.sortedItems.size();
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    /**
     * Matching is a case-sensitive contains on the url, and a null or empty query keeps every
     * item. For example, query "rss" keeps a source whose url contains "rss" and drops one whose
     * url is null.
     */
    private void applyQuery(String query) {
        this.query = query;

        if (this.items != null) {
            // Collects the titles of the matching items; entries in sortedItems whose title is not
            // in this list are removed below.
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < this.items.size(); i++) {
                if (this.query == null || this.query.length() == 0 || (items.get(i).getUrl() != null && items.get(i).getUrl().contains(this.query))) {
                    titles.add(this.items.get(i).getTitle());
                }
            }

            // turn on batching
            this.sortedItems.beginBatchedUpdates();
            // Batching merges the removals and adds into fewer notifications, and
            // endBatchedUpdates in finally flushes them even if an exception is thrown.
            try {
                // remove elements not present in items list
                for (int i = this.sortedItems.size() - 1; i >= 0; i--) {
                    // The loop runs from the end, so removing an entry doesn't shift the indices
                    // still to be visited.
                    if (!ValueEquality.containsString(this.sortedItems.get(i).getTitle(), titles)) {
                        this.sortedItems.removeItemAt(i);
                    }
                }

                // check each item and update if needed
                for (NewsSource item : this.items) {
                    // Adding an item the SortedList already holds with the same id and url
                    // replaces it instead of duplicating it, so re-adding every match refreshes
                    // the existing rows.
                    if (StringUtils.isNullOrEmpty(this.query)) {
                        this.sortedItems.add(item);
                    } else {
                        if (item.getUrl() != null && item.getUrl().contains(this.query)) {
                            this.sortedItems.add(item);
                        }
                    }
                }
            } finally {
                // turn off batching
                this.sortedItems.endBatchedUpdates();
            }
        } else {
            this.sortedItems.clear();
        }
    }

    /**
     * Follows the same pattern as SectionFilter: performFiltering does nothing, and
     * publishResults, run on the main thread, trims the text and applies it directly.
     */
    public class NewsSourceFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            String query = charSequence == null ? null : charSequence.toString().trim();

            applyQuery(query);

            // notify the changes
            notifyDataSetChanged();
        }
    }

    /**
     * A contract that provides method to react to item clicks
     */
    public interface NewsSourceListener {
        /**
         * Selection and expansion callbacks pass the new state, which the adapter has already
         * stored by the time they are called.
         */
        void onItemClick(View view, NewsSource item);
        void onSelectedChange(NewsSource item, boolean newState);
        void onExpandedChange(NewsSource item, boolean newState);
    }
}
