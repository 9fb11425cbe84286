/*
 * Holds row 0 of PortfolioFeedAdapter: a quote table built by CandleTableBinder, an empty view and
 * a load-and-error layout. The constructor wires the buttons and the error view to the adapter's
 * ListActionListener once. bind only switches between the table and the empty view, and refills
 * the table from the given quotes, forwarding a tapped row's tag to onTagClick.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.table.CandleTableBinder;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.TagQuote;

import java.util.List;

class TopBannerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Exactly one of emptyView and listView is visible after each bind.
     */
    private View emptyView;
    private View listView;


    TopBannerViewHolder(final Context context,
                        final View view,
                        final PortfolioFeedAdapter.ListActionListener listener
    ) {
        super(view);

        final Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(context);

        TextView titleView = view.findViewById(R.id.search_title);
        titleView.setTypeface(defaultTypeface);

        this.emptyView = view.findViewById(R.id.empty_view);
        this.listView = view.findViewById(R.id.list_recycler_view);
        CandleTableBinder.applyTypeface(context, listView);

        final PishroidLoadAndErrorLayout layout = (PishroidLoadAndErrorLayout) view.findViewById(R.id.candle_load_layout);
        layout.setTypeface(defaultTypeface);

        final View refreshView =  view.findViewById(R.id.empty_view_refresh_button);

        // The refresh button calls onRetry, while the setting button below calls onRefresh.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
            }
        });


        final View settingView= view.findViewById(R.id.empty_view_setting_button);

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefresh();
            }
        });

        // The load layout is put into its error state once per holder and bind never changes it;
        // its click also calls onRetry.
        layout.showErrorView(context.getString(R.string.url_community)
                , context.getString(R.string.you_not_auth)
                , R.drawable.profile
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRetry();
                    }
                });
    }

    public void bind(
            final Context context,
            final LayoutInflater inflater,
            final List<TagQuote> items,
            final PortfolioFeedAdapter.ListActionListener listener) {

        // Null and empty lists are handled alike, by hiding the table.
        if (items == null || items.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The table is rebuilt on every bind, and the row listener uses the listener passed to
            // bind, not the one from the constructor.
            CandleTableBinder.populateCandleTable(context, inflater, listView, items, new CandleTableBinder.OnRowClickListener() {
                @Override
                public void onRowClick(TagQuote item) {
                    listener.onTagClick(item.getTag());
                }
            }, 5);
        }

    }
}
