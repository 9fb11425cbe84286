/*
 * Shows one tag's market snapshot and price history. refresh() calls loadData, which fetches a
 * SecurityQuote and passes it to bindData. bindData fills the header texts, the order-book table,
 * the percentage panel and the two link views, then calls loadInitialData, which fetches a
 * PriceHistory and draws it with bindChart as candles or a line over volume bars. Chart mode,
 * price source and time window come from an IndexTriple kept in AppPreferences; each chart button
 * reads it, changes it and saves it before redrawing. The flags dataLoading and chartLoading allow
 * at most one request of each kind at a time, and setMenuVisibility schedules the first refresh
 * once the fragment is visible.
 */
package com.torrador.newsapp.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableFactory;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.IndexTriple;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.PersianCalendar;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.MinimalHorizontalCandleView;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.OrderBookLevel;
import com.torrador.newsapp.market.dto.PriceBar;
import com.torrador.newsapp.market.dto.PriceHistory;
import com.torrador.newsapp.market.dto.SecurityQuote;
import com.torrador.newsapp.net.ApiClient;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements Controller so that the quote's server-error view can call refresh() and read
 * isLoading() on this fragment directly when its retry is used.
 */
public class TagMarketInfoFragment extends HandlerFragment implements Marker, Controller {

    /**
     * Inflated once per instance and then kept. Later onCreateView calls return this same view, so
     * every view field, chart listener and order-book row built earlier stays bound to it.
     */
    private View rootView;
    private SwipeRefreshLayout swipeRefresh;
    private PishroidLoadAndErrorLayout listLoadingLayout;
    /**
     * Has its own progress and error state, separate from listLoadingLayout. A chart failure
     * therefore leaves the quote on screen, and its retry repeats only the history request.
     */
    private PishroidLoadAndErrorLayout chartLoadingLayout;

    private CombinedChart combinedChart;
    /**
     * Receives eight price values from bindData on each quote bind.
     */
    private MinimalHorizontalCandleView candleView;

    private TextView dateText;
    private TextView timeText;
    private TextView statusText;
    private TextView subtitleText;
    private TextView priceText;
    private TextView changeText;
    private TextView volumeText;
    private TextView openText;
    private TextView highText;
    private TextView valueText;
    private TextView lowText;
    private TextView closeText;
    private TextView marketCapText;
    private TextView sharesText;

    /**
     * bindData adds one row per order-book level. The first child is kept on every rebind, and
     * everything after it is removed and rebuilt.
     */
    private TableLayout tradesTable;

    /**
     * Visible only when the quote carries institutional counts; otherwise it is gone.
     */
    private View detailsContainer;
    private ProgressBar buyProgressBar;
    private ProgressBar sellProgressBar;
    private ProgressBar topBuyProgressBar;
    private ProgressBar sellBar;
    private TextView buyCountText;
    private TextView buyPercentText;
    private TextView sellVolumeText;
    private TextView sellPercentText;
    private TextView topBuyText;
    private TextView topBuyPercentText;
    private TextView buyVolumeText;
    private TextView sellBarPercentText;
    private TextView dayHighText;
    private TextView dayHighPercentText;
    private TextView tradeCountText;
    private TextView tradeCountPercentText;
    private TextView dayLowText;
    private TextView dayLowPercentText;
    private TextView lowestText;
    private TextView lowestPercentText;
    private TextView spreadText;
    private TextView totalValueText;
    /**
     * Each view is shown only when its quote string is non-empty, and a tap opens that string as a
     * URI through ACTION_VIEW.
     */
    private View urlOneView;
    private View urlTwoView;

    /**
     * Hidden until bindChart runs, so the mode, sort and period controls appear only together with
     * a drawn chart.
     */
    private View chartContainer;
    /**
     * The selected state of these buttons mirrors the IndexTriple settings. The line and candle
     * buttons follow its second field, the sort buttons its first field and the four period
     * buttons its third field.
     */
    private ImageView lineModeButton;
    private ImageView candleModeButton;
    private TextView period1Button;
    private TextView period2Button;
    private TextView period3Button;
    private TextView period4Button;
    private TextView sortAscButton;
    private TextView sortDescButton;

    /**
     * Set before setMenuVisibility schedules the delayed first load. It is cleared again if the
     * fragment is not visible when that load runs, so only one scheduled first load is pending at
     * a time.
     */
    private boolean initialLoadCalled = false;
    /**
     * True from the start of loadData until one of its four callbacks finishes. The callbacks
     * clear it even when the fragment is no longer active; otherwise no later quote load could
     * begin.
     */
    private boolean dataLoading = false;
    /**
     * Plays the same role for loadInitialData and the history request.
     */
    private boolean chartLoading = false;

    /**
     * Limits trackScreen to at most one call per instance, through trackViewOnce.
     */
    private boolean screenTracked = false;

    /**
     * Boxed types, so an unset value stays null and is skipped in onSaveInstanceState. They are
     * set by newInstance or by restoreState.
     */
    private Integer tagId;
    private Integer tagType;
    private String tagTitle;

