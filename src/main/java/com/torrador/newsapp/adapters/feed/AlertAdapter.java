/*
 * Shows a list of user alerts that can be narrowed by a name query and from which alerts can be
 * deleted. setItems and refresh replace the full list in items, and every change then goes through
 * applyFilter. applyFilter rebuilds filteredItems, the id-ordered SortedList the RecyclerView
 * actually draws. A delete tap records the alert's id in clickedIds, so that alert stays hidden,
 * and only then is the caller's listener told. The last query is kept in query so later reloads
 * reuse it.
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
import com.torrador.newsapp.model.dto.UserAlert;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AlertAdapter extends RecyclerView.Adapter<AlertViewHolder> implements Filterable {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * The visible subset of items, kept sorted by comparator; its callback forwards each insert,
     * remove and change to this adapter.
     */
    private final SortedList<UserAlert> filteredItems;
    /**
     * Every loaded alert, before filtering.
     */
    private final List<UserAlert> items;
    private final Comparator<UserAlert> comparator;
    /**
     * Ids whose delete icon was tapped; nothing here clears it, so such alerts stay hidden even if
     * setItems brings them back.
     */
    private final List<Integer> clickedIds = new ArrayList<>();
    private final OnDeleteClickListener listener;
    private NewsFilter filter;
    /**
     * The last query given to applyFilter; null or empty means no filtering by name.
     */
    private String query = null;

    public AlertAdapter(Context context, OnDeleteClickListener listener) {
        super();

        inflater = LayoutInflater.from(context);
        this.context = context;

        // Puts null before any alert, then orders by ascending id, e.g. ids 7 and 2 give 2 then 7.
        comparator = new Comparator<UserAlert>() {
            @Override
            public int compare(UserAlert o1, UserAlert o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o1 == null) {
                    return -1;
                } else if (o2 == null) {
                    return 1;
                } else {
                    return o1.getId() < o2.getId() ? -1 : (o1.getId() == o2.getId() ? 0 : 1);
                }
            }
        };

        items = new ArrayList<>();

        filteredItems = new SortedList<>(UserAlert.class, new SortedListAdapterCallback<UserAlert>(AlertAdapter.this) {
            @Override
            public int compare(UserAlert o1, UserAlert o2) {
                return comparator.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(UserAlert oldItem, UserAlert newItem) {
                // Contents count as equal only when both id and name match, so a renamed alert is
                // redrawn.
                return (oldItem == null && newItem == null) ||
                        (oldItem != null && newItem != null &&
                                ValueEquality.equalsInteger(oldItem.getId(), newItem.getId())
                                && ValueEquality.equalsString(oldItem.getName(), newItem.getName()));
            }

            @Override
            public boolean areItemsTheSame(UserAlert item1, UserAlert item2) {
                // Identity is the id alone; SortedList uses it to update a row rather than
                // duplicate it when the same alert is added again.
                return ValueEquality.equalsInteger(item1.getId(), item2.getId());
            }
        });

        this.filter = new NewsFilter();

        this.listener = listener;
    }

    public void refresh() {
        // With the loaded list emptied, the filter pass removes every visible row.
        items.clear();
        applyFilter(query);
    }

    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    /**
     * The number of alerts loaded, whatever the filter shows; what the alert limit is checked
     * against.
     */
    public Integer getAlertCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public void setItems(List<UserAlert> items) {
        this.items.clear();
        this.items.addAll(items);
        applyFilter(query);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.news_list_item, parent, false);
        return new AlertViewHolder(context, itemView);
    }

    /**
     * Works out the set of ids to show first, then reconciles filteredItems against that set
     * inside one batch.
     */
    private void applyFilter(String query) {
        this.query = query;

        if (items != null) {
            List<Integer> ids = new ArrayList<>();

            // Collect ids of items not yet clicked that match the query
            for (int i = 0; i < items.size(); i++) {
                if (!ValueEquality.containsInteger(items.get(i).getId(), clickedIds)) {
                    // Matching is a case-sensitive substring test on the name, e.g. query "Oil"
                    // matches "Crude Oil" but not "crude oil".
                    if (this.query == null || this.query.length() == 0) {
                        ids.add(items.get(i).getId());
                    } else if (items.get(i).getName().contains(this.query)) {
                        ids.add(items.get(i).getId());
                    }
                }
            }

            // Batching merges the removals and additions into fewer adapter notifications; the
            // finally block ends the batch even if an exception is thrown.
            filteredItems.beginBatchedUpdates();
            try {
                // Walks backwards so removing index i does not shift the entries still to be
                // checked.
                for (int i = filteredItems.size() - 1; i >= 0; i--) {
                    if (!ValueEquality.containsInteger(filteredItems.get(i).getId(), ids)) {
                        filteredItems.removeItemAt(i);
                    }
                }

                // Adding an alert that is already present updates that row instead of inserting a
                // second copy.
                for (UserAlert entity : items) {
                    if (ValueEquality.containsInteger(entity.getId(), ids)) {
                        if (StringUtils.isNullOrEmpty(this.query)) {
                            filteredItems.add(entity);
                        } else if (entity.getName().contains(this.query)) {
                            filteredItems.add(entity);
                        }
                    }
                }
            } finally {
                filteredItems.endBatchedUpdates();
            }
        } else {
            filteredItems.clear();
        }
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {
        final UserAlert item = filteredItems.get(position);

        holder.bind(item, new OnDeleteClickListener() {
            @Override
            public void onDeleteClick(UserAlert entity) {
                // The id is recorded and the list refiltered before the outer listener runs, so
                // the tapped row disappears at once.
                if (!clickedIds.contains(entity.getId())) {
                    clickedIds.add(entity.getId());
                }

                applyFilter(query);

                listener.onDeleteClick(entity);
            }
        });
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(UserAlert category);
    }

    /**
     * Does no background work; publishResults applies the trimmed constraint as the new query on
     * the main thread.
     */
    public class NewsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            applyFilter(constraint == null ? null : constraint.toString().trim());

            notifyDataSetChanged();
        }
    }
}
