package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.torrador.newsapp.R;
import com.torrador.newsapp.comparison.ValueEquality;
import com.torrador.newsapp.market.dto.ChartResponse;
import com.torrador.newsapp.market.dto.DepthPoint;

import java.util.Comparator;

/**
 * Shows one header row followed by the DepthPoint rows, sorted newest first.
 */
public class IndividualCorporateHistoryAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;

    private Long lastUpdated = null;
    private final Comparator<DepthPoint> comparator;
    private final SortedList<DepthPoint> differ;

    public IndividualCorporateHistoryAdapter(Context context) {
        super();

        inflater = LayoutInflater.from(context);
        this.context = context;
        // Null points sort first. Non-null points are ordered by timestamp, newest first. For
        // example, timestamps 200 and 100 put the point at 200 above the point at 100.
        comparator = new Comparator<DepthPoint>() {
            @Override
            public int compare(DepthPoint one, DepthPoint two) {
                // Both are NULL
                if (one == null && two == null) {
                    return 0;
                }
                // One is NULL, two isn't
                else if (one == null && two != null) {
                    return -1;
                }
                // Two is NULL, one isn't
                else if (one != null && two == null) {
                    return 1;
                }
                // Both are not NULL
                else {
                    if (one.getTimestamp() > two.getTimestamp()) {
                        return -1;
                    }
                    else if (one.getTimestamp() == two.getTimestamp()) {
                        return 0;
                    }
                    else {
                        return 1;
                    }
                }
            }
        };
        differ = new SortedList<>(DepthPoint.class, new SortedListAdapterCallback<DepthPoint>(this) {

            @Override
            public int compare(DepthPoint one, DepthPoint two) {
                return comparator.compare(one, two);
            }

            @Override
            public boolean areContentsTheSame(DepthPoint one, DepthPoint two) {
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
                    // Only the timestamp and the customer bid count decide whether a row counts as
                    // changed and is rebound.
                    return  ValueEquality.areEqual(one.getTimestamp(), two.getTimestamp()) &&
                            ValueEquality.areEqual(one.getCustomerBidCount(), two.getCustomerBidCount());
                }
            }

            @Override
            public boolean areItemsTheSame(DepthPoint one, DepthPoint two) {
                // The timestamp is the row identity, so two points with the same timestamp count
                // as one row.
                return ValueEquality.areEqual(one.getTimestamp(), two.getTimestamp());
            }

        });
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // The header row exists only when there is data. Three points give four rows, and no
        // points give zero rows with no header.
        if (0 == differ.size())
            return 0;
        else
            return differ.size() + 1;
    }

    /**
     * @return True if there is data, false otherwise.
     */
    public boolean hasItems() {
        // This counts data points only, never the header row.
        return differ != null && differ.size() > 0;
    }

    /**
     * Update the current differ list.
     *
     * @param response A chart response.
     */
    public void setData(ChartResponse response) {
        // lastUpdated feeds the header row. The point list is replaced entirely rather than
        // merged.
        lastUpdated = response.getLastUpdateTime();
        differ.clear();
        differ.addAll(response.getItems());
        // The callback's notices give list indices, without the header row's offset, and never
        // add or remove the header itself; the whole list was replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Create a new view holder based on the passed in view type.
     *
     * @param parent   The parent {@link ViewGroup}.
     * @param viewType The view type.
     * @return A {@link RecyclerView.ViewHolder} object.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the header and type 2 is a statistics row, matching getItemViewType.
        if (viewType == 1) {
            return new DateTimeViewHolder(context, inflater.inflate(R.layout.view_market_header, parent, false));
        }
        else {
            return new StatisticsViewHolder(context, inflater.inflate(R.layout.view_market_stats, parent, false));
        }
    }

    /**
     * Return the type of item that sits at position. Returns the DateTime type when the list
     * is empty or for the first position. Returns the Item type for all other positions.
     *
     * @param position The element adapter position.
     * @return The type defined above.
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header. Every later position is a data row.
        if (differ.size() == 0) {
            return 1;
        }
        else {
            if (position == 0) {
                return 1;
            }
            else {
                return 2;
            }
        }
    }

    /**
     * Bind a {@link RecyclerView.ViewHolder} with a {@link DepthPoint} instance.
     *
     * @param holder The {@link RecyclerView.ViewHolder} to bind the {@link DepthPoint} to.
     * @param position The position in the adapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DateTimeViewHolder) {
            ((DateTimeViewHolder) holder).bind(context, lastUpdated);
        }

        if (holder instanceof StatisticsViewHolder) {
            // The header takes adapter position 0, so adapter position 1 maps to index 0 in
            // differ.
            DepthPoint point = differ.get(position - 1);
            ((StatisticsViewHolder) holder).bind(point);
        }
    }
}
