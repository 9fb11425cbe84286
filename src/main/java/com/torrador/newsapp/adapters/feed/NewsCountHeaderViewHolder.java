/*
 * Binds the header row of a tag feed. The constructor finds the price, change and chart views and
 * sets the default typeface on the four labels. bind then writes two counters from a Counters
 * object as formatted, digit-localized numbers. It draws a spark chart of the per-board counts
 * only when at least one count is positive. The nested SparkAdapter feeds the NewsCount list to
 * the chart and treats a null list as empty.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.Counters;
import com.torrador.newsapp.market.dto.NewsCount;
import com.robinhood.spark.SparkAdapter;
import com.robinhood.spark.SparkView;

import java.util.List;

class NewsCountHeaderViewHolder extends RecyclerView.ViewHolder {
    TextView priceText;
    TextView changeText;
    SparkView chartView;

    NewsCountHeaderViewHolder(Context context, View itemView) {
        super(itemView);

        // The unit labels get the typeface here and are not kept as fields, because bind never
        // changes them.
        Typeface mainTypeface = TypefaceUtils.getDefaultTypeface(context);

        priceText = itemView.findViewById(R.id.lblPrice);
        TextView priceUnitText = itemView.findViewById(R.id.lblPriceUnit);
        changeText = itemView.findViewById(R.id.lblChange);
        TextView changeUnitText = itemView.findViewById(R.id.lblChangeUnit);
        chartView = itemView.findViewById(R.id.tplChart);
        priceText.setTypeface(mainTypeface);
        priceUnitText.setTypeface(mainTypeface);
        changeText.setTypeface(mainTypeface);
        changeUnitText.setTypeface(mainTypeface);
    }

    public void bind(Context context, Counters header) {
        priceText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(header.getClosedSince())));
        changeText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(header.getClosedToday())));

        // Counts the positive board values, so a null, empty or all-zero list hides the chart. For
        // example, counts [0, 0, 3] give 1, and the chart is shown.
        int nonZeroCount = 0;
        if (header.getBoardData() != null && header.getBoardData().size() > 0) {
            for (NewsCount value : header.getBoardData())
                if (value.getCount() > 0) nonZeroCount++;
        }

        if (nonZeroCount > 0) {
            chartView.setAdapter(new SparkChartAdapter(header.getBoardData()));
            chartView.setVisibility(View.VISIBLE);
            // The line color is read from the theme's colorPrimary attribute on each bind, so it
            // follows the Context that is passed in.
            chartView.setLineColor(ColorUtils.getColorFromAttr(context, R.attr.colorPrimary));
        } else {
            chartView.setVisibility(View.GONE);
        }
    }

    /**
     * Adapts the NewsCount list to SparkView: the count is the list size, and each point's Y value
     * is that entry's count.
     */
    private class SparkChartAdapter extends SparkAdapter {
        final List<NewsCount> points;

        SparkChartAdapter(List<NewsCount> points) {
            this.points = points;
        }

        @Override
        public int getCount() {
            return points == null ? 0 : points.size();
        }

        @Override
        public Object getItem(int index) {
            // A null list or an index past the end gives null here and 0 from getY, rather than
            // throwing.
            if (points == null || index >= points.size())
                return null;

            return points.get(index);
        }

        @Override
        public float getY(int index) {
            if (points == null || index >= points.size())
                return 0;

            return points.get(index).getCount();
        }
    }
}
