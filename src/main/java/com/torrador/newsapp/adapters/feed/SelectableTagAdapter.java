/*
 * Shows tags as a checkable list kept sorted by name and filtered by a text query, with the
 * selection held in a map keyed by tag id. The source list is copied once, applyQuery rebuilds the
 * SortedList from it for each query, and the SortedList callback forwards its changes to this
 * adapter. Row clicks ask SelectionCallback whether a tag may be selected or deselected, and only
 * then change the map and redraw all rows. hideAllItems and showAllItems only switch whether
 * unchecked rows are enabled; no row is removed.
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
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.TagItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableTagAdapter extends RecyclerView.Adapter<CheckableItemViewHolder> implements Filterable {

    /**
     * Consulted on every row click; with no callback set, no click changes the selection.
     */
    public interface SelectionCallback {
        boolean canSelect(TagItem tagItem);
        boolean canDeselect(TagItem tagItem);
    }

    private final Context context;
    private final List<TagItem> items;
    private final SortedList<TagItem> sortedList;
    /**
     * Puts null tags first, then tags with a null name, then orders by String.compareTo, which is
     * case-sensitive on UTF-16 units, so "B" sorts before "a".
     */
    private final Comparator<TagItem> comparator = new Comparator<TagItem>() {
        @Override
        public int compare(TagItem t0, TagItem t1) {
            if (t0 == null && t1 == null) {
                return 0;
            }
            if (t0 == null) {
                return -1;
            }
            if (t1 == null) {
                return 1;
            }
            if (t0.getName() == null && t1.getName() == null) {
                return 0;
            }
            if (t0.getName() == null) {
                return -1;
            }
            if (t1.getName() == null) {
                return 1;
            }
            return t0.getName().compareTo(t1.getName());
        }
    };
    private final SelectionCallback selectionCallback;

    /**
     * Only true values are stored and deselecting removes the key, so a missing key means
     * unselected.
     */
    private final Map<Integer, Boolean> selectedIds = new HashMap<>();

    private boolean showAllItems = true;
    private String searchQuery = null;
    private ItemFilter filter = new ItemFilter();

    public SelectableTagAdapter(Context context, List<TagItem> tagItems, SelectionCallback selectionCallback) {
        this.context = context;
        this.selectionCallback = selectionCallback;
        // areContentsTheSame includes the selection state, so a tag whose selection changed counts
        // as changed content.
        sortedList = new SortedList<TagItem>(TagItem.class, new SortedListAdapterCallback<TagItem>(this) {
            @Override
            public int compare(TagItem t0, TagItem t1) {
                return comparator.compare(t0,t1);
            }

            @Override
            public boolean areContentsTheSame(TagItem t0, TagItem t1) {
                if (t0 == null && t1 == null) {
                    return true;
                }
                return t0 != null && t1 != null && ValueEquality.areEqual(t0.getId(), t1.getId()) && ValueEquality.areEqual(t0.getName(), t1.getName()) && ValueEquality.areEqual(isSelected(t0), isSelected(t1)) && ValueEquality.areEqual(t0.getFullName(), t1.getFullName());
            }

            @Override
            public boolean areItemsTheSame(TagItem t0, TagItem t1) {
                return ValueEquality.areEqual(t0.getId(), t1.getId());
            }
        });

        // The items are copied into a new list, so later additions or removals in the caller's
        // list do not reach the adapter; applyQuery with the initial null query then loads every
        // tag.
        items = new ArrayList<>();
        items.clear();
        items.addAll(tagItems);
        applyQuery(searchQuery);
    }

    /**
     * Redraws all rows; while showAllItems is false, each unchecked row's box is disabled.
     */
    public void hideAllItems() {
        showAllItems = false;
        notifyDataSetChanged();
    }

    public void showAllItems() {
        showAllItems = true;
        notifyDataSetChanged();
    }

    public class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The query is trimmed, so spaces around it do not affect matching; a null constraint
            // shows every tag.
            String query = constraint == null ? null : constraint.toString().trim();
            applyQuery(query);
            SelectableTagAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private boolean isSelected(TagItem tagItem) {
        if (selectedIds.containsKey(tagItem.getId())) {
            Boolean isSelected = selectedIds.get(tagItem.getId());
            return isSelected == null ? false : isSelected;
        }
        return false;
    }

    @Override
    public CheckableItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckableItemViewHolder(context , LayoutInflater.from(context).inflate(R.layout.tag_title_tag_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return sortedList.size();
    }

    @Override
    public void onBindViewHolder(final CheckableItemViewHolder holder, int position) {
        final TagItem tagItem = sortedList.get(position);

        // A missing key or a null value leaves the row unchecked.
        boolean adaChecked = false;
        if (selectedIds.containsKey(tagItem.getId())) {
            Boolean isSelected = selectedIds.get(tagItem.getId());
            if (isSelected != null) {
                adaChecked = isSelected;
            }
        }
        holder.bind(context, tagItem, adaChecked, showAllItems,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is re-read by its current position because filtering or sorting may
                // have moved rows since bind. NO_POSITION means the holder no longer has a position.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    TagItem tagItem = sortedList.get(position);
                    boolean adaChecked = false;
                    if (selectedIds.containsKey(tagItem.getId())) {
                        Boolean isSelected = selectedIds.get(tagItem.getId());
                        if (isSelected != null) {
                            adaChecked = isSelected;
                        }
                    }
                    // A checked tag is offered for deselection and an unchecked one for selection;
                    // on refusal nothing changes and no redraw happens.
                    if (adaChecked) {
                        boolean accept = selectionCallback != null && selectionCallback.canDeselect(tagItem);
                        AppLogger.logWarning("Adapter adaTag " + tagItem.getName() + " clicked. adaChecked? " + adaChecked + ", accept" + accept);
                        if (accept) {
                            selectedIds.remove(tagItem.getId());
                            // Rebinding every row refreshes the check mark; the SortedList itself
                            // is not touched, so the row order stays the same.
                            notifyDataSetChanged();
                        }
                    } else {
                        boolean accept = selectionCallback != null && selectionCallback.canSelect(tagItem);
                        AppLogger.logWarning("Adapter adaTag " + tagItem.getName() + " clicked. adaChecked? " + adaChecked + ", accept" + accept);
                        if (accept) {
                            selectedIds.put(tagItem.getId(), true);
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void applyQuery(String query) {
        searchQuery = query;
        // Clearing first makes each query start from an empty list, and the batch then sends one
        // combined change to the adapter.
        sortedList.clear();
        if (items != null) {
            // A null or empty query adds every tag.
            if (searchQuery == null || searchQuery.length() == 0) {
                sortedList.beginBatchedUpdates();
                try {
                    for (TagItem tagItem : items) {
                        sortedList.add(tagItem);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    sortedList.endBatchedUpdates();
                }
            } else {
                sortedList.beginBatchedUpdates();
                try {
                    // An item matches when its name or its full name contains the query
                    for (TagItem tagItem : items) {
                        // String.contains is case-sensitive: the query "old" matches "Gold" but
                        // not "GOLD". A null name or an empty full name is skipped rather than
                        // tested.
                        if ((tagItem.getName() != null && tagItem.getName().contains(searchQuery)) || (!StringUtils.isNullOrEmpty(tagItem.getFullName()) && tagItem.getFullName().contains(searchQuery))) {
                            sortedList.add(tagItem);
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    sortedList.endBatchedUpdates();
                }
            }
        }
    }
}
