package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.torrador.newsapp.R;
import com.torrador.newsapp.comparison.ValueEquality;
import com.torrador.newsapp.market.dto.TagEntry;
import com.torrador.newsapp.market.dto.TagItem;

import java.util.Comparator;
import java.util.List;

/**
 * An adapter used by a {@link androidx.recyclerview.widget.RecyclerView} which displays a sorted list of
 * {@link TagEntry} objects.
 * <p/>
 */
public class NewsAdapter extends RecyclerView.Adapter<SummaryViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private final NewsAdapter.OnArticleClickListener listener;
    private final Comparator<TagEntry> comparator;

    /**
     * A sorted list used to dispatch changes of the {@link TagEntry} items.
     */
    private final SortedList<TagEntry> items;

    /**
     * Create an instance of this adapter.
     *
     * @param context  The current context.
     * @param listener A click listener.
     */
    public NewsAdapter(Context context, NewsAdapter.OnArticleClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;

        // Null entries sort first. Non-null entries are ordered by count, highest first. For
        // example, counts 3 and 7 give 7 - 3 = 4, so the entry with 7 sorts ahead of the one with
        // 3.
        this.comparator = new Comparator<TagEntry>() {
            @Override
            public int compare(TagEntry one, TagEntry two) {
                // Both are NULL
                if (one == null && two == null) {
                    return 0;
                }
                // One is NULL, two isn't
                if (one == null) {
                    return -1;
                }
                // Two is NULL, one isn't
                if (two == null) {
                    return 1;
                }
                // Descending order by count
                return two.getCount() - one.getCount();
            }
        };
        // The SortedList callback sends insert, remove, move and change notifications straight to
        // this adapter. Any change made to items therefore updates the RecyclerView without a
        // manual notify call.
        this.items = new SortedList<TagEntry>(TagEntry.class, new SortedListAdapterCallback<TagEntry>(this) {

            @Override
            public int compare(TagEntry one, TagEntry two) {
                return comparator.compare(one, two);
            }

            @Override
            public boolean areContentsTheSame(TagEntry one, TagEntry two) {
                // Both are NULL
                if (one == null && two == null) {
                    return true;
                }
                // One is NULL, two isn't
                else if ((one == null && two != null) || (one != null && two == null)) {
                    return false;
                }
                // Both are not NULL, so field validation can happen
                else {
                    // Only the tag type, the tag name and the count decide whether a row counts as
                    // changed and is rebound. A difference in any other tag field does not trigger
                    // a change notification.
                    return ValueEquality.areEqual(one.getTag().getType(), two.getTag().getType()) &&
                            ValueEquality.areEqual(one.getTag().getName(), two.getTag().getName()) &&
                            ValueEquality.areEqual(one.getCount(), two.getCount());
                }
            }

            @Override
            public boolean areItemsTheSame(TagEntry one, TagEntry two) {
                // Two entries are the same row when their tag ids match. Both entries must have a
                // non-null tag here.
                return ValueEquality.areEqual(one.getTag().getId(), two.getTag().getId());
            }
        });
    }

    /**
     * Get the {@link SortedList} object.
     *
     * @return The {@link SortedList} object.
     */
    public SortedList<TagEntry> getItems() {
        // This is the live SortedList, not a copy. Adding or removing through it notifies this
        // adapter directly.
        return items;
    }

    /**
     * Bind the data for a new {@link SummaryViewHolder}.
     *
     * @param holder   The {@link SummaryViewHolder} to bind.
     * @param position The {@link SummaryViewHolder} position.
     */
    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        TagEntry tagEntry = items.get(position);
        holder.bind(context, tagEntry, listener);
    }

    /**
     * Inflate a new instance of this item.
     *
     * @param parent   The parent {@link android.view.ViewGroup} to attach this instance to.
     * @param viewType The inflater view type;
     * @return A new {@link SummaryViewHolder} instance.
     */
    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout params come from the RecyclerView. attachToRoot is
        // false because RecyclerView attaches the view itself.
        return new SummaryViewHolder(context, inflater.inflate(R.layout.view_article_summary, parent, false));
    }

    /**
     * Set the new items to the adapter.
     *
     * @param items A list of items.
     */
    public void setItems(List<TagEntry> items) {
        // Clearing first means each call replaces the whole contents instead of merging with the
        // old rows. addAll sorts the input itself, so the caller's order does not matter.
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        else
            return items.size();
    }

    /**
     * The click listener interface.
     */
    public interface OnArticleClickListener {
        void onArticleClick(TagItem article);
    }

}
