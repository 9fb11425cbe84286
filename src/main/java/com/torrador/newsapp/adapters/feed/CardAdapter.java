/*
 * Shows Listing cards in a RecyclerView, backed by a SortedList whose callback sends its changes
 * to this adapter as item notifications. Listings are ordered by ascending nullable sort order,
 * with listings that have none placed last. setItems rebuilds the list inside one batch. getDiffer
 * exposes the live SortedList, and hasItems reports whether it holds anything. Each row is
 * inflated from item_card_view and bound by QuoteViewHolder with the click listener.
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
import com.torrador.newsapp.market.dto.Listing;

import java.util.Comparator;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<QuoteViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private final QuoteClickListener listener;
    /**
     * Ascending by getSortOrder; a listing with no sort order, or a null listing, goes after every
     * listing that has one.
     */
    private final Comparator<Listing> comparator;
    private final SortedList<Listing> differ;

    public CardAdapter(Context context, QuoteClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        comparator = new Comparator<Listing>() {
            @Override
            public int compare(Listing listing, Listing listing2) {

                int result = 0;
                // When neither side has a sort order, result stays 0 and the two tie.
                if ((listing != null && listing.getSortOrder() != null) || (listing2 != null && listing2.getSortOrder() != null)) {
                    if (listing != null && listing.getSortOrder() != null) {
                        if (listing2 != null && listing2.getSortOrder() != null) {
                            // Ascending: sort orders 1 and 3 give -1, so the listing with 1 comes
                            // first. Equal values leave result at 0.
                            if (listing.getSortOrder() > listing2.getSortOrder()) {
                                result = 1;
                            } else if (listing.getSortOrder() < listing2.getSortOrder()) {
                                result = -1;
                            }
                        } else {
                            // Only the first listing has a sort order, so it goes first.
                            result = -1;
                        }
                    } else {
                        // Only the second listing has a sort order, so the first goes after it.
                        result = 1;
                    }
                }

                return result;
            }
        };
        differ = new SortedList<>(Listing.class, new SortedListAdapterCallback<Listing>(this) {
            @Override
            public int compare(Listing listing, Listing t2) {
                return comparator.compare(listing, t2);
            }

            @Override
            public boolean areContentsTheSame(Listing listing, Listing t2) {
                // A listing matched by id is rebound only when trade count, volume level code,
                // description or name differ.
                boolean sameDayRange =
                    (listing == null && t2 == null) ||
                    (listing != null && t2 != null &&
                        ValueEquality.areEqual(listing.getTradeCount(), t2.getTradeCount()) &&
                        ValueEquality.areEqual(listing.getVolumeLevelCode(), t2.getVolumeLevelCode()) &&
                        ValueEquality.areEqual(listing.getDescription(), t2.getDescription()) &&
                        ValueEquality.areEqual(listing.getName(), t2.getName())
                        );
                return sameDayRange;
            }

            @Override
            public boolean areItemsTheSame(Listing listing, Listing t2) {
                // Listings are the same item when their ids are equal.
                return ValueEquality.areEqual(listing.getId(), t2.getId());
            }
        });
        // The listener is read only when a row is bound, so setting it after the SortedList is
        // built still works.
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy; changes made through it go through the callback and
     * notify this adapter.
     */
    public SortedList<Listing> getDiffer() {
        return differ;
    }

    public boolean hasItems() {
        // True when at least one listing is held.
        return differ != null && differ.size() > 0;
    }

    public void setItems(List<Listing> items) {
        // A null or empty list just clears, and the RecyclerView is told every row was removed.
        if (items == null || items.size() == 0) {
            differ.clear();
        } else {
            // Batching holds back the callback's notifications until endBatchedUpdates, and the
            // clear and all the adds are then sent together. Each add places its listing by the
            // comparator.
            differ.beginBatchedUpdates();
            differ.clear();
            for (Listing i : items) {
                differ.add(i);
            }
            differ.endBatchedUpdates();
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the SortedList's current size.
        return differ.size();
    }

    @Override
    public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuoteViewHolder(context, inflater.inflate(R.layout.item_card_view, parent, false));
    }

    @Override
    public void onBindViewHolder(QuoteViewHolder holder, int position) {
        // Positions index straight into the sorted list.
        Listing item = differ.get(position);
        holder.bind(item, listener);
    }

    public interface QuoteClickListener {
        void onClick(Listing item);
    }

}
