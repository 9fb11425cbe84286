/*
 * Fills a recycled search row from an InstrumentDetail by switching between two panels inside one
 * item view. When isListed() is true, bind shows the loading panel with a market rank or a loading
 * string, and hides and empties the content, candle, progress, details and charts views. Otherwise
 * it shows the content panel, sets the texts, progress bar and candle, then rebuilds one key/value
 * row per extra parameter and one chart card per supported settings object. The constructor looks
 * up every view once and applies the default typeface. The same holder is bound many times, so
 * each pass resets whatever it shows or hides.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.chart.mapper.ChartOptionsMapper;
import com.torrador.newsapp.settings.BubbleChartSettings;
import com.torrador.newsapp.settings.BarChartSettings;
import com.torrador.newsapp.settings.BaseConfig;
import com.torrador.newsapp.settings.CombinedChartSettings;
import com.torrador.newsapp.settings.LineChartSettings;
import com.torrador.newsapp.settings.HorizontalBarChartSettings;
import com.torrador.newsapp.settings.ScatterChartSettings;
import com.torrador.newsapp.settings.PieChartSettings;
import com.torrador.newsapp.settings.CandleStickChartSettings;
import com.torrador.newsapp.settings.RadarChartSettings;
import com.torrador.newsapp.customviews.HorizontalCandleView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.InstrumentDetail;
import com.github.mikephil.charting.charts.CombinedChart;

import java.util.Map;

/**
 * Display the stock information.
 * <p/>
 */
class InstrumentViewHolder extends RecyclerView.ViewHolder {

    /**
     * The context and inflater are kept because bind creates views on every call: chart widgets
     * are built from the context, and key/value rows and chart cards are inflated.
     */
    private Context context;
    private LayoutInflater inflater;
    private TextView titleView;
    private TextView subtitleView;
    private TextView dateView;
    private TextView priceView;
    private HorizontalCandleView candleView;
    private ProgressBar progressBar;
    private LinearLayout detailsContainer;
    private LinearLayout chartsContainer;
    private View loadingView;
    private View contentView;
    /**
     * Cached once so that the key/value rows built during bind get the same typeface as the fixed
     * text views set up below.
     */
    private Typeface typeface;

    InstrumentViewHolder(Context context, LayoutInflater inflater, View itemView) {
        super(itemView);

        this.context = context;
        this.inflater = inflater;

        dateView = itemView.findViewById(R.id.stock_timestamp);
        titleView = itemView.findViewById(R.id.stock_title);
        subtitleView = itemView.findViewById(R.id.stock_group);
        priceView = itemView.findViewById(R.id.stock_value);
        candleView = itemView.findViewById(R.id.candle_chart);
        progressBar = itemView.findViewById(R.id.progressBar);
        detailsContainer = itemView.findViewById(R.id.details_container);
        chartsContainer = itemView.findViewById(R.id.charts_container);
        loadingView = itemView.findViewById(R.id.loading_container);
        contentView = itemView.findViewById(R.id.content_container);

        typeface = TypefaceUtils.getDefaultTypeface(context);

        dateView.setTypeface(typeface);
        titleView.setTypeface(typeface);
        subtitleView.setTypeface(typeface);
        priceView.setTypeface(typeface);
        candleView.setTypeface(typeface);
    }

