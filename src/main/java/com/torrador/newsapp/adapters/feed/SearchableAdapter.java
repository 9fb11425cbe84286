package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.comparison.ValueEquality;
import com.torrador.newsapp.market.dto.InstrumentDetail;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Display the stock information.
 * <p/>
 */
public class SearchableAdapter extends RecyclerView.Adapter<InstrumentViewHolder> implements Filterable {

    /**
     * items holds the full, unfiltered list. differ holds the filtered subset that is actually
     * displayed.
     */
    private final OnStockClickListener listener;
    private final LayoutInflater inflater;
    private final Context context;
    private final Comparator<InstrumentDetail> comparator;
    private final List<InstrumentDetail> items;
    private String query = null;

    /**
     * A sorted list used to dispatch changes of the filtered {@link InstrumentDetail} items.
     */
    private final SortedList<InstrumentDetail> differ;

    /**
     * A filter handler.
     */
    private final SearchableAdapter.SearchFilter filter;

    public SearchableAdapter(Context context, SearchableAdapter.OnStockClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Instruments with no sortOrder, or null instruments, sort last. The rest sort by
        // ascending sortOrder. For example, orders 5, null and 1 display as 1, 5, null.
        this.comparator = new Comparator<InstrumentDetail>() {
            @Override
            public int compare(InstrumentDetail one, InstrumentDetail two) {
                // Both are NULL
                if ((one == null || one.getSortOrder() == null) && (two == null || two.getSortOrder() == null)) {
                    return 0;
                }
                // One is NULL, two isn't
                else if (one == null || one.getSortOrder() == null) {
                    return 1;
                }
                // Two is NULL, one isn't
                else if (two == null || two.getSortOrder() == null) {
                    return -1;
                }
                // Both are not NULL
                else {
                    if (one.getSortOrder() > two.getSortOrder()) {
                        return 1;
                    }
                    else if (one.getSortOrder() < two.getSortOrder()) {
                        return -1;
                    }

                    return 0;
                }
            }
        };
        this.items = new ArrayList<>();
        this.differ = new SortedList<>(InstrumentDetail.class, new SortedListAdapterCallback<InstrumentDetail>(this) {

            @Override
            public int compare(InstrumentDetail one, InstrumentDetail two) {
                return comparator.compare(one, two);
            }

            @Override
            public boolean areContentsTheSame(InstrumentDetail one, InstrumentDetail two) {
                // Group, extra params and categories are compared by their Gson JSON text instead
                // of equals. Two of these count as the same content only when their serialized
                // forms match exactly.
                Gson gson = GsonHelper.getGson();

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
                    return  ValueEquality.areEqual(one.getTitle(), two.getTitle()) &&
                            ValueEquality.areEqual(gson.toJson(one.getGroup()), gson.toJson(two.getGroup())) &&
                            ValueEquality.areEqual(one.getMarketRankValue(), two.getMarketRankValue()) &&
                            ValueEquality.areEqual(one.getUpdateTime(), two.getUpdateTime()) &&
                            ValueEquality.areEqual(gson.toJson(one.getExtraParams()), gson.toJson(two.getExtraParams())) &&
                            ValueEquality.areEqual(one.getRelativePerformance(), two.getRelativePerformance()) &&
                            ValueEquality.areEqual(one.getUpdatedText(), two.getUpdatedText()) &&
                            ValueEquality.areEqual(one.isSodCompleted(), two.isSodCompleted()) &&
                            ValueEquality.areEqual(gson.toJson(one.getCategories()), gson.toJson(two.getCategories()));
                }
            }

            @Override
            public boolean areItemsTheSame(InstrumentDetail one, InstrumentDetail two) {
                // Instruments are the same row when their ids match, even if their content
                // differs.
                return ValueEquality.areEqual(one.getId(), two.getId());
            }

        });

        this.filter = new SearchableAdapter.SearchFilter();
        this.listener = listener;
    }

    /**
     * Get the {@link List} object.
     *
     * @return The {@link List} object.
     */
    public List<InstrumentDetail> getItems() {
        // Returns the full backing list, not the filtered items on screen.
        return items;
    }

    /**
     * Get the search {@link Filter}.
     *
     * @return The {@link Filter} object.
     */
    @Override
    public Filter getFilter() {
        return this.filter;
    }

    /**
     * Set the new items to the adapter.
     *
     * @param items A list of items.
     */
    public void setItems(List<InstrumentDetail> items) {
        this.items.clear();
        this.items.addAll(items);

        // Re-applies the last query so new data keeps the current search.
        applyQuery(this.query);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return differ.size();
    }

    @Override
    public InstrumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InstrumentViewHolder(context, inflater, inflater.inflate(R.layout.view_search_stock, parent, false));
    }

    /**
     * Apply a query to the existing list items.
     *
     * @param query The search query.
     */
    private void applyQuery(String query) {
        // The query is stored even when there are no items, so a later setItems still applies it.
        this.query = query;

        if (items != null && items.size() != 0) {
            // Reset the list by clearing it
            differ.beginBatchedUpdates();
            differ.clear();

            // Add back the items matching the query
            for (InstrumentDetail detail : items) {
                // A null or empty query keeps every item. Otherwise the match is a case-sensitive
                // substring test on the title, and items without a title are excluded.
                if (StringUtils.isNullOrEmpty(this.query) || (detail.getTitle() != null && detail.getTitle().contains(this.query))) {
                    differ.add(detail);
                }
            }

            // Finish up
            differ.endBatchedUpdates();
        } else {
            // An empty source list empties the display.
            differ.clear();
        }
    }

    /**
     * Bind a {@link InstrumentViewHolder} with an {@link InstrumentDetail} item.
     *
     * @param holder   The holder to bind to.
     * @param position The {@link InstrumentDetail} position.
     */
    @Override
    public void onBindViewHolder(InstrumentViewHolder holder, int position) {
        holder.bind(differ.get(position), listener);
    }

    /**
     * A filter to refine the search result.
     */
    public class SearchFilter extends Filter {

        /**
         * The query is applied when the results are published, so nothing is computed here.
         *
         * @param queryText The query as a simple {@link CharSequence} (string) instance.
         */
        @Override
        protected FilterResults performFiltering(CharSequence queryText) {
            // Filter runs performFiltering on a worker thread and publishResults on the main
            // thread. Returning null here moves all the work into publishResults, where changing
            // the SortedList and notifying the adapter is allowed.
            return null;
        }

        /**
         * Post filtering, apply the query and notify the adapter.
         *
         * @param query         The query.
         * @param filterResults The filtered results.
         */
        @Override
        protected void publishResults(CharSequence query, FilterResults filterResults) {
            // The query is trimmed before use. A null query clears the filter.
            applyQuery(query == null ? null : query.toString().trim());
            // Rebinds every row, in addition to the notifications the SortedList has already sent.
            notifyDataSetChanged();
        }
    }

    /**
     * The click listener interface.
     */
    public interface OnStockClickListener {
        void onStockClick(InstrumentDetail instrumentDetail);
    }
}
