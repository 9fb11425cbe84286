/*
 * Shows StockItem rows in a RecyclerView, keeping them in a SortedList ordered by descending sort
 * order. The SortedList callback is bound to this adapter, so each insert, removal, move or change
 * it makes is sent to the RecyclerView as the matching notification without extra calls. setItems
 * replaces the whole content. onCreateViewHolder inflates item_stock_detail. onBindViewHolder
 * passes the item, the context, the shared Picasso instance and the click listener to
 * StockDetailViewHolder.bind.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.torrador.newsapp.R;
import com.torrador.newsapp.comparison.ValueEquality;
import com.torrador.newsapp.market.dto.StockItem;
import com.squareup.picasso.Picasso;

import java.util.Comparator;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<StockDetailViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private final ArticleClickListener listener;
    private final Picasso imageLoader;
    /**
     * Puts higher sort orders first, and puts a null item ahead of any non-null item.
     */
    private final Comparator<StockItem> comparator;
    /**
     * Backing store for the rows; positions passed to onBindViewHolder index straight into it.
     */
    private final SortedList<StockItem> differ;

    public interface ArticleClickListener {
        void onItemClick(StockItem item);
    }

    public ArticleAdapter(Context context, ArticleClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        comparator = new Comparator<StockItem>() {
            @Override
            public int compare(StockItem arg0, StockItem arg1) {
                if (arg0 == null && arg1 == null) {
                    return 0;
                }
                if (arg0 == null) {
                    return -1;
                }
                if (arg1 == null) {
                    return 1;
                }
                // The arguments are swapped to get descending order: for sort orders 5.0 and 2.0,
                // Double.compare(2.0, 5.0) returns -1, so the 5.0 item comes first.
                return Double.compare(arg1.getSortOrder(), arg0.getSortOrder());
            }
        };
        // SortedListAdapterCallback turns the list's changes into notifyItem... calls on the
        // adapter passed in, which is why this is built with this.
        differ = new SortedList<>(StockItem.class, new SortedListAdapterCallback<StockItem>(this) {
            @Override
            public int compare(StockItem arg0, StockItem arg1) {
                return comparator.compare(arg0, arg1);
            }

            @Override
            public boolean areContentsTheSame(StockItem arg0, StockItem arg1) {
                // Decides whether an item matched by id needs rebinding; a difference in any of
                // these seven fields counts as changed.
                return (arg0 == null && arg1 == null) || (arg0 != null && arg1 != null &&
                    ValueEquality.areEqual(arg0.getRatio(), arg1.getRatio()) &&
                        ValueEquality.areEqual(arg0.getName(), arg1.getName()) &&
                        ValueEquality.areEqual(arg0.getId(), arg1.getId()) &&
                        ValueEquality.areEqual(arg0.getPublishTime(), arg1.getPublishTime()) &&
                        ValueEquality.areEqual(arg0.getDelayedPublishTime(), arg1.getDelayedPublishTime()) &&
                        ValueEquality.areEqual(arg0.getItemType(), arg1.getItemType()) &&
                        ValueEquality.areEqual(arg0.getImageUrl(), arg1.getImageUrl()));
            }

            @Override
            public boolean areItemsTheSame(StockItem arg0, StockItem arg1) {
                // Items are matched across updates by id alone.
                return ValueEquality.areEqual(arg0.getId(), arg1.getId());
            }
        });
        // Picasso.get() returns the library's shared instance, so every row loads images through
        // one loader.
        imageLoader = Picasso.get();
    }

    @Override
    public void onBindViewHolder(StockDetailViewHolder holder, int position) {
        StockItem item = differ.get(position);
        holder.bind(context, imageLoader, item, listener);
    }

    @Override
    public StockDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StockDetailViewHolder(context, inflater.inflate(R.layout.item_stock_detail, parent, false));
    }

    public void setItems(List<StockItem> items) {

        // Clearing first removes every old row, and addAll then inserts the new items in
        // comparator order.
        differ.clear();
        differ.addAll(items);
    }

    @Override
    public int getItemCount() {
        // Reports 0 rows until items are added.
        return differ == null ? 0 : differ.size();
    }

}