    /**
     * Requests the tag's OHLC history unless a request is already pending, hiding the chart and
     * showing progress until a callback arrives. On success, bindChart draws the result with the
     * saved settings and addListeners true. No-network and failure errors hide the chart and offer
     * a retry that calls this method again; a server error offers the same retry through a
     * Controller. bindData calls this method after every successful quote, so a swipe refresh also
     * reloads the chart.
     */
    private void loadInitialData() {
        if (!chartLoading) {
            // Set before the request starts, so a retry tap or another quote bind during the
            // request returns at once.
            chartLoading = true;

            chartContainer.setVisibility(View.GONE);
            chartLoadingLayout.setVisibility(View.VISIBLE);
            combinedChart.setVisibility(View.GONE);
            chartLoadingLayout.showProgress();
            chartLoadingLayout.hideError();

            ApiClient.fetchTagOhlcHistory(getContext(), tagId, new ApiClient.ApiCallback<PriceHistory>() {
                @Override
                public void onSuccess(final PriceHistory result) {
                    // Views are touched only while the fragment is active. The flag below is
                    // cleared in either case so that a later call can start a new request.
                    if (isFragmentActive()) {
                        chartLoadingLayout.hideProgress();
                        chartLoadingLayout.hideError();
                        bindChart(result, loadChartSettings(), true);
                    }
                    chartLoading = false;
                }

                @Override
                public void onNoNetwork() {
                    AppLogger.logWarning("MyNewsFragment onNoNetwork: ");
                    if (isFragmentActive()) {
                        chartLoadingLayout.hideProgress();
                        combinedChart.setVisibility(View.GONE);

                        final PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                        chartLoadingLayout.showError(errorType, chartLoadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadInitialData();
                            }
                        }));
                    }

                    chartLoading = false;
                }

                @Override
                public void onError(final int errorCode, int subCode, final int systemStatus, final String errorTitle, final String errorMessage) {
                    AppLogger.logWarning("MyNewsFragment onServerError: errorMessage: " + errorMessage);
                    if (isFragmentActive()) {
                        chartLoadingLayout.hideProgress();

                        // This Controller routes refresh to loadInitialData and reports
                        // chartLoading. Retrying from a server error therefore reloads only the
                        // chart, not the quote.
                        chartLoadingLayout.showResponseError(getContext(), errorCode, subCode, systemStatus, errorTitle, errorMessage, new Controller() {
                            @Override
                            public void refresh() {
                                loadInitialData();
                            }

                            @Override
                            public boolean isLoading() {
                                return chartLoading;
                            }
                        });
                        // INVISIBLE keeps the chart's layout space, unlike the GONE set by the
                        // no-network and failure paths.
                        combinedChart.setVisibility(View.INVISIBLE);
                    }

                    chartLoading = false;
                }

                @Override
                public void onFailure(final int timeoutType, final String exceptionMessage) {
                    AppLogger.logWarning("MyNewsFragment onFailure: message: " + exceptionMessage);
                    if (isFragmentActive()) {
                        chartLoadingLayout.hideProgress();
                        final PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                        chartLoadingLayout.showError(errorType, chartLoadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadInitialData();
                            }
                        }));
                        combinedChart.setVisibility(View.GONE);
                    }

                    chartLoading = false;
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restoreState also runs in onCreate and onCreateView. Calling it again changes nothing:
        // the flags are only ANDed with the saved values, and the tag fields are overwritten with
        // the same saved values.
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring here, before any view exists, makes tagId available when onCreateView starts.
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreState(savedInstanceState);

        // Only the first call for this instance gets here. It inflates the layout, looks up the
        // views, sets fonts and configures the chart.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tag_market_info, container, false);

            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);

            // Title and label views are kept as locals because they are only given the typeface
            // here and are never updated later.
            TextView todayText = rootView.findViewById(R.id.today_text);
            timeText = rootView.findViewById(R.id.time_text);
            dateText = rootView.findViewById(R.id.date_text);
            statusText = rootView.findViewById(R.id.status_text);
            subtitleText = rootView.findViewById(R.id.subtitle_text);
            TextView priceTitleText = rootView.findViewById(R.id.price_title_text);
            priceText = rootView.findViewById(R.id.price_text);
            TextView changeTitleText = rootView.findViewById(R.id.change_title_text);
            changeText = rootView.findViewById(R.id.change_text);
            TextView volumeTitleText = rootView.findViewById(R.id.volume_title_text);
            volumeText = rootView.findViewById(R.id.volume_text);
            TextView openTitleText = rootView.findViewById(R.id.open_title_text);
            openText = rootView.findViewById(R.id.open_text);
            TextView highTitleText = rootView.findViewById(R.id.high_title_text);
            highText = rootView.findViewById(R.id.high_text);
            TextView valueTitleText = rootView.findViewById(R.id.value_title_text);
            valueText = rootView.findViewById(R.id.value_text);
            TextView lowTitleText = rootView.findViewById(R.id.low_title_text);
            lowText = rootView.findViewById(R.id.low_text);
            TextView closeTitleText = rootView.findViewById(R.id.close_title_text);
            closeText = rootView.findViewById(R.id.close_text);
            TextView marketCapTitleText = rootView.findViewById(R.id.market_cap_title_text);
            marketCapText = rootView.findViewById(R.id.market_cap_text);
            TextView sharesTitleText = rootView.findViewById(R.id.shares_title_text);
            sharesText = rootView.findViewById(R.id.shares_text);
            candleView = rootView.findViewById(R.id.candle_view);
            tradesTable = rootView.findViewById(R.id.trades_table);

            // These ids are looked up in the root layout only to set the typeface. bindData looks
            // up the same ids again inside each inflated order-book row.
            TextView publicText = rootView.findViewById(R.id.bc_text);
            TextView orderBuyText = rootView.findViewById(R.id.bv_text);
            TextView orderSellText = rootView.findViewById(R.id.bp_text);
            TextView bidText = rootView.findViewById(R.id.sp_text);
            TextView offerText = rootView.findViewById(R.id.sv_text);
            TextView orderBookText = rootView.findViewById(R.id.sc_text);
            detailsContainer = rootView.findViewById(R.id.details_container);

            TextView pressureText = rootView.findViewById(R.id.pressure_text);
            TextView pressureTitleText = rootView.findViewById(R.id.pressure_title_text);
            TextView topBuyTitleText = rootView.findViewById(R.id.top_buy_title_text);
            TextView sellTitleText = rootView.findViewById(R.id.sell_title_text);
            TextView dayLowTitleText = rootView.findViewById(R.id.day_low_title_text);
            topBuyProgressBar = rootView.findViewById(R.id.top_buy_progress_bar);
            topBuyText = rootView.findViewById(R.id.top_buy_text);
            topBuyPercentText = rootView.findViewById(R.id.top_buy_percent_text);
            dayLowText = rootView.findViewById(R.id.day_low_text);
            dayLowPercentText = rootView.findViewById(R.id.day_low_percent_text);
            sellProgressBar = rootView.findViewById(R.id.sell_progress_bar);
            sellVolumeText = rootView.findViewById(R.id.sell_volume_text);
            sellPercentText = rootView.findViewById(R.id.sell_percent_text);
            dayHighText = rootView.findViewById(R.id.day_high_text);
            dayHighPercentText = rootView.findViewById(R.id.day_high_percent_text);
            TextView liquidityTitleText = rootView.findViewById(R.id.liquidity_title_text);
            TextView countTitleText = rootView.findViewById(R.id.count_title_text);
            TextView volumeINTitleText = rootView.findViewById(R.id.volume_in_title_text);
            buyProgressBar = rootView.findViewById(R.id.buy_progress_bar);
            buyCountText = rootView.findViewById(R.id.buy_count_text);
            buyPercentText = rootView.findViewById(R.id.buy_percent_text);
            lowestText = rootView.findViewById(R.id.lowest_text);
            lowestPercentText = rootView.findViewById(R.id.lowest_percent_text);
            sellBar = rootView.findViewById(R.id.sell_bar);
            buyVolumeText = rootView.findViewById(R.id.buy_volume_text);
            sellBarPercentText = rootView.findViewById(R.id.sell_bar_percent_text);
            tradeCountText = rootView.findViewById(R.id.trade_count_text);
            tradeCountPercentText = rootView.findViewById(R.id.trade_count_percent_text);
            spreadText = rootView.findViewById(R.id.spread_text);
            totalValueText = rootView.findViewById(R.id.total_value_text);
            urlOneView = rootView.findViewById(R.id.url_one_view);
            urlTwoView = rootView.findViewById(R.id.url_two_view);

            chartContainer = rootView.findViewById(R.id.chart_container);
            lineModeButton = rootView.findViewById(R.id.line_mode_button);
            candleModeButton = rootView.findViewById(R.id.candle_mode_button);
            period1Button = rootView.findViewById(R.id.period_1_button);
            period2Button = rootView.findViewById(R.id.period_2_button);
            period3Button = rootView.findViewById(R.id.period_3_button);
            period4Button = rootView.findViewById(R.id.period_4_button);
            sortAscButton = rootView.findViewById(R.id.sort_asc_button);
            sortDescButton = rootView.findViewById(R.id.sort_desc_button);

            // Each button gets its own drawable from a separate createStateBackground call;
            // bindChart sets their selected state.
            lineModeButton.setBackground(DrawableFactory.createStateBackground(getContext()));
            candleModeButton.setBackground(DrawableFactory.createStateBackground(getContext()));
            period1Button.setBackground(DrawableFactory.createStateBackground(getContext()));
            period2Button.setBackground(DrawableFactory.createStateBackground(getContext()));
            period3Button.setBackground(DrawableFactory.createStateBackground(getContext()));
            period4Button.setBackground(DrawableFactory.createStateBackground(getContext()));
            sortAscButton.setBackground(DrawableFactory.createStateBackground(getContext()));
            sortDescButton.setBackground(DrawableFactory.createStateBackground(getContext()));

            // Stays hidden until bindChart has history to draw.
            chartContainer.setVisibility(View.GONE);
            chartLoadingLayout = rootView.findViewById(R.id.chart_loading_layout);

            combinedChart = rootView.findViewById(R.id.combined_chart);

            // The quote area starts with its progress shown and no error, until loadData reports a
            // result.
            listLoadingLayout = rootView.findViewById(R.id.list_loading_layout);
            listLoadingLayout.hideError();
            listLoadingLayout.showProgress();

            // This one typeface is applied below to every text view, to the loading layouts and to
            // the chart's no-data text and axis labels.
            final Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());

            listLoadingLayout.setTypeface(typeface);

            todayText.setTypeface(typeface);
            dateText.setTypeface(typeface);
            timeText.setTypeface(typeface);
            statusText.setTypeface(typeface);
            subtitleText.setTypeface(typeface);
            priceTitleText.setTypeface(typeface);
            priceText.setTypeface(typeface);
            changeTitleText.setTypeface(typeface);
            changeText.setTypeface(typeface);
            marketCapText.setTypeface(typeface);
            volumeTitleText.setTypeface(typeface);
            volumeText.setTypeface(typeface);
            openTitleText.setTypeface(typeface);
            openText.setTypeface(typeface);
            highTitleText.setTypeface(typeface);
            highText.setTypeface(typeface);
            sharesText.setTypeface(typeface);
            valueTitleText.setTypeface(typeface);
            valueText.setTypeface(typeface);
            lowTitleText.setTypeface(typeface);
            lowText.setTypeface(typeface);
            closeTitleText.setTypeface(typeface);
            closeText.setTypeface(typeface);

            publicText.setTypeface(typeface);
            orderBuyText.setTypeface(typeface);
            orderSellText.setTypeface(typeface);
            bidText.setTypeface(typeface);
            offerText.setTypeface(typeface);
            orderBookText.setTypeface(typeface);
            pressureText.setTypeface(typeface);
            pressureTitleText.setTypeface(typeface);
            topBuyTitleText.setTypeface(typeface);
            sellTitleText.setTypeface(typeface);
            dayLowTitleText.setTypeface(typeface);
            topBuyText.setTypeface(typeface);
            topBuyPercentText.setTypeface(typeface);
            dayLowText.setTypeface(typeface);
            dayLowPercentText.setTypeface(typeface);
            sellVolumeText.setTypeface(typeface);
            sellPercentText.setTypeface(typeface);
            dayHighText.setTypeface(typeface);
            dayHighPercentText.setTypeface(typeface);
            liquidityTitleText.setTypeface(typeface);
            countTitleText.setTypeface(typeface);
            volumeINTitleText.setTypeface(typeface);
            buyCountText.setTypeface(typeface);
            buyPercentText.setTypeface(typeface);
            lowestText.setTypeface(typeface);
            lowestPercentText.setTypeface(typeface);
            buyVolumeText.setTypeface(typeface);
            sellBarPercentText.setTypeface(typeface);
            tradeCountText.setTypeface(typeface);
            tradeCountPercentText.setTypeface(typeface);
            spreadText.setTypeface(typeface);
            totalValueText.setTypeface(typeface);

            urlTwoView.setBackground(DrawableFactory.createStateBackground(getContext()));
            urlOneView.setBackground(DrawableFactory.createStateBackground(getContext()));

            chartLoadingLayout.setTypeface(typeface);

            combinedChart.setNoDataTextTypeface(typeface);

            period1Button.setTypeface(typeface);
            period2Button.setTypeface(typeface);
            period3Button.setTypeface(typeface);
            period4Button.setTypeface(typeface);

            sortAscButton.setTypeface(typeface);
            sortDescButton.setTypeface(typeface);

            // The text MPAndroidChart shows when the chart holds no data. This includes the case
            // where bindChart finds no bars in the chosen window.
            combinedChart.setNoDataText(getString(R.string.no_price_data_found_temporarily));
            combinedChart.getDescription().setEnabled(false);
            combinedChart.setDrawGridBackground(false);
            combinedChart.setDrawBarShadow(false);
            combinedChart.setHighlightFullBarEnabled(false);
            // BAR comes first in the draw order, so the volume bars are painted beneath the
            // candles or the line.
            combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                    CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE,
                    CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
            });

            combinedChart.getLegend().setEnabled(false);
            // Tap and drag highlighting are off. Dragging pans the chart, and pinch or double tap
            // zooms it.
            combinedChart.setHighlightPerDragEnabled(false);
            combinedChart.setHighlightPerTapEnabled(false);
            combinedChart.setDragEnabled(true);
            combinedChart.setPinchZoom(true);
            combinedChart.setDoubleTapToZoomEnabled(true);

            int axisEntryColor = ColorUtils.getColorFromAttr(getContext(), R.attr.app_entry_color);

            // The right axis carries the volume bars, which bindChart attaches to RIGHT. It starts
            // at zero, and bindChart sets its maximum. Labels cast the value to long before
            // compact formatting, so 1499.9 becomes 1499.
            YAxis arightAxis = combinedChart.getAxisRight();
            arightAxis.setDrawGridLines(false);
            arightAxis.setAxisMinimum(0f);
            arightAxis.setTextColor(axisEntryColor);
            arightAxis.setTitle(getString(R.string.title_axis_value));
            arightAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return NumberFormatter.localizeDigits(NumberFormatter.formatCompact((long) value));
                }
            });
            arightAxis.setTypeface(typeface);
            arightAxis.setZeroLineWidth(ViewUtils.dpToPxFloat(getResources(), 0.5f));
            arightAxis.setDrawZeroLine(true);
            arightAxis.setZeroLineColor(ColorUtils.getColorFromAttr(getContext(), R.attr.app_entry_color));

            // The left axis carries the candles or the line. Labels are rounded to the nearest
            // whole number before grouping, so 1234.5 becomes 1235.
            YAxis aleftAxis = combinedChart.getAxisLeft();
            aleftAxis.setDrawGridLines(true);
            aleftAxis.setTextColor(axisEntryColor);
            aleftAxis.setTitle(getString(R.string.price));
            aleftAxis.setTypeface(typeface);

            aleftAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return NumberFormatter.localizeDigits(NumberFormatter.formatNumber(Long.valueOf(Math.round(value))));
                }
            });

            // X values are days since the epoch, as produced by toChartX. The formatter multiplies
            // a value back by 86,400,000 ms per day to get a Date and prints it in the Persian
            // calendar's numeric form. Granularity 1 keeps labels at least one day apart, and the
            // -45 degree rotation slants them.
            XAxis xAxis = combinedChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1.0f);
            xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return NumberFormatter.localizeDigits(PersianCalendar.formatNumeric(new Date((long) (value * 24 * 60 * 60 * 1000))));
                }
            });
            xAxis.setLabelRotationAngle(-45);
            xAxis.setTextColor(axisEntryColor);
            xAxis.setTypeface(typeface);

            // A pull while a quote request is pending only stops the spinner, and that
            // setRefreshing(false) is posted so it runs after this listener returns. Otherwise
            // loadData(true) runs without the full progress overlay, since the swipe spinner is
            // already showing.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!dataLoading) {
                        loadData(true);
                    } else {
                        swipeRefresh.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                            }
                        });
                    }
                }
            });

            swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(getContext()));

            // Kept invisible until the first quote arrives; each error path in loadData sets it
            // back to invisible.
            swipeRefresh.setVisibility(View.INVISIBLE);

            // Both guards are reset whenever a new view is built, so a fresh or restored instance
            // does not start with a request treated as pending.
            dataLoading = false;
            chartLoading = false;
        } else {
            // The cached view may still be attached to the container from the previous view
            // lifecycle. It has to be detached first, because a View can have only one parent and
            // the framework throws when one with a parent is added again.
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // If no request is pending, this clears any progress or refresh spinner left from the
            // last view lifecycle. If a request is pending, its callback clears them instead.
            if (!dataLoading) {
                listLoadingLayout.hideProgress();
                swipeRefresh.setRefreshing(false);
            }
        }

        return rootView;
    }

    /**
     * Stores the two flags and any tag fields that are set, under the keys restoreState reads.
     * Quote and chart data are not saved here; they are fetched again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("CALLED_INITIAL_LOAD_DATA", this.initialLoadCalled);
        outState.putBoolean("IS_LOADING_DATA", this.dataLoading);

        if (tagId != null) {
            outState.putInt("TAG_ID", tagId);
        }
        if (tagType != null) {
            outState.putInt("TAG_TYPE", tagType);
        }
        if (tagTitle != null) {
            outState.putString("TAG_TITLE", tagTitle);
        }
    }

    /**
     * Menu visibility is used here as the signal that the fragment is shown. The first refresh
     * waits 500 ms and then checks isMenuVisible again. A fragment made visible and hidden within
     * that delay therefore does not load, and it schedules again on its next call.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Once initialLoadCalled is true, later visibility changes do nothing here. A restored
        // fragment is a new instance, so it still schedules its own first load.
        if (!initialLoadCalled) {
            // Set right away, so repeated calls during the delay do not schedule more loads.
            initialLoadCalled = true;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isMenuVisible()) {
                        refresh();
                        trackViewOnce();
                    } else {
                        // Clearing the flag lets the next setMenuVisibility call schedule the
                        // first load again.
                        initialLoadCalled = false;
                    }
                }
            }, 500);
        }
        // Logs every call, whether the fragment is visible or not.
        AppLogger.logWarning("TagMarketInfoFragment menu visibility " + menuVisible);
    }

    /**
     * Tracks the screen only when a context exists. Without one the flag stays false, so a later
     * call can still track it.
     */
    private void trackViewOnce() {
        if (!this.screenTracked && getContext() != null) {
            this.screenTracked = true;
            this.trackScreen();
        }
    }

    /**
     * Returns the saved chart settings, or a new IndexTriple when none is stored. Here first 0
     * selects adjusted prices, second 0 draws candles and 1 draws a line, and third 0 to 3 selects
     * a 30, 90, 180 or 365-day window. Every chart button calls this again instead of reusing
     * bindChart's argument, so a change from one button keeps what the other buttons saved.
     */
    private IndexTriple loadChartSettings() {
        IndexTriple indexPair = AppPreferences.getInstance().getTagChartConfig(getContext());
        if (indexPair == null) {
            indexPair = new IndexTriple();
        }
        return indexPair;
    }

    /**
     * Logs an item view whose id joins the type and the id with an underscore. Type 2 and id 15
     * give "2_15", and a null field is printed as "null".
     */
    protected void trackScreen() {
        AppAnalytics.logItemView(getContext(), "MarketInfoOfTag", tagType + "_" + tagId, tagTitle);
    }

    /**
     * Pads the values 0 to 9 with a leading zero: 7 gives "07" and 12 stays "12". Used for the
     * month, day, minute and second in bindData.
     */
    private String twoDigits(int number) {
        if (number < 10) {
            return "0" + number;
        } else {
            return number + "";
        }
    }

    /**
     * Reports only the quote request. The chart request reports its state to its error view
     * through the separate Controller in loadInitialData.
     */
    @Override
    public boolean isLoading() {
        return dataLoading;
    }

    /**
     * The fields are set directly instead of through fragment arguments, so they survive
     * recreation only through onSaveInstanceState and restoreState.
     */
    public static TagMarketInfoFragment newInstance(int tagId, int tagType, String tagTitle) {
        final TagMarketInfoFragment tagMarketInfoFragment = new TagMarketInfoFragment();

        tagMarketInfoFragment.tagId = tagId;
        tagMarketInfoFragment.tagType = tagType;
        tagMarketInfoFragment.tagTitle = tagTitle;

        return tagMarketInfoFragment;
    }

    /**
     * A null bundle changes nothing. Each key is applied only if it is present, so a missing key
     * keeps the current value, such as one set by newInstance.
     */
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("CALLED_INITIAL_LOAD_DATA")) {
                // A saved true belongs to the previous instance, so it never turns this flag on.
                this.initialLoadCalled = this.initialLoadCalled && savedInstanceState.getBoolean("CALLED_INITIAL_LOAD_DATA");
            }
            if (savedInstanceState.containsKey("IS_LOADING_DATA")) {
                // A request saved as in flight belonged to the previous instance and never clears
                // this flag here, so a saved true is not carried over.
                this.dataLoading = this.dataLoading && savedInstanceState.getBoolean("IS_LOADING_DATA");
            }

            // This key is present only when tagId was non-null at save time.
            if (savedInstanceState.containsKey("TAG_ID")) {
                this.tagId = savedInstanceState.getInt("TAG_ID");
            }
            if (savedInstanceState.containsKey("TAG_TYPE")) {
                this.tagType = savedInstanceState.getInt("TAG_TYPE");
            }
            if (savedInstanceState.containsKey("TAG_TITLE")) {
                this.tagTitle = savedInstanceState.getString("TAG_TITLE");
            }
        }
    }

    /**
     * Fetches the quote unless a request is already pending. refreshing is true only for a swipe,
     * where the full progress overlay is skipped because the spinner already shows. Success
     * reveals swipeRefresh and binds the data. No-network and failure errors show an error view
     * whose retry calls refresh(), and a server error passes this fragment to showResponseError as
     * its Controller. Each error path hides swipeRefresh.
     */
    private void loadData(boolean refreshing) {
        if (!this.dataLoading) {
            this.dataLoading = true;

            // Clears any earlier error before the new attempt begins.
            listLoadingLayout.hideError();
            if(!refreshing){
                listLoadingLayout.showProgress();
            }

            ApiClient.fetchTagMarket(getContext(), tagId, new ApiClient.ApiCallback<SecurityQuote>() {
                @Override
                public void onSuccess(final SecurityQuote result) {
                    if (isFragmentActive()) {
                        // Stops the spinner left running by a swipe refresh.
                        if(swipeRefresh.isRefreshing()){
                            swipeRefresh.setRefreshing(false);
                        }

                        // The first successful response is what makes the content visible.
                        swipeRefresh.setVisibility(View.VISIBLE);

                        listLoadingLayout.hideProgress();
                        listLoadingLayout.hideError();

                        // Binding also starts the chart load, at the end of bindData.
                        bindData(result);
                    }
                    dataLoading = false;
                }

                @Override
                public void onNoNetwork() {
                    AppLogger.logWarning("MyNewsFragment onNoNetwork: ");
                    if (isFragmentActive()) {
                        listLoadingLayout.hideProgress();
                        swipeRefresh.setRefreshing(false);

                        if(swipeRefresh.isRefreshing()){
                            swipeRefresh.setRefreshing(false);
                        }

                        final PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                        listLoadingLayout.showError(errorType, listLoadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        }));
                        swipeRefresh.setVisibility(View.INVISIBLE);
                    }
                    dataLoading = false;
                }

                @Override
                public void onError(final int errorCode, int subCode, final int systemStatus, final String errorTitle, final String errorMessage) {
                    AppLogger.logWarning("MyNewsFragment onServerError: errorMessage: " + errorMessage);
                    if (isFragmentActive()) {
                        listLoadingLayout.hideProgress();
                        swipeRefresh.setRefreshing(false);

                        // This fragment's refresh and isLoading serve the retry action and loading
                        // check of the server-error view.
                        listLoadingLayout.showResponseError(getContext(), errorCode, subCode, systemStatus, errorTitle, errorMessage, TagMarketInfoFragment.this);
                        swipeRefresh.setVisibility(View.INVISIBLE);
                    }
                    dataLoading = false;
                }

                @Override
                public void onFailure(final int timeoutType, final String exceptionMessage) {
                    AppLogger.logWarning("MyNewsFragment onFailure: message: " + exceptionMessage);
                    if (isFragmentActive()) {
                        listLoadingLayout.hideProgress();

                        if(swipeRefresh.isRefreshing()){
                            swipeRefresh.setRefreshing(false);
                        }

                        final PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                        listLoadingLayout.showError(errorType, listLoadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        }));
                        swipeRefresh.setVisibility(View.INVISIBLE);
                    }
                    dataLoading = false;
                }
            });
        }
    }

    /**
     * Fills every quote view from one SecurityQuote and then starts the chart load.
     * marketDataTime, in epoch milliseconds, is split into Persian-calendar date parts and local
     * clock fields. The month, day, minute and second are padded but the hour is not, so 9:05:03
     * prints as "9:05:03" before digit localization.
     */
    private void bindData(final SecurityQuote tagData) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(tagData.getMarketDataTime());
        int[] date = PersianCalendar.toJalaliParts(cal.getTime());

        final String dateStr = NumberFormatter.localizeDigits(date[0] + "/" + twoDigits(date[1]) + "/" + twoDigits(date[2]));
        final String timeStr = NumberFormatter.localizeDigits(cal.get(Calendar.HOUR_OF_DAY)+ ":" + twoDigits(cal.get(Calendar.MINUTE)) + ":" + twoDigits(cal.get(Calendar.SECOND)));

        dateText.setText(dateStr);
        timeText.setText(timeStr);
        statusText.setText(tagData.getTitle());
        subtitleText.setText(tagData.getFullName());

        // Theme colors are resolved once per bind and shared by the status dot, the price texts
        // and the order-book rows.
        final int priceRiseColor = ColorUtils.getColorFromAttr(getContext(), R.attr.app_price_rise_color);
        final int priceDropColor = ColorUtils.getColorFromAttr(getContext(), R.attr.app_price_drop_color);
        final int neutralColor = ColorUtils.getColorFromAttr(getContext(), R.attr.app_neutral_info_color);
        final int entryColor = ColorUtils.getColorFromAttr(getContext(), R.attr.app_entry_color);

        // The status dot takes the rise color for instrument type 1 and the drop color for any
        // other type.
        statusText.setCompoundDrawables(null, null, DrawableUtils.tintDrawableWithColor(getContext(), R.drawable.ic_circle_16, tagData.getInstrumentType() == 1 ? priceRiseColor : priceDropColor), null);

        // priceText shows the first price, a space, and the year-to-date percent rounded to two
        // places, with only the percent part colored. The span starts after the number and the
        // space: if the localized price has 6 characters, the color covers 7 up to 7 plus the
        // percent's length. Both lengths are taken from the already localized strings, so they
        // match the appended text.
        final String firstPriceFormatted = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(tagData.getFirstPrice()));
        final Double firstPercentRounded = NumberFormatter.round(tagData.getFirstPriceYtdPercent(), 2);
        final String percentFormatted = NumberFormatter.localizeDigits(NumberFormatter.formatDecimal(firstPercentRounded));
        final SpannableStringBuilder priceSpannable = new SpannableStringBuilder();
        priceSpannable.append(firstPriceFormatted);
        priceSpannable.append(" ");
        priceSpannable.append(percentFormatted);

        // The sign of the unrounded percent picks the color: zero is neutral, positive takes the
        // rise color and negative the drop color.
        final int c = tagData.getFirstPriceYtdPercent() == 0 ? neutralColor : tagData.getFirstPriceYtdPercent() > 0 ? priceRiseColor : priceDropColor;

        priceSpannable.setSpan(new ForegroundColorSpan(c), firstPriceFormatted.length() + 1, firstPriceFormatted.length() + 1 + percentFormatted.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        priceText.setText(priceSpannable);

        // Same layout and coloring as above, for the last price and its year-to-date percent.
        final String firstChangeFormatted = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(tagData.getLastPrice()));
        final Double lastPercentRounded = NumberFormatter.round(tagData.getLastPriceYtdPercent(), 2);
        final String percentChangeFormatted = NumberFormatter.localizeDigits(NumberFormatter.formatDecimal(lastPercentRounded));
        final SpannableStringBuilder changeSpannable = new SpannableStringBuilder();
        changeSpannable.append(firstChangeFormatted);
        changeSpannable.append(" ");
        changeSpannable.append(percentChangeFormatted);

        final int c2 = tagData.getLastPriceYtdPercent() == 0 ? neutralColor : tagData.getLastPriceYtdPercent() > 0 ? priceRiseColor : priceDropColor;

        changeSpannable.setSpan(new ForegroundColorSpan(c2), firstChangeFormatted.length() + 1, firstChangeFormatted.length() + 1 + percentChangeFormatted.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        changeText.setText(changeSpannable);

        // The candle view receives the average low, average high, high, low, open, last, first and
        // year-first prices, in that order.
        candleView.setValues(tagData.getAverageLowPrice(), tagData.getAverageHighPrice(), tagData.getHighPrice(), tagData.getLowPrice(), tagData.getOpenPrice(), tagData.getLastPrice(), tagData.getFirstPrice(), tagData.getYearFirstPrice(), true);

        // The four price fields use full grouping through formatNumber. Bid volume, total volume,
        // trade count and total value use formatCompact.
        marketCapText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(tagData.getLowPrice())));
        sharesText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(tagData.getHighPrice())));
        volumeText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(tagData.getOpenPrice())));
        valueText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber((tagData.getYearFirstPrice()))));
        lowText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatCompact(tagData.getBidVolume())));
        openText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatCompact(tagData.getTotalVolume())));
        highText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatCompact(tagData.getNumberOfTrades())));
        closeText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatCompact(tagData.getTotalValue())));

        // A null or empty order book hides the table entirely.
        if(tagData.getOrderBook() != null && tagData.getOrderBook().size() > 0){
            tradesTable.setVisibility(View.VISIBLE);

            // Removal runs from the end so the remaining indices stay valid, and index 0 is never
            // removed.
            for (int i = tradesTable.getChildCount() -1; i > 0; i--) {
                tradesTable.removeViewAt(i);
            }

            final Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
            final LayoutInflater li = LayoutInflater.from(getContext());

            // The first pass finds the largest single bid or sell volume across all levels; each
            // row's background bars are scaled against it.
            long max = 0;
            long total = 0;

            for (int i = 0; i < tagData.getOrderBook().size(); i++) {
                final OrderBookLevel level = tagData.getOrderBook().get(i);

                if(level.getBidVolume() > max){
                    max = level.getBidVolume();
                }
                if(level.getSellVolume() > max){
                    max = level.getSellVolume();
                }
                total += level.getBidVolume() + level.getSellVolume();
            }

            // Clamping to 1 avoids a division by zero below when every volume is zero; in that
            // case every bar is 0 percent.
            max = Math.max(1, max);
            total = Math.max(1, total);

            for (int i = 0; i < tagData.getOrderBook().size(); i++) {
                final OrderBookLevel level = tagData.getOrderBook().get(i);

                final View v = li.inflate(R.layout.layout_order_book_item, tradesTable, false);

                final TextView bcText = v.findViewById(R.id.bc_text);
                final TextView bvText = v.findViewById(R.id.bv_text);
                final TextView bpText = v.findViewById(R.id.bp_text);
                final TextView spText = v.findViewById(R.id.sp_text);
                final TextView svText = v.findViewById(R.id.sv_text);
                final TextView scText = v.findViewById(R.id.sc_text);

                bcText.setTypeface(typeface);
                bvText.setTypeface(typeface);
                bpText.setTypeface(typeface);
                spText.setTypeface(typeface);
                svText.setTypeface(typeface);
                scText.setTypeface(typeface);

                // Each row's background gets two tints at alpha 60 of 255, with widths given as
                // percentages of max. With max 5000, a bid volume of 2000 gives 40 and a sell
                // volume of 5000 gives 100.
                int sellBase = ColorUtils.getColorFromAttr(getContext(), R.attr.app_price_drop_color);
                final int sellBackgroundColor = Color.argb(60, Color.red(sellBase), Color.green(sellBase), Color.blue(sellBase));
                final double p2 = (double) level.getSellVolume() / (double) max * 100d;

                int buyBase = ColorUtils.getColorFromAttr(getContext(), R.attr.app_price_rise_color);
                final int buyBackgroundColor = Color.argb(60, Color.red(buyBase), Color.green(buyBase), Color.blue(buyBase));
                final double p = (double) level.getBidVolume() / (double) max * 100d;

                final float rounding = ViewUtils.dpToPxFloat(getResources(), 4);

                // The width passed is the table's width as measured at bind time.
                v.setBackground(DrawableFactory.createInsetLayerDrawable(getContext(), sellBackgroundColor, p2, buyBackgroundColor, p, rounding, tradesTable.getWidth()));

                // A zero bid price marks an empty side: all three bid cells show "-" and take the
                // neutral color. Non-zero bids at or above the quote's average low price use the
                // entry color. Volumes above 10,000 are compact, so 10,000 prints in full and
                // 10,001 is compacted.
                final int bidColor = level.getBidPrice() >= tagData.getAverageLowPrice() && level.getBidPrice() != 0 ? entryColor : neutralColor;
                bcText.setText(level.getBidPrice() == 0 ? "-" : NumberFormatter.localizeDigits(NumberFormatter.formatNumber(level.getBidCount())));
                bvText.setText(level.getBidPrice() == 0 ? "-" : NumberFormatter.localizeDigits(level.getBidVolume() > 10000 ? NumberFormatter.formatCompact(level.getBidVolume()) : NumberFormatter.formatNumber(level.getBidVolume())));
                bpText.setText(level.getBidPrice() == 0 ? "-" : NumberFormatter.localizeDigits(NumberFormatter.formatNumber(level.getBidPrice())));

                bcText.setTextColor(bidColor);
                bvText.setTextColor(bidColor);
                bpText.setTextColor(bidColor);

                // The sell side mirrors the bid side: non-zero sell prices at or below the quote's
                // average high price use the entry color.
                final int sellColor = level.getSellPrice() <= tagData.getAverageHighPrice() && level.getSellPrice() != 0 ? entryColor : neutralColor;
                scText.setText(level.getSellPrice() == 0 ? "-" : NumberFormatter.localizeDigits(NumberFormatter.formatNumber(level.getSellCount())));
                svText.setText(level.getSellPrice() == 0 ? "-" : NumberFormatter.localizeDigits(level.getSellVolume() > 10000 ? NumberFormatter.formatCompact(level.getSellVolume()) : NumberFormatter.formatNumber(level.getSellVolume())));
                spText.setText(level.getSellPrice() == 0 ? "-" : NumberFormatter.localizeDigits(NumberFormatter.formatNumber(level.getSellPrice())));

                scText.setTextColor(sellColor);
                svText.setTextColor(sellColor);
                spText.setTextColor(sellColor);

                tradesTable.addView(v);
            }
        }else {
            tradesTable.setVisibility(View.GONE);
        }

        // Four pairs of values are turned into shares of 100, each divided by max(sum, 1), so an
        // all-zero pair gives 0 rather than NaN. An institutional bid volume of 300 with a
        // customer bid volume of 100 gives 75, and the complement is 25. Each complement is 100
        // minus the first share, so an all-zero pair shows 0 and 100.
        if(tagData.getInstitutionalCounts() != null){
            detailsContainer.setVisibility(View.VISIBLE);

            final long topBuyValue = tagData.getInstitutionalCounts().getInstitutionalBidVolume();
            final long sellValue = tagData.getInstitutionalCounts().getInstitutionalSellVolume();
            final long buyCount = tagData.getInstitutionalCounts().getCustomerBidVolume();
            final long buyValue = tagData.getInstitutionalCounts().getCustomerSellVolume();
            final long dayLow = tagData.getInstitutionalCounts().getInstitutionalBidCount();
            final long dayHigh = tagData.getInstitutionalCounts().getInstitutionalSellCount();
            final long lowestValue = tagData.getInstitutionalCounts().getCustomerBidCount();
            final long tradeCount = tagData.getInstitutionalCounts().getCustomerSellCount();

            final double topBuyPercent = 100d * topBuyValue / Math.max(topBuyValue + buyCount, 1d);
            final double sellPercent = 100d * sellValue / Math.max(sellValue + buyValue, 1d);
            final double sellBarPercent = 100d- sellPercent;
            final double dayLowPercent = 100d* dayLow / Math.max(dayLow + lowestValue, 1d);
            final double buyPercent = 100d- topBuyPercent;
            final double dayHighPercent = 100d* dayHigh / Math.max(dayHigh + tradeCount, 1d);

            dayLowText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(dayLow)));
            dayLowPercentText.setText(formatPercent(dayLowPercent));

            dayHighText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(dayHigh)));
            dayHighPercentText.setText(formatPercent(dayHighPercent));

            lowestText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(lowestValue)));
            lowestPercentText.setText(formatPercent(100d- dayLowPercent));

            tradeCountText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(tradeCount)));
            tradeCountPercentText.setText(formatPercent(100d- dayHighPercent));

            topBuyText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatCompact(topBuyValue)));
            topBuyPercentText.setText(formatPercent(topBuyPercent));
            // Progress bars take the share truncated to an int, so 74.9 shows as 74.
            topBuyProgressBar.setProgress((int) topBuyPercent);

            sellVolumeText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatCompact(sellValue)));
            sellPercentText.setText(formatPercent(sellPercent));
            sellProgressBar.setProgress((int) sellPercent);

            buyCountText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatCompact(buyCount)));
            buyPercentText.setText(formatPercent(buyPercent));
            buyProgressBar.setProgress((int) buyPercent);
            buyVolumeText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatCompact(buyValue)));
            sellBarPercentText.setText(formatPercent(sellBarPercent));
            sellBar.setProgress((int) sellBarPercent);
        }else {
            detailsContainer.setVisibility(View.GONE);
        }

        // The listener captures this quote, so a tap opens the URI from the latest bind.
        if(!StringUtils.isNullOrEmpty(tagData.getTradeUnit())){
            urlOneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(tagData.getTradeUnit()));
                    startActivity(intent);
                }
            });
            urlOneView.setVisibility(View.VISIBLE);
        }else {
            urlOneView.setVisibility(View.GONE);
        }

        if(!StringUtils.isNullOrEmpty(tagData.getCurrencyCode())){
            urlTwoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(tagData.getCurrencyCode()));
                    startActivity(intent);
                }
            });
            urlTwoView.setVisibility(View.VISIBLE);
        }else {
            urlTwoView.setVisibility(View.GONE);
        }

        // The chart reload follows each quote bind. It returns at once while a history request is
        // still pending.
        loadInitialData();
    }

    /**
     * Rounds to one decimal, adds the percent sign through appendSuffix, wraps the result in
     * parentheses and localizes the digits. The rounded value is turned into text by
     * concatenation, so 50 becomes "50.0" before the suffix is added.
     */
    private String formatPercent(Double percent){
        final String pString = NumberFormatter.appendSuffix("" + NumberFormatter.round(percent, 1), "٪");
        return NumberFormatter.localizeDigits("(" + pString + ")");
    }

    /**
     * Shows the chart and redraws it from result, using chartSettings. addListeners is true only
     * when called from loadInitialData; then the button selection is synced to the settings and
     * every button gets a listener that captures this result. Button clicks call back in with
     * false, so a redraw does not recreate the listeners. Each new history fetch replaces them, so
     * later clicks redraw the latest history.
     */
    private void bindChart(final PriceHistory result, final IndexTriple chartSettings, boolean addListeners){
        combinedChart.setVisibility(View.VISIBLE);
        chartContainer.setVisibility(View.VISIBLE);

        if(addListeners){
            if(chartSettings.getSecond() == 1){
                lineModeButton.setSelected(true);
                candleModeButton.setSelected(false);
            }else {
                lineModeButton.setSelected(false);
                candleModeButton.setSelected(true);
            }

            // The selection changes at once. The setting is saved and the chart redrawn only if
            // the stored value differs, so tapping the active button does nothing more.
            lineModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lineModeButton.setSelected(true);
                    candleModeButton.setSelected(false);

                    final IndexTriple chartSettings = loadChartSettings();
                    if(chartSettings.getSecond() != 1){
                        chartSettings.setSecond(1);
                        AppPreferences.getInstance().setTagChartConfig(getContext(), chartSettings);
                        bindChart(result, chartSettings, false);
                    }
                }
            });
            candleModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lineModeButton.setSelected(false);
                    candleModeButton.setSelected(true);

                    final IndexTriple indexPair = loadChartSettings();
                    if(indexPair.getSecond() != 0){
                        indexPair.setSecond(0);
                        AppPreferences.getInstance().setTagChartConfig(getContext(), indexPair);
                        bindChart(result, indexPair, false);
                    }
                }
            });

            if(chartSettings.getFirst() == 0){
                sortDescButton.setSelected(true);
                sortAscButton.setSelected(false);
            }else {
                sortDescButton.setSelected(false);
                sortAscButton.setSelected(true);
            }

            sortDescButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortDescButton.setSelected(true);
                    sortAscButton.setSelected(false);

                    final IndexTriple indexPair = loadChartSettings();
                    if(indexPair.getFirst() != 0){
                        indexPair.setFirst(0);
                        AppPreferences.getInstance().setTagChartConfig(getContext(), indexPair);
                        bindChart(result, indexPair, false);
                    }
                }
            });

            sortAscButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortDescButton.setSelected(false);
                    sortAscButton.setSelected(true);

                    final IndexTriple indexPair = loadChartSettings();
                    if(indexPair.getFirst() != 1){
                        indexPair.setFirst(1);
                        AppPreferences.getInstance().setTagChartConfig(getContext(), indexPair);
                        bindChart(result, indexPair, false);
                    }
                }
            });

            // Any third value other than 0, 1 or 2 selects the fourth period button.
            if(chartSettings.getThird() == 0){
                period1Button.setSelected(true);
                period2Button.setSelected(false);
                period3Button.setSelected(false);
                period4Button.setSelected(false);
            }else if(chartSettings.getThird() == 1){
                period1Button.setSelected(false);
                period2Button.setSelected(true);
                period3Button.setSelected(false);
                period4Button.setSelected(false);
            }else if(chartSettings.getThird() == 2){
                period1Button.setSelected(false);
                period2Button.setSelected(false);
                period3Button.setSelected(true);
                period4Button.setSelected(false);
            }else {
                period1Button.setSelected(false);
                period2Button.setSelected(false);
                period3Button.setSelected(false);
                period4Button.setSelected(true);
            }

            period1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    period1Button.setSelected(true);
                    period2Button.setSelected(false);
                    period3Button.setSelected(false);
                    period4Button.setSelected(false);

                    final IndexTriple indexPair = loadChartSettings();
                    if(indexPair.getThird() != 0){
                        indexPair.setThird(0);
                        AppPreferences.getInstance().setTagChartConfig(getContext(), indexPair);
                        bindChart(result, indexPair, false);
                    }
                }
            });

            period2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    period1Button.setSelected(false);
                    period2Button.setSelected(true);
                    period3Button.setSelected(false);
                    period4Button.setSelected(false);

                    final IndexTriple indexPair = loadChartSettings();
                    if(indexPair.getThird() != 1){
                        indexPair.setThird(1);
                        AppPreferences.getInstance().setTagChartConfig(getContext(), indexPair);
                        bindChart(result, indexPair, false);
                    }
                }
            });

            period3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    period1Button.setSelected(false);
                    period2Button.setSelected(false);
                    period3Button.setSelected(true);
                    period4Button.setSelected(false);

                    final IndexTriple indexPair = loadChartSettings();
                    if(indexPair.getThird() != 2){
                        indexPair.setThird(2);
                        AppPreferences.getInstance().setTagChartConfig(getContext(), indexPair);
                        bindChart(result, indexPair, false);
                    }
                }
            });

            period4Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    period1Button.setSelected(false);
                    period2Button.setSelected(false);
                    period3Button.setSelected(false);
                    period4Button.setSelected(true);

                    final IndexTriple indexPair = loadChartSettings();
                    if(indexPair.getThird() != 3){
                        indexPair.setThird(3);
                        AppPreferences.getInstance().setTagChartConfig(getContext(), indexPair);
                        bindChart(result, indexPair, false);
                    }
                }
            });
        }

        // The window starts at now minus 30, 90, 180 or 365 days. A third value outside 0 to 3
        // subtracts nothing, so only bars stamped at or after this moment remain.
        final Calendar calendar = Calendar.getInstance();
        if(chartSettings.getThird() == 0){
            calendar.add(Calendar.DATE, -30);
        }else if(chartSettings.getThird() == 1){
            calendar.add(Calendar.DATE, -90);
        }else if(chartSettings.getThird() == 2){
            calendar.add(Calendar.DATE, -180);
        }else if(chartSettings.getThird() == 3){
            calendar.add(Calendar.DATE, -365);
        }

        final long startTimestamp = calendar.getTimeInMillis();
        AppLogger.logWarning("startTimestamp " + startTimestamp);

        // Old data is cleared before the new set is built, and cleared again when nothing is kept.
        // A window with no bars then shows the no-data text instead of the previous series.
        combinedChart.clear();

        CombinedData data = new CombinedData();

        final List<PriceBar> filteredItems = new ArrayList<>();

        // Bar timestamps are compared directly with the window start in epoch milliseconds, and
        // the bars keep their original order.
        for (int i = 0; i < result.getBars().size(); i++) {
            if (result.getBars().get(i).getTimestamp() >= startTimestamp) {
                filteredItems.add(result.getBars().get(i));
            }
        }

        if (filteredItems.size() == 0) {
            combinedChart.clear();
            return;
        }

        // A first value of 0 selects the adjusted OHLC fields; any other value selects the raw
        // ones. Volume bars take the raw volume in both cases.
        final boolean usePrice = chartSettings.getFirst() == 0;

        AppLogger.logWarning("filteredItems size " + filteredItems.size());

        // A second setting of 0 draws candles. Any other value draws a close-price line.
        if (chartSettings.getSecond() == 0) {
            // Entries are built as x, high, low, open, close, which is the argument order of
            // MPAndroidChart's CandleEntry.
            CandleData candleData = new CandleData();

            List<CandleEntry> candleEntries = new ArrayList<>();
            for (int i = 0; i < filteredItems.size(); i++) {
                final PriceBar item = filteredItems.get(i);
                candleEntries.add(new CandleEntry(toChartX(item.getTimestamp()), usePrice ? item.getAdjustedHighPrice() : item.getHighPrice(), usePrice ? item.getAdjustedLowPrice() : item.getLowPrice(), usePrice ? item.getAdjustedOpenPrice() : item.getOpenPrice(), usePrice ? item.getAdjustedClosePrice() : item.getClosePrice()));
            }

            AppLogger.logWarning("candleEntries size " + candleEntries.size());

            CandleDataSet set1 = new CandleDataSet(candleEntries, getString(R.string.candle_series));
            set1.setDecreasingColor(ColorUtils.getColorFromAttr(getContext(), R.attr.app_price_drop_color));
            set1.setIncreasingColor(ColorUtils.getColorFromAttr(getContext(), R.attr.app_price_rise_color));
            set1.setIncreasingPaintStyle(Paint.Style.FILL);
            set1.setDecreasingPaintStyle(Paint.Style.FILL);
            set1.setShowCandleBar(true);
            // X units are days, so each candle leaves 0.05 of a day empty on each side.
            set1.setBarSpace(0.05f);
            set1.setShadowColor(ColorUtils.getColorFromAttr(getContext(), R.attr.app_neutral_color));
            set1.setDrawValues(false);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);

            candleData.addDataSet(set1);

            data.setData(candleData);
        } else {
            LineData lineData = new LineData();

            List<Entry> lineEntries = new ArrayList<>();

            for (int i = 0; i < filteredItems.size(); i++) {
                final PriceBar item = filteredItems.get(i);
                // The line plots only the close price of each bar, adjusted or raw according to
                // usePrice.
                lineEntries.add(new Entry(toChartX(item.getTimestamp()), usePrice ? item.getAdjustedClosePrice() : item.getClosePrice()));
            }

            AppLogger.logWarning("lineEntries size " + lineEntries.size());

            LineDataSet lineDataSet = new LineDataSet(lineEntries, getString(R.string.line_series));
            lineDataSet.setColor(ColorUtils.getColorFromAttr(getContext(), R.attr.app_entry_color));
            lineDataSet.setLineWidth(ViewUtils.dpToPxFloat(getResources(), 0.5f));
            lineDataSet.setDrawCircles(false);
            lineDataSet.setMode(LineDataSet.Mode.LINEAR);
            lineDataSet.setDrawValues(false);
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

            lineData.addDataSet(lineDataSet);

            data.setData(lineData);
        }

        // Adds one volume bar per kept bar, on the right axis. A bar width of 1 spans one full day
        // in x units.
        List<BarEntry> volumeEntries = new ArrayList<>();

        for (int i = 0; i < filteredItems.size(); i++) {
            final PriceBar item = filteredItems.get(i);
            volumeEntries.add(new BarEntry(toChartX(item.getTimestamp()), item.getVolume()));
        }

        AppLogger.logWarning("volumeEntries " + volumeEntries.size());

        BarDataSet set3 = new BarDataSet(volumeEntries, getString(R.string.trade_volume));
        set3.setColor(ColorUtils.getColorFromAttr(getContext(), R.attr.app_volume_color));
        set3.setDrawValues(false);
        set3.setAxisDependency(YAxis.AxisDependency.RIGHT);

        BarData barData = new BarData(set3);
        barData.setBarWidth(1f);

        data.setData(barData);
        data.setValueTypeface(TypefaceUtils.getDefaultTypeface(getContext()));

        // fitScreen drops the zoom and pan left over from the previous drawing.
        combinedChart.setData(data);
        combinedChart.fitScreen();

        // Capping the axis at five times the largest visible volume makes the tallest bar reach a
        // fifth of the height. A maximum of 2,000,000 sets the axis to 10,000,000. set3 holds only
        // the bars in the window, so the cap follows the chosen period.
        combinedChart.getAxisRight().setAxisMaximum(set3.getYMax() * 5);
    }

    @Override
    public void refresh() {
        // Takes the full progress-overlay path. Used by the first visible load, by the error
        // retries, and by the error view through this fragment's Controller.
        loadData(false);
    }

    // Chart x values are in days since the epoch.
    private float toChartX(final long timestamp) {
        // Divides epoch milliseconds by 86,400,000 to get fractional days, the inverse of the
        // x-axis formatter; 1,700,000,000,000 ms gives about 19675.93. The cast applies to the
        // timestamp before dividing, so the division is done in floating point and keeps the
        // fraction of a day.
        return (float) timestamp / (24 * 60 * 60 * 1000);
    }
}