    void bind(InstrumentDetail instrumentDetail, SearchableAdapter.OnStockClickListener listener) {
        // A row for which isListed() is true shows only the loading panel. Every other view is
        // hidden here, because this holder may have shown full content in an earlier bind.
        if (instrumentDetail.isListed()) {
            loadingView.setVisibility(View.VISIBLE);

            SpannableString rankText = null;
            // The rank is formatted only when the short value is non-empty. A null or empty value
            // leaves rankText null, and the price text falls back to the loading string.
            if(!StringUtils.isNullOrEmpty(instrumentDetail.getMarketRankValueShort())) {
                rankText = NumberFormatter.formatMarketRank(instrumentDetail.getMarketRankValueShort(), instrumentDetail.getMarketRankValueCode());
            }

            priceView.setText(rankText == null ? context.getString(R.string.common_loading2) : context.getString(R.string.search_rank, rankText));
            contentView.setVisibility(View.GONE);
            candleView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            detailsContainer.setVisibility(View.GONE);
            // The containers are emptied as well as hidden, so no rows or charts from a previous
            // item stay attached to this holder while it shows the loading state.
            detailsContainer.removeAllViews();
            chartsContainer.setVisibility(View.GONE);
            chartsContainer.removeAllViews();
        }
        else {
            // This is the reverse of the listed branch: the loading panel is hidden and the
            // content panel is shown.
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            // Bind the data
            titleView.setText(instrumentDetail.getTitle());

            // The subtitle is the group's message in brackets, so a message X shows as "(X)". It is
            // set to empty when there is no group or no message, so a recycled row never keeps an old
            // subtitle.
            if (null == instrumentDetail.getGroup() || StringUtils.isNullOrEmpty(instrumentDetail.getGroup().getMessage())) {
                subtitleView.setText("");
            }
            else {
                subtitleView.setText("(" + instrumentDetail.getGroup().getMessage() + ")");
            }

            // The updated text goes through localizeDigits before display, as every value shown in
            // the key/value rows below does.
            dateView.setText(NumberFormatter.localizeDigits(instrumentDetail.getUpdatedText()));

            // The progress bar is shown only when a relative performance exists. intValue() drops
            // any fraction, so a value of 42.9 draws as 42.
            if (null != instrumentDetail.getRelativePerformance()) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(instrumentDetail.getRelativePerformance().intValue());
            }
            else {
                progressBar.setVisibility(View.GONE);
            }

            // The candle reads all of its values from the group, so it needs a non-null group as
            // well as isSodCompleted(). Otherwise it is hidden, so a recycled row never keeps the
            // previous instrument's candle.
            if (instrumentDetail.isSodCompleted() && instrumentDetail.getGroup() != null) {
                candleView.setVisibility(View.VISIBLE);
                candleView.setValues(
                        instrumentDetail.getGroup().getAllTimeHigh(),
                        instrumentDetail.getGroup().getAllTimeLow(),
                        instrumentDetail.getGroup().getHighPrice(),
                        instrumentDetail.getGroup().getLowPrice(),
                        instrumentDetail.getGroup().getCurrentPrice(),
                        instrumentDetail.getGroup().getCurrentPrice(),
                        instrumentDetail.getGroup().getFirstPrice(),
                        instrumentDetail.getGroup().getYesterdayPrice(),
                        true
                );
            }
            else {
                candleView.setVisibility(View.GONE);
            }

            // The rows are rebuilt from scratch on each bind. Without this clear, rows from
            // earlier binds of the recycled holder would stay in front of the new ones.
            detailsContainer.removeAllViews();
            detailsContainer.setVisibility(View.VISIBLE);

            // A null map leaves the details container visible but empty. The rows follow the map's
            // own iteration order.
            if (null != instrumentDetail.getExtraParams()) {
                for (Map.Entry<String, Object> entry : instrumentDetail.getExtraParams().entrySet()) {
                    // Inflating against detailsContainer with attachToRoot false gives the row
                    // that parent's layout params. The row is added by hand once its texts are
                    // filled.
                    View view = inflater.inflate(R.layout.view_market_keyval, detailsContainer, false);
                    TextView keyTextView = view.findViewById(R.id.key);
                    TextView valTextView = view.findViewById(R.id.value);

                    // Set the typeface
                    keyTextView.setTypeface(typeface);
                    valTextView.setTypeface(typeface);

                    // Set the text
                    keyTextView.setText(entry.getKey());

                    // Set the value text
                    Object valEntry = entry.getValue();

                    // The value text depends on the runtime type. Long and Integer, the latter
                    // widened to Long, go through the whole-number formatter, and Double goes
                    // through the decimal one. Anything else, such as Float, String or null, goes
                    // through String.valueOf, so a null value shows as the text null.
                    if (valEntry instanceof Long) {
                        valTextView.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber((Long) valEntry)));
                    } else if (valEntry instanceof Integer) {
                        valTextView.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(Long.valueOf((Integer) valEntry))));
                    } else if (valEntry instanceof Double) {
                        valTextView.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber((Double)valEntry)));
                    } else {
                        valTextView.setText(NumberFormatter.localizeDigits(String.valueOf(valEntry)));
                    }

                    // Add the view
                    detailsContainer.addView(view);
                }
            }

            // Charts are rebuilt on every bind in the same way as the key/value rows.
            chartsContainer.removeAllViews();

            // A null or empty category list hides the charts container, which was just emptied.
            if (null != instrumentDetail.getCategories() && instrumentDetail.getCategories().size() > 0) {
                chartsContainer.setVisibility(View.VISIBLE);

                // Each settings object gets its own inflated chart card, and the card is kept only
                // if a chart widget was created for it.
                for (BaseConfig config : instrumentDetail.getCategories()) {
                    View view = inflater.inflate(R.layout.view_market_chart, chartsContainer, false);
                    FrameLayout chartContainer = view.findViewById(R.id.content_view);
                    chartContainer.setVisibility(View.VISIBLE);

                    // A new params object is made for each card, so each chart fills its own
                    // card's content frame.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    boolean hasChart = false;

                    // The match is on the exact runtime class, so a subclass of a settings type
                    // matches none of the nine branches. A config that matches no branch leaves
                    // hasChart false, and its card is dropped.
                    if (config.getClass() == BarChartSettings.class) {
                        com.github.mikephil.charting.charts.BarChart sectionBannerView = new com.github.mikephil.charting.charts.BarChart(context);
                        // Clipping is turned off on each chart so that its drawing can extend past
                        // its own bounds and padding.
                        sectionBannerView.setClipChildren(false);
                        sectionBannerView.setClipToPadding(false);
                        // Each branch casts config only to the class it has just matched exactly,
                        // so the cast cannot fail.
                        ChartOptionsMapper.applyBarChart(context, sectionBannerView, (BarChartSettings) config);

                        chartContainer.addView(sectionBannerView, layoutParams);
                        hasChart = true;
                    }
                    else if (config.getClass() == BubbleChartSettings.class) {
                        com.github.mikephil.charting.charts.BubbleChart sectionArticleView = new com.github.mikephil.charting.charts.BubbleChart(context);
                        sectionArticleView.setClipChildren(false);
                        sectionArticleView.setClipToPadding(false);

                        chartContainer.addView(sectionArticleView, layoutParams);
                        hasChart = true;

                        ChartOptionsMapper.applyBubbleChart(context, sectionArticleView, (BubbleChartSettings) config);
                    }
                    else if (config.getClass() == CandleStickChartSettings.class) {
                        com.github.mikephil.charting.charts.CandleStickChart sectionVideoView = new com.github.mikephil.charting.charts.CandleStickChart(context);
                        sectionVideoView.setClipChildren(false);
                        sectionVideoView.setClipToPadding(false);

                        ChartOptionsMapper.applyCandleStickChart(context, sectionVideoView, (CandleStickChartSettings) config);

                        chartContainer.addView(sectionVideoView, layoutParams);
                        hasChart = true;
                    }
                    else if (config.getClass() == CombinedChartSettings.class) {
                        CombinedChart marketChartChartView = new CombinedChart(context);
                        marketChartChartView.setClipChildren(false);
                        marketChartChartView.setClipToPadding(false);

                        ChartOptionsMapper.applyCombinedChart(context,  marketChartChartView,  (CombinedChartSettings) config);

                        chartContainer.addView(marketChartChartView, layoutParams);
                        hasChart = true;
                    }
                    else if (config.getClass() == LineChartSettings.class) {
                        com.github.mikephil.charting.charts.LineChart sectionPersonalisedView = new com.github.mikephil.charting.charts.LineChart(context);
                        sectionPersonalisedView.setClipChildren(false);
                        sectionPersonalisedView.setClipToPadding(false);

                        ChartOptionsMapper.applyLineChart(context, sectionPersonalisedView, (LineChartSettings) config);

                        chartContainer.addView(sectionPersonalisedView, layoutParams);
                        hasChart = true;
                    }
                    else if (config.getClass() == PieChartSettings.class) {
                        com.github.mikephil.charting.charts.PieChart sectionPivotGroupView = new com.github.mikephil.charting.charts.PieChart(context);
                        sectionPivotGroupView.setClipChildren(false);
                        sectionPivotGroupView.setClipToPadding(false);

                        ChartOptionsMapper.applyPieChart(context, sectionPivotGroupView, (PieChartSettings) config);

                        chartContainer.addView(sectionPivotGroupView, layoutParams);
                        hasChart = true;
                    }
                    else if (config.getClass() == RadarChartSettings.class) {
                        com.github.mikephil.charting.charts.RadarChart sectionPlainView = new com.github.mikephil.charting.charts.RadarChart(context);
                        sectionPlainView.setClipChildren(false);
                        sectionPlainView.setClipToPadding(false);

                        ChartOptionsMapper.applyRadarChart(context, sectionPlainView, (RadarChartSettings) config);

                        chartContainer.addView(sectionPlainView, layoutParams);
                        hasChart = true;
                    }
                    else if (config.getClass() == ScatterChartSettings.class) {
                        com.github.mikephil.charting.charts.ScatterChart tagView = new com.github.mikephil.charting.charts.ScatterChart(context);
                        tagView.setClipChildren(false);
                        tagView.setClipToPadding(false);

                        ChartOptionsMapper.applyScatterChart(context, tagView, (ScatterChartSettings) config);

                        chartContainer.addView(tagView, layoutParams);
                        hasChart = true;
                    }
                    else if (config.getClass() == HorizontalBarChartSettings.class) {
                        com.github.mikephil.charting.charts.HorizontalBarChart topicChartView = new com.github.mikephil.charting.charts.HorizontalBarChart(context);
                        topicChartView.setClipChildren(false);
                        topicChartView.setClipToPadding(false);

                        ChartOptionsMapper.applyHorizontalBarChart(context, topicChartView, (HorizontalBarChartSettings) config);

                        chartContainer.addView(topicChartView, layoutParams);
                        hasChart = true;
                    }

                    // Cards for config classes that match no branch are inflated but never added
                    // to chartsContainer.
                    if (hasChart) {
                        chartsContainer.addView(view);
                    }
                }
            }
            else {
                chartsContainer.setVisibility(View.GONE);
            }
        }

        // With a null listener, no click listener is set during this bind. The anonymous listener
        // captures this bind's instrumentDetail, so a click reports the item bound most recently.
        if (null != listener) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStockClick(instrumentDetail);
                }
            });
        }
    }
}
