/*
 * Lists PriceBar rows newest first under a header row that shows the history's last update time,
 * and remembers which rows the user expanded. setData stores the update time, replaces the sorted
 * bars and redraws. Each item row reads its bar at adapter position minus one and its expanded
 * flag from expandedStates. A row's click listener flips the flag for the row's current adapter
 * position, while TransactionViewHolder itself toggles the visible panel.
 */
package com.torrador.newsapp.adapters.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.torrador.newsapp.R;
import com.torrador.newsapp.market.dto.PriceBar;
import com.torrador.newsapp.market.dto.PriceHistory;
import com.torrador.newsapp.comparison.ValueEquality;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    private final SortedList<PriceBar> differ;
    private final Comparator<PriceBar> comparator;
    /**
     * Keyed by adapter position, with the header offset included, not by bar. A flag therefore
     * stays with the position when setData replaces the bars.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, Boolean> expandedStates = new HashMap<>();
    private Long timestamp = null;

    public QuoteAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // Orders by descending timestamp, with null first: a bar at time 2000 sorts above one at
        // 1000, and equal timestamps compare as 0.
        comparator = new Comparator<PriceBar>() {
            @Override
            public int compare(PriceBar s1, PriceBar s2) {
                if (s1 == null && s2 == null) return 0;
                if (s1 == null) return -1;
                if (s2 == null) return 1;

                if (s1.getTimestamp() > s2.getTimestamp())
                    return -1;
                else if (s1.getTimestamp() == s2.getTimestamp())
                    return 0;
                else
                    return 1;
            }
        };

        this.differ = new SortedList<>(PriceBar.class, new SortedListAdapterCallback<PriceBar>(this) {
            @Override
            public int compare(PriceBar o1, PriceBar o2) {
                return comparator.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(PriceBar oldItem, PriceBar newItem) {
                if (oldItem == null && newItem == null) return true;
                if (oldItem == null || newItem == null) return false;
                // A bar is the same item when the timestamps match, and counts as unchanged only
                // when its close price also matches.
                return ValueEquality.areEqual(Long.valueOf(oldItem.getTimestamp()), Long.valueOf(newItem.getTimestamp())) &&
                        ValueEquality.areEqual(Long.valueOf(oldItem.getClosePrice()), Long.valueOf(newItem.getClosePrice()));
            }

            @Override
            public boolean areItemsTheSame(PriceBar oldItem, PriceBar newItem) {
                return  ValueEquality.areEqual(Long.valueOf(oldItem.getTimestamp()), Long.valueOf(newItem.getTimestamp()));
            }
        });
    }

    public boolean hasItems() {
        return differ != null && differ.size() > 0;
    }

    private boolean isExpanded(int position) {
        // A missing key and a null value both mean collapsed.
        if (expandedStates.containsKey(position)) {
            Boolean expanded = expandedStates.get(position);
            if (expanded != null) {
                return expanded;
            }
        }
        return false;
    }

    public void setData(PriceHistory quote) {
        this.timestamp = quote.getLastUpdateTime();
        // Clearing first keeps bars from an earlier history out of the new list.
        differ.clear();
        differ.addAll(quote.getBars());
        // The callback's notices give list indices, without the header row's offset, and never
        // add or remove the header itself; the whole list was replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new DateViewHolder(context, inflater.inflate(R.layout.item_transaction, parent, false));
        return new TransactionViewHolder(context, inflater.inflate(R.layout.item_expanding, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DateViewHolder) {
            ((DateViewHolder) holder).bindDate(context, timestamp);
        }

        if (holder instanceof TransactionViewHolder) {
            // The header takes position 0, so adapter position 4 reads differ.get(3). The expanded
            // flag, by contrast, is looked up at the unshifted position 4.
            int realPosition = position - 1;
            PriceBar item = differ.get(realPosition);
            ((TransactionViewHolder) holder).bind(item, isExpanded(position), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than taken from the bound position, because the
                    // row may have moved since it was bound.
                    int adapterPosition = holder.getAdapterPosition();
                    boolean isExpanded = expandedStates.containsKey(adapterPosition) ? expandedStates.get(adapterPosition) : false;
                    expandedStates.put(adapterPosition, !isExpanded);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // No bars means no rows at all, header included; ten bars give eleven rows.
        if (differ.size() == 0) {
            return 0;
        } else {
            return differ.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (differ.size() == 0) {
            return 1; // Header
        }
        return (position == 0) ? 1 : 2;
        // Position 0 is header, rest are items
    }
}
