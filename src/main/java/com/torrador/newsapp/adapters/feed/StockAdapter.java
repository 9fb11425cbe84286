/*
 * RecyclerView adapter for stock tags kept in a SortedList ordered by score, highest first. The
 * list's callback tells this adapter about each change, so callers can fill it through setItems or
 * edit it directly through getItems. Each row is bound by an EntityViewHolder that receives the
 * context, the tag and the click listener.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.torrador.newsapp.R;
import com.torrador.newsapp.comparison.ValueEquality;
import com.torrador.newsapp.market.dto.TagItem;

import java.util.Comparator;
import java.util.List;

public class StockAdapter extends RecyclerView.Adapter<EntityViewHolder> {
    private final SortedList<TagItem> items;
    private final LayoutInflater inflater;
    private final Context context;
    private final OnStockClickListener listener;
    private final Comparator<TagItem> comparator;

    public StockAdapter(Context context, OnStockClickListener listener) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;

        // Higher scores first
        this.comparator = new Comparator<TagItem>() {
            @Override
            public int compare(TagItem o1, TagItem o2) {
                // Nulls sort first; otherwise the arguments are swapped in Double.compare to
                // reverse the order, e.g. scores 0.9 and 0.4 put 0.9 first.
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o1 == null) {
                    return -1;
                } else if (o2 == null) {
                    return 1;
                } else {
                    return Double.compare(o2.getScore(), o1.getScore());
                }
            }
        };

        this.items = new SortedList<>(TagItem.class, new SortedListAdapterCallback<TagItem>(this) {
            @Override
            public int compare(TagItem o1, TagItem o2) {
                return comparator.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(TagItem oldItem, TagItem newItem) {
                // Score is not compared here, so a change in score alone does not count as changed
                // content; type, name and full name do.
                return (oldItem == null && newItem == null) ||
                    (oldItem != null && newItem != null
                        && ValueEquality.equalsInteger(oldItem.getType(), newItem.getType())
                        && ValueEquality.equalsString(oldItem.getName(), newItem.getName())
                        && ValueEquality.equalsString(oldItem.getFullName(), newItem.getFullName()));
            }

            @Override
            public boolean areItemsTheSame(TagItem item1, TagItem item2) {
                // Identity is the id alone.
                return ValueEquality.equalsInteger(item1.getId(), item2.getId());
            }
        });
    }

    /**
     * Returns the live list itself; edits made to it reach the RecyclerView through the callback.
     */
    public SortedList<TagItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(EntityViewHolder holder, int position) {
        final TagItem item = items.get(position);

        holder.bind(context, item, listener);
    }

    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.stock_list_item, parent, false);
        return new EntityViewHolder(context, itemView);
    }

    public void setItems(List<TagItem> list) {
        // Clearing first drops tags missing from the new list; addAll then inserts the new ones in
        // score order.
        items.clear();

        items.addAll(list);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnStockClickListener {
        void onStockClick(TagItem item);
    }
}
