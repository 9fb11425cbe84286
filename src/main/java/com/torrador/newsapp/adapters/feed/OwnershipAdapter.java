/*
 * Lists SymbolStats rows ordered by share count, largest first, under one header row that shows
 * the response's last update time. setData stores that time, replaces the SortedList content and
 * redraws. onBindViewHolder maps adapter positions to list indices by subtracting one for the
 * header. With no items the adapter reports zero rows, so the header appears only alongside data.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.torrador.newsapp.R;
import com.torrador.newsapp.market.dto.SymbolStats;
import com.torrador.newsapp.market.dto.SymbolStatsResponse;
import com.torrador.newsapp.comparison.ValueEquality;

import java.util.Comparator;

public class OwnershipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    final private SortedList<SymbolStats> differ;
    final private Comparator<SymbolStats> comparator;
    private Long timestamp = null;

    public OwnershipAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        // Orders by descending share count, with null before any item: 500 shares sorts above 200,
        // and equal counts compare as 0.
        comparator = new Comparator<SymbolStats>() {
            @Override
            public int compare(SymbolStats s1, SymbolStats s2) {
                if (s1 == null && s2 == null) return 0;
                if (s1 == null) return -1;
                if (s2 == null) return 1;

                if (s1.getNumberOfShares() > s2.getNumberOfShares())
                    return -1;
                else if (s1.getNumberOfShares() == s2.getNumberOfShares())
                    return 0;
                else
                    return 1;
            }
        };

        // The callback is bound to this adapter, so changes to the sorted list reach the adapter
        // as change events, at list indices (setData redraws all rows after them).
        this.differ = new SortedList<>(SymbolStats.class, new SortedListAdapterCallback<SymbolStats>(this) {
            @Override
            public int compare(SymbolStats o1, SymbolStats o2) {
                return comparator.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(SymbolStats oldItem, SymbolStats newItem) {
                // A row counts as unchanged only when both symbol name and share count match, so a
                // row with the same name but a new count is redrawn.
                if (oldItem == null && newItem == null) return true;
                if (oldItem == null || newItem == null) return false;
                return ValueEquality.areEqual(oldItem.getSymbolName(), newItem.getSymbolName()) &&
                        ValueEquality.areEqual(Long.valueOf(oldItem.getNumberOfShares()), Long.valueOf(newItem.getNumberOfShares()));
            }

            @Override
            public boolean areItemsTheSame(SymbolStats oldItem, SymbolStats newItem) {
                // Identity is the symbol name alone. SortedList.addAll drops items that both
                // compare equal and are the same item, so two entries with one name and one share
                // count end up as a single row.
                return  ValueEquality.areEqual(oldItem.getSymbolName(), newItem.getSymbolName());
            }
        });
    }

    public boolean hasItems() {
        return differ != null && differ.size() > 0;
    }

    public void setData(SymbolStatsResponse response) {
        // Stored first so the header bound on the redraw shows the new update time.
        this.timestamp = response.getLastUpdateTime();
        // Clearing before adding keeps rows from an earlier response out of the new list.
        differ.clear();
        differ.addAll(response.getSymbolStats());
        // The callback's notices give list indices, without the header row's offset, and never
        // add or remove the header itself; the whole list was replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new DateTimeHeaderViewHolder(context, inflater.inflate(R.layout.item_articles_header, parent, false));
        return new OwnershipViewHolder(context, inflater.inflate(R.layout.item_articles, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DateTimeHeaderViewHolder) {
            ((DateTimeHeaderViewHolder) holder).bind(context, this.timestamp);
        }

        if (holder instanceof OwnershipViewHolder) {
            // Position 0 is the header, so adapter position 3 reads differ.get(2).
            int realPosition = position - 1;
            SymbolStats item = differ.get(realPosition);
            ((OwnershipViewHolder ) holder).bind(context, item);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows at all, not even the header; five items give six rows.
        if (differ.size() == 0) {
            return 0;
        } else {
            return differ.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list no position is requested, since the count is 0, but the header type
        // is returned anyway.
        if (differ.size() == 0) {
            return 1; // Header
        }
        return (position == 0) ? 1 : 2;
        // Position 0 is header, rest are items
    }
}
