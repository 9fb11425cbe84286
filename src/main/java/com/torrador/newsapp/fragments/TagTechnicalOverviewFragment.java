/*
 * Shows a technical-analysis screen for one tag: three gauges filled from the response's overlaps,
 * oscillators and overview summaries, expandable cards of indicator rows, a table of price levels
 * and the last update time. The first menu-visibility change schedules refresh, which calls
 * loadData. loadData fetches an IndicatorOverview through ApiClient, and on success bindOverview
 * fills the views that onCreateView built once. The loading flag stops requests from overlapping
 * and is shared by the swipe handler, every loadData callback and isLoading. The tag fields and
 * both load flags survive recreation through onSaveInstanceState and restoreState.
 */
package com.torrador.newsapp.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.PremiumServicesActivity;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.PersianCalendar;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.enums.Recommendation;
import com.torrador.newsapp.customviews.AwesomeGaugeView;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.GaugeSummary;
import com.torrador.newsapp.market.dto.IndicatorGroup;
import com.torrador.newsapp.market.dto.IndicatorOverview;
import com.torrador.newsapp.market.dto.IndicatorValue;
import com.torrador.newsapp.market.dto.PriceLevels;

import java.util.Calendar;

/**
 * refresh and isLoading are the overridden entry points that other code can use to start a full
 * reload or to check whether one is running.
 */
public class TagTechnicalOverviewFragment extends HandlerFragment implements Marker, Controller {

    /**
     * The tag identity stays null until newInstance or restoreState sets it, and
     * onSaveInstanceState writes each of these three fields only when it is non-null.
     */
    private Integer tagId;
    private Integer tagType;
    private String tagTitle;
    /**
     * Set once the delayed first load has been scheduled. It is reset if the fragment is not
     * visible when the delay ends, so a later visibility change can try again.
     */
    private boolean calledInitialLoad = false;
    /**
     * True from the start of loadData until one of its callbacks finishes. While it is true,
     * loadData returns at once and a swipe only switches its spinner off.
     */
    private boolean loading = false;
    /**
     * Makes trackScreenOnce log the screen view at most once per instance. It is not saved, so a
     * recreated instance may log again.
     */
    private boolean trackingSent = false;
    private SwipeRefreshLayout refreshLayout;
    private PishroidLoadAndErrorLayout loadLayout;
    /**
     * Kept across view recreation, so onCreateView inflates and wires the layout only the first
     * time.
     */
    private View rootView;

    private AwesomeGaugeView movingAverageGauge;
    private TextView movingAverageSignalLabel;
    private TextView movingAverageBuyValue;
    private TextView movingAverageSellValue;
    private TextView movingAverageNeutralValue;

    private AwesomeGaugeView oscillatorGauge;
    private TextView oscillatorSignalLabel;
    private TextView oscillatorBuyValue;
    private TextView oscillatorSellValue;
    private TextView oscillatorNeutralValue;

    private AwesomeGaugeView summaryGauge;
    private TextView summarySignalLabel;
    private TextView summaryBuyValue;
    private TextView summarySellValue;
    private TextView summaryNeutralValue;

    /**
     * Emptied and refilled with one card per indicator group on every successful load.
     */
    private LinearLayout indicatorsContainer;
    /**
     * Hidden when the response has no price levels. extrasContainer holds one row per PriceLevels
     * entry, and tableScroll is scrolled to its end after the rows are filled.
     */
    private RelativeLayout extrasSection;
    private HorizontalScrollView tableScroll;
    private LinearLayout extrasContainer;
    private TextView updatedAtLabel;

    /**
     * Five colors ordered from strong sell at index 0 to strong buy at index 4. All three gauges
     * get this array, so the order decides which gauge step gets which color.
     */
    private int[] stepColors() {
        return new int[]{
                Recommendation.STRONG_SELL.getColor(getContext()),
                Recommendation.SELL.getColor(getContext()),
                Recommendation.NEUTRAL.getColor(getContext()),
                Recommendation.BUY.getColor(getContext()),
                Recommendation.STRONG_BUY.getColor(getContext())
        };
    }

    /**
     * Uses the same strong-sell-to-strong-buy order as stepColors, so index i of both arrays
     * describes one step.
     */
    private String[] stepLabels() {
        return new String[]{
                Recommendation.STRONG_SELL.getLabel(getContext()),
                Recommendation.SELL.getLabel(getContext()),
                Recommendation.NEUTRAL.getLabel(getContext()),
                Recommendation.BUY.getLabel(getContext()),
                Recommendation.STRONG_BUY.getLabel(getContext())
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the current loading flag; onCreateView has already decided it for this view.
        boolean wasLoading = loading;
        restoreState(savedInstanceState);
        loading = wasLoading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so tagId, tagType and tagTitle are already restored when a
        // later load reads them.
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring here as well sets loading from the bundle before the reuse branch below reads
        // it.
        restoreState(savedInstanceState);
        // The first call inflates, looks up and styles every view. Later calls return the cached
        // rootView unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tag_technical_overview, container, false);
            refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            TextView movingAverageTitle = rootView.findViewById(R.id.moving_average_title);
            TextView movingAverageBuyHint = rootView.findViewById(R.id.moving_average_buy_hint);
            movingAverageGauge = rootView.findViewById(R.id.moving_average_gauge);
            movingAverageSignalLabel = rootView.findViewById(R.id.moving_average_signal);
            movingAverageBuyValue = rootView.findViewById(R.id.moving_average_buy_value);
            TextView movingAverageSellHint = rootView.findViewById(R.id.moving_average_sell_hint);
            movingAverageSellValue = rootView.findViewById(R.id.moving_average_sell_value);
            TextView movingAverageNeutralHint = rootView.findViewById(R.id.moving_average_neutral_hint);
            movingAverageNeutralValue = rootView.findViewById(R.id.moving_average_neutral_value);
            TextView movingAverageSignalHint = rootView.findViewById(R.id.moving_average_signal_hint);

            TextView oscillatorTitle = rootView.findViewById(R.id.oscillator_title);
            oscillatorGauge = rootView.findViewById(R.id.oscillator_gauge);
            oscillatorSignalLabel = rootView.findViewById(R.id.oscillator_signal);
            oscillatorBuyValue = rootView.findViewById(R.id.oscillator_buy_value);
            TextView oscillatorBuyHint = rootView.findViewById(R.id.oscillator_buy_hint);
            oscillatorSellValue = rootView.findViewById(R.id.oscillator_sell_value);
            TextView oscillatorSellHint = rootView.findViewById(R.id.oscillator_sell_hint);
            oscillatorNeutralValue = rootView.findViewById(R.id.oscillator_neutral_value);
            TextView oscillatorNeutralHint = rootView.findViewById(R.id.oscillator_neutral_hint);
            TextView oscillatorSignalHint = rootView.findViewById(R.id.oscillator_signal_hint);

            summaryGauge = rootView.findViewById(R.id.summary_gauge);
            summarySignalLabel = rootView.findViewById(R.id.summary_signal);
            summaryBuyValue = rootView.findViewById(R.id.summary_buy_value);
            TextView summaryBuyHint = rootView.findViewById(R.id.summary_buy_hint);
            summarySellValue = rootView.findViewById(R.id.summary_sell_value);
            TextView summarySellHint = rootView.findViewById(R.id.summary_sell_hint);
            summaryNeutralValue = rootView.findViewById(R.id.summary_neutral_value);
            TextView summaryNeutralHint = rootView.findViewById(R.id.summary_neutral_hint);

            indicatorsContainer = rootView.findViewById(R.id.indicators_container);

            extrasSection = rootView.findViewById(R.id.pivot_points_section);
            TextView extraTitleLabel = rootView.findViewById(R.id.extras_title_label);
            TextView methodHeaderLabel = rootView.findViewById(R.id.method);
            TextView r3Label = rootView.findViewById(R.id.r3);
            TextView r2Label = rootView.findViewById(R.id.r2);
            TextView r1Label = rootView.findViewById(R.id.r1);
            TextView ppLabel = rootView.findViewById(R.id.pp);
            TextView s1Label = rootView.findViewById(R.id.s1);
            TextView s2Label = rootView.findViewById(R.id.s2);
            TextView s3Label = rootView.findViewById(R.id.s3);
            tableScroll = rootView.findViewById(R.id.table_scroll);
            extrasContainer = rootView.findViewById(R.id.extras_container);
            updatedAtLabel = rootView.findViewById(R.id.updated_at);
            TextView updatedAtHint = rootView.findViewById(R.id.updated_at_hint);

            // All three gauges share one color array, but only the moving-average gauge also gets
            // step labels and a label typeface.
            int[] colors = stepColors();
            movingAverageGauge.setStepColors(colors);
            oscillatorGauge.setStepColors(colors);
            summaryGauge.setStepColors(colors);
            String[] labels = stepLabels();
            movingAverageGauge.setStepLabels(labels);

            // The load layout starts with its progress showing and the content invisible. The
            // content becomes visible only when a load succeeds.
            loadLayout = rootView.findViewById(R.id.pishroid_load_error_layout);
            loadLayout.hideError();
            loadLayout.showProgress();
            Typeface font = TypefaceUtils.getDefaultTypeface(getContext());
            loadLayout.setTypeface(font);
            movingAverageGauge.setStepLabelTypeface(font);
            movingAverageTitle.setTypeface(font);
            movingAverageBuyHint.setTypeface(font);
            movingAverageSignalLabel.setTypeface(font);
            movingAverageBuyValue.setTypeface(font);
            movingAverageSellHint.setTypeface(font);
            movingAverageSellValue.setTypeface(font);
            movingAverageNeutralHint.setTypeface(font);
            movingAverageNeutralValue.setTypeface(font);
            movingAverageSignalHint.setTypeface(font);

            oscillatorTitle.setTypeface(font);
            oscillatorSignalLabel.setTypeface(font);
            oscillatorBuyValue.setTypeface(font);
            oscillatorBuyHint.setTypeface(font);
            oscillatorSellValue.setTypeface(font);
            oscillatorSellHint.setTypeface(font);
            oscillatorNeutralValue.setTypeface(font);
            oscillatorNeutralHint.setTypeface(font);
            oscillatorSignalHint.setTypeface(font);

            summarySignalLabel.setTypeface(font);
            summaryBuyValue.setTypeface(font);
            summaryBuyHint.setTypeface(font);
            summarySellValue.setTypeface(font);
            summarySellHint.setTypeface(font);
            summaryNeutralValue.setTypeface(font);
            summaryNeutralHint.setTypeface(font);

            extraTitleLabel.setTypeface(font);
            methodHeaderLabel.setTypeface(font);
            r3Label.setTypeface(font);
            r2Label.setTypeface(font);
            r1Label.setTypeface(font);
            ppLabel.setTypeface(font);
            s1Label.setTypeface(font);
            s2Label.setTypeface(font);
            s3Label.setTypeface(font);
            updatedAtLabel.setTypeface(font);
            updatedAtHint.setTypeface(font);

            // A swipe starts loadData(true), so the swipe spinner is the only indicator. If a load
            // is already running, no second request starts, and the spinner is switched off in a
            // posted runnable after the current event.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!loading) {
                        loadData(true);
                    } else {
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                }
            });
            refreshLayout.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(getContext()));
            refreshLayout.setVisibility(View.INVISIBLE);
            // Cleared after a fresh inflation so that a true value restored from the bundle cannot
            // block the first load of this new view.
            loading = false;
        } else {
            // A view can have only one parent. The cached root is detached from its previous
            // container before it is returned, because adding a view that still has a parent
            // throws.
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // If no request is running, leftover progress and swipe indicators from the earlier
            // view are cleared. If one is running, they stay until its callback ends.
            if (!loading) {
                loadLayout.hideProgress();
                refreshLayout.setRefreshing(false);
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones restoreState reads. Absent tag fields are not written, so
        // restoreState leaves them untouched.
        outState.putBoolean("CALLED_INITIAL_LOAD_DATA", calledInitialLoad);
        outState.putBoolean("IS_LOADING_DATA", loading);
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

    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Only the first call after calledInitialLoad is false schedules a load. Later visibility
        // changes only log until the runnable resets the flag.
        if (!calledInitialLoad) {
            calledInitialLoad = true;
            // After 500 ms the runnable checks isMenuVisible at that moment, not the menuVisible
            // value passed in. A quick show-then-hide therefore triggers no load.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isMenuVisible()) {
                        refresh();
                        trackScreenOnce();
                    } else {
                        // Lets the next setMenuVisibility call schedule the first load again.
                        calledInitialLoad = false;
                    }
                }
            }, 500L);
        }
        AppLogger.logDebug("TagTechnicalOverviewFragment menu visibility " + menuVisible);
    }

    /**
     * sending tracking event just one time
     */
    private void trackScreenOnce() {
        // The context must be non-null because logItemView receives it. If it is null, the flag
        // stays false and a later call may still log.
        if (!trackingSent && getContext() != null) {
            trackingSent = true;
            sendTrackingEvent();
        }
    }

    /**
     * Sends the screen view event for this tag.
     */
    protected void sendTrackingEvent() {
        // The item id joins type and id with an underscore: tagType 2 and tagId 15 give "2_15".
        AppAnalytics.logItemView(getContext(), "TechnicalOverviewOfTag", tagType + "_" + tagId, tagTitle);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Sets the fields directly instead of through arguments. They survive recreation only through
     * onSaveInstanceState and restoreState.
     */
    public static TagTechnicalOverviewFragment newInstance(int tagId, int tagType, String tagTitle) {
        TagTechnicalOverviewFragment fragment = new TagTechnicalOverviewFragment();
        fragment.tagId = tagId;
        fragment.tagType = tagType;
        fragment.tagTitle = tagTitle;
        return fragment;
    }

    /**
     * Called from onCreate, onCreateView and onActivityCreated, so it runs several times on the
     * same bundle and has the same result each time. A null bundle, as on first creation, changes
     * nothing.
     */
    protected void restoreState(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("CALLED_INITIAL_LOAD_DATA")) {
                // The AND means a saved value can only clear calledInitialLoad, never set it. A
                // false value in memory stays false even if true was saved, so the delayed first
                // load is scheduled again.
                calledInitialLoad = calledInitialLoad && bundle.getBoolean("CALLED_INITIAL_LOAD_DATA");
            }
            if (bundle.containsKey("IS_LOADING_DATA")) {
                loading = bundle.getBoolean("IS_LOADING_DATA");
            }
            if (bundle.containsKey("TAG_ID")) {
                tagId = bundle.getInt("TAG_ID");
            }
            if (bundle.containsKey("TAG_TYPE")) {
                tagType = bundle.getInt("TAG_TYPE");
            }
            if (bundle.containsKey("TAG_TITLE")) {
                tagTitle = bundle.getString("TAG_TITLE");
            }
        }
    }

    private void loadData(final boolean swipe) {
        // Stops a second request while one is running. Every callback below clears the flag, so
        // this guard never outlives a finished request.
        if (loading) {
            return;
        }
        loading = true;
        loadLayout.hideError();
        // A swipe load keeps the swipe spinner as its only indicator. An initial load or a retry
        // shows the load layout's progress instead.
        if (!swipe) {
            loadLayout.showProgress();
        }
        ApiClient.fetchTagIndicatorsState(getContext(), tagId, new ApiClient.ApiCallback<IndicatorOverview>() {
            @Override
            public void onSuccess(IndicatorOverview response) {
                // Views are touched only while isFragmentActive holds. loading is cleared in every
                // callback either way, so a response that arrives after the view is gone still
                // allows the next load.
                if (isFragmentActive()) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    refreshLayout.setVisibility(View.VISIBLE);
                    loadLayout.hideProgress();
                    loadLayout.hideError();
                    // Runs after progress and error are hidden and the content is made visible, so
                    // the bound data appears as soon as it is set.
                    bindOverview(response);
                }
                loading = false;
            }

            @Override
            public void onNoNetwork() {
                AppLogger.logDebug("TagTechnicalOverviewFragment onNoNetwork: ");
                if (isFragmentActive()) {
                    loadLayout.hideProgress();
                    refreshLayout.setRefreshing(false);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // The no-network and request-failure paths show different error types. Each
                    // error's click listener calls refresh, which is loadData(false) with full
                    // progress.
                    PishroidLoadAndErrorLayout.ErrorType noNetwork = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                    loadLayout.showError(noNetwork, loadLayout.createErrorClickListener(
                            noNetwork, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            }
                    ));
                    // The content stays hidden behind the error state until a later load succeeds.
                    refreshLayout.setVisibility(View.INVISIBLE);
                }
                loading = false;
            }

            @Override
            public void onError(int code, int status, int serverResponseCode, String title, String errorMessage) {
                AppLogger.logDebug("TagTechnicalOverviewFragment onServerError: errorMessage: " + errorMessage);
                if (isFragmentActive()) {
                    loadLayout.hideProgress();
                    refreshLayout.setRefreshing(false);
                    // Server errors are shown by showResponseError, which receives this fragment
                    // as the Controller.
                    loadLayout.showResponseError(getContext(), code, status, serverResponseCode,
                            title, errorMessage, TagTechnicalOverviewFragment.this);
                    refreshLayout.setVisibility(View.INVISIBLE);
                }
                loading = false;
            }

            @Override
            public void onFailure(int code, String message) {
                AppLogger.logDebug("TagTechnicalOverviewFragment onFailure: message: " + message);
                if (isFragmentActive()) {
                    loadLayout.hideProgress();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    PishroidLoadAndErrorLayout.ErrorType connectionError = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                    loadLayout.showError(connectionError, loadLayout.createErrorClickListener(
                            connectionError, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            }
                    ));
                    refreshLayout.setVisibility(View.INVISIBLE);
                }
                loading = false;
            }
        });
    }

    /**
     * Turns the summary's final signal into a Recommendation and places the gauge at 5 minus its
     * value, so a value of 1 gives position 4. It also sets the signal text and color and shows
     * the buy, neutral and sell counts with localized digits.
     */
    private void bindGauge(AwesomeGaugeView gauge, TextView signalLabel, TextView buyValue,
                           TextView sellValue, TextView neutralValue, GaugeSummary gaugeSummary) {
        Recommendation signal = Recommendation.from(gaugeSummary.getFinalSignal());
        gauge.setValue(5 - signal.getValue());
        signalLabel.setText(signal.getLabel(getContext()));
        signalLabel.setTextColor(signal.getColor(getContext()));
        buyValue.setText(NumberFormatter.localizeDigits(gaugeSummary.getBuyCount() + ""));
        neutralValue.setText(NumberFormatter.localizeDigits(gaugeSummary.getNeutralCount() + ""));
        sellValue.setText(NumberFormatter.localizeDigits(gaugeSummary.getSellCount() + ""));
    }

    /**
     * Rebuilds every dynamic part of the screen from one response. Each container is emptied
     * first, so a repeated load replaces its rows instead of appending to them.
     */
    private void bindOverview(IndicatorOverview response) {
        bindGauge(movingAverageGauge, movingAverageSignalLabel, movingAverageBuyValue,
                movingAverageSellValue, movingAverageNeutralValue, response.getOverlapsGauge());
        bindGauge(oscillatorGauge, oscillatorSignalLabel, oscillatorBuyValue,
                oscillatorSellValue, oscillatorNeutralValue, response.getOscillatorsGauge());
        bindGauge(summaryGauge, summarySignalLabel, summaryBuyValue,
                summarySellValue, summaryNeutralValue, response.getOverviewGauge());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        Typeface font = TypefaceUtils.getDefaultTypeface(getContext());
        indicatorsContainer.removeAllViews();
        // Each group becomes one card, and the card's table gets one row per indicator in the
        // order the response lists them.
        for (IndicatorGroup group : response.getIndicatorGroups()) {
            View groupCard = inflater.inflate(R.layout.item_technical_group, indicatorsContainer, false);
            TextView groupTitle = groupCard.findViewById(R.id.group_title);
            TextView groupValueHint = groupCard.findViewById(R.id.group_value_hint);
            TextView groupSignalHint = groupCard.findViewById(R.id.group_signal_hint);
            TextView groupSourceHint = groupCard.findViewById(R.id.group_source_hint);
            View groupExpandArrow = groupCard.findViewById(R.id.group_expand_arrow);
            TextView groupExpandButton = groupCard.findViewById(R.id.group_expand_button);
            final TableLayout indicatorTable = groupCard.findViewById(R.id.indicators_table);
            groupTitle.setTypeface(font);
            groupValueHint.setTypeface(font);
            groupSignalHint.setTypeface(font);
            groupSourceHint.setTypeface(font);
            groupExpandButton.setTypeface(font);
            groupTitle.setText(group.getTitle());
            // This first pass only decides whether any indicator in the group has a signal type.
            // That flag decides which rows start hidden and whether the expand control is wired at
            // all.
            boolean hasSignals = false;
            for (IndicatorValue indicatorValue : group.getIndicators()) {
                Recommendation valueSignal = indicatorValue.getSignalType() == null ? null
                        : Recommendation.from(indicatorValue.getSignalType());
                if (valueSignal != null) {
                    hasSignals = true;
                }
            }

            for (IndicatorValue indicatorValue : group.getIndicators()) {
                View indicatorRow = inflater.inflate(R.layout.item_technical_indicator_row, indicatorTable, false);
                TextView indicatorNameLabel = indicatorRow.findViewById(R.id.indicator_name);
                TextView indicatorValueLabel = indicatorRow.findViewById(R.id.indicator_value);
                TextView indicatorSignalLabel = indicatorRow.findViewById(R.id.indicator_signal);
                indicatorNameLabel.setTypeface(font);
                indicatorValueLabel.setTypeface(font);
                indicatorSignalLabel.setTypeface(font);
                indicatorNameLabel.setText(indicatorValue.getName());
                boolean hideRow;
                // A locked indicator shows a premium icon in place of its value and signal, and
                // tapping either one opens the premium dialog. Such a row is never hidden at build
                // time. Its signal text is not "-", so collapsing never hides it either.
                if (indicatorValue.isLocked()) {
                    Drawable premiumIcon = DrawableUtils.tintDrawableWithAttr(getContext(), R.drawable.ic_local_offer_white_18dp, R.color.yellow);
                    int iconSize = ViewUtils.dpToPx(getResources(), 24);
                    premiumIcon.setBounds(0, 0, iconSize, iconSize);
                    // The span covers the first two of the three spaces and replaces them with the
                    // icon. The third space remains as plain text.
                    SpannableStringBuilder spSpannableStringBuilder =  new SpannableStringBuilder();
                    spSpannableStringBuilder.append("   ");
                    // ALIGN_BASELINE is passed to the superclass, but CenteredImageSpan overrides
                    // draw, so the icon's vertical position comes from that override.
                    spSpannableStringBuilder.setSpan( new CenteredImageSpan(premiumIcon, ImageSpan.ALIGN_BASELINE), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    indicatorValueLabel.setText(spSpannableStringBuilder);
                    indicatorSignalLabel.setText(spSpannableStringBuilder);
                    View.OnClickListener premiumClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The third button dismisses the dialog and opens
                            // PremiumServicesActivity. The first button only dismisses it.
                            final MessageDialog.MessageDialogBuilder dialog = new MessageDialog.MessageDialogBuilder();
                            dialog.setTitle(getString(R.string.premium_title_for_dialog));
                            dialog.setMessage(getString(R.string.premium_subject_for_dialog));
                            dialog.setThirdButton(getString(R.string.premium_button),
                                    new MessageDialog.ButtonCallback() {
                                        @Override
                                        public void onClick(final Dialog sender) {
                                            sender.dismiss();
                                            Intent intent = new Intent(getContext(), PremiumServicesActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                            dialog.setFirstButton(getString(R.string.cmd_cancel),
                                    new MessageDialog.ButtonCallback() {
                                        @Override
                                        public void onClick(final Dialog sender) {
                                            sender.dismiss();
                                        }
                                    });
                            dialog.show(getContext());
                        }
                    };
                    indicatorValueLabel.setOnClickListener(premiumClickListener);
                    indicatorSignalLabel.setOnClickListener(premiumClickListener);
                    hideRow = false;
                } else {
                    // Values are rounded to 2 decimals, formatted and then given localized digits.
                    // A null value shows "-".
                    indicatorValueLabel.setText(
                            indicatorValue.getValue() != null
                                    ? NumberFormatter.localizeDigits(NumberFormatter.formatNumber(NumberFormatter.round(indicatorValue.getValue().doubleValue(), 2)))
                                    : "-"
                    );
                    Recommendation signal = indicatorValue.getSignalType() == null
                            ? null
                            : Recommendation.from(indicatorValue.getSignalType());
                    // rows without a signal start collapsed when other rows of the group have one
                    hideRow = signal == null && hasSignals;
                    // A missing signal shows "-" in the neutral color. The collapse handler hides
                    // rows by matching exactly this "-", so changing this text breaks the toggle.
                    indicatorSignalLabel.setText(
                            signal == null ? "-" : signal.getLabel(getContext())
                    );
                    indicatorSignalLabel.setTextColor(
                            signal == null
                                    ? Recommendation.NEUTRAL.getColor(getContext())
                                    : signal.getColor(getContext())
                    );
                }

                if (hideRow) {
                    indicatorRow.setVisibility(View.GONE);
                }
                indicatorTable.addView(indicatorRow);
            }
            // The expand control is wired only when the group has at least one signal, because
            // only then can rows start hidden.
            if (hasSignals) {
                groupExpandArrow.setVisibility(View.VISIBLE);
                groupExpandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toggles the rows that have no signal; the first table row is skipped
                        Object tag = indicatorTable.getTag();
                        // A table tag of "expanded" marks the open state. Null or any other value
                        // counts as collapsed, so the first tap expands.
                        if (tag != null && "expanded".equals(tag)) {
                            // Collapsing hides only visible rows whose signal text is exactly "-".
                            // These are the rows that started hidden at build time.
                            for (int i = 1; i < indicatorTable.getChildCount(); i++) {
                                View row = indicatorTable.getChildAt(i);
                                if (row.getVisibility() != View.GONE) {
                                    TextView tv = row.findViewById(R.id.indicator_signal);
                                    if (tv != null && "-".equals(tv.getText())) {
                                        row.setVisibility(View.GONE);
                                    }
                                }
                            }
                            indicatorTable.setTag(null);
                            groupExpandButton.setText(getString(R.string.indicator_group_more_button_text));
                            groupExpandButton.setCompoundDrawablesWithIntrinsicBounds(
                                    DrawableUtils.tintDrawable(getContext(), R.drawable.ic_keyboard_arrow_down_black_24dp, R.attr.theme_dark),
                                    null,
                                    null,
                                    null
                            );
                        } else {
                            // Expanding shows every row from index 1 on, including any that
                            // started hidden.
                            for (int i = 1; i < indicatorTable.getChildCount(); i++) {
                                View row = indicatorTable.getChildAt(i);
                                if (row.getVisibility() != View.VISIBLE) {
                                    row.setVisibility(View.VISIBLE);
                                }
                            }
                            indicatorTable.setTag("expanded");
                            groupExpandButton.setText(getString(R.string.indicator_group_less_button_text));
                            groupExpandButton.setCompoundDrawablesWithIntrinsicBounds(
                                    DrawableUtils.tintDrawable(getContext(), R.drawable.ic_keyboard_arrow_up_black_24dp, R.attr.theme_dark),
                                    null,
                                    null,
                                    null
                            );
                        }
                    }
                });
                // Each group starts collapsed with its table tag unset, so the button first shows
                // the down arrow.
                groupExpandButton.setCompoundDrawablesWithIntrinsicBounds(
                        DrawableUtils.tintDrawable(getContext(), R.drawable.ic_keyboard_arrow_down_black_24dp, R.attr.theme_dark),
                        null,
                        null,
                        null
                );
            } else {
                groupExpandArrow.setVisibility(View.GONE);
            }
            indicatorsContainer.addView(groupCard);
        }

        // A null or empty list hides the section. The rows are cleared in both branches, so rows
        // from an earlier load never remain.
        if (response.getPivotPoints() == null || response.getPivotPoints().size() == 0) {
            extrasSection.setVisibility(View.GONE);
            extrasContainer.removeAllViews();
        } else {
            extrasSection.setVisibility(View.VISIBLE);
            extrasContainer.removeAllViews();
            for (PriceLevels priceLevels : response.getPivotPoints()) {
                View levelRow = inflater.inflate(R.layout.item_technical_extra_row, extrasContainer, false);
                TextView methodLabel = levelRow.findViewById(R.id.method_label);
                TextView r3Value = levelRow.findViewById(R.id.r3_value);
                TextView r2Value = levelRow.findViewById(R.id.r2_value);
                TextView r1Value = levelRow.findViewById(R.id.r1_value);
                TextView ppValue = levelRow.findViewById(R.id.pp_value);
                TextView s1Value = levelRow.findViewById(R.id.s1_value);
                TextView s2Value = levelRow.findViewById(R.id.s2_value);
                TextView s3Value = levelRow.findViewById(R.id.s3_value);
                methodLabel.setTypeface(font);
                r3Value.setTypeface(font);
                r2Value.setTypeface(font);
                r1Value.setTypeface(font);
                ppValue.setTypeface(font);
                s1Value.setTypeface(font);
                s2Value.setTypeface(font);
                s3Value.setTypeface(font);
                methodLabel.setText(priceLevels.getTitle());
                r3Value.setText(formatValue(priceLevels.getResistance3()));
                r2Value.setText(formatValue(priceLevels.getResistance2()));
                r1Value.setText(formatValue(priceLevels.getResistance1()));
                ppValue.setText(formatValue(priceLevels.getPivot()));
                s1Value.setText(formatValue(priceLevels.getSupport1()));
                s2Value.setText(formatValue(priceLevels.getSupport2()));
                s3Value.setText(formatValue(priceLevels.getSupport3()));
                extrasContainer.addView(levelRow);
            }
            // Runs after all rows are added, so the scroll goes to the end of the filled table.
            ViewUtils.scrollToEnd(tableScroll);
        }
        // The update time is read as epoch milliseconds in the device's default time zone.
        // toJalaliParts then splits that moment into year, month and day parts.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(response.getLastUpdateTime());
        int[] updatedAtDate = PersianCalendar.toJalaliParts(calendar.getTime());
        // The month, day, minute and second are zero-padded, but the year and hour are not. Month
        // 3 and day 9 become 03 and 09, and a time of 8 hours, 5 minutes and 7 seconds becomes
        // 8:05:07 before the digits are localized.
        String updatedAt = NumberFormatter.localizeDigits(updatedAtDate[0] + "/" + twoDigits(updatedAtDate[1]) + "/" + twoDigits(updatedAtDate[2]));
        String time = NumberFormatter.localizeDigits(
                calendar.get(Calendar.HOUR_OF_DAY) + ":"
                        + twoDigits(calendar.get(Calendar.MINUTE)) + ":"
                        + twoDigits(calendar.get(Calendar.SECOND)));
        updatedAtLabel.setText(
                updatedAt + " " + getString(R.string.overall_market_refresh_at) + " " + time
        );
    }

    /**
     * Rounds to 4 decimals and converts the result with plain string concatenation, not
     * formatNumber as indicator values use. A null value gives "-".
     */
    private String formatValue(Double value) {
        return value == null
                ? "-"
                : NumberFormatter.localizeDigits(NumberFormatter.round(value, 4) + "");
    }

    private String twoDigits(int value) {
        // Pads values below 10 with a leading zero: 7 gives "07" and 12 stays "12".
        return value < 10 ? "0" + value : value + "";
    }

    @Override
    public void refresh() {
        // This is the full-progress load used by the delayed first load and by the error retries.
        // It does nothing while a load is running.
        loadData(false);
    }

    /**
     * Draws its drawable centered vertically in the line's top-to-bottom box instead of on the
     * text baseline.
     */
    private class CenteredImageSpan extends ImageSpan {

        CenteredImageSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Rect r = b.getBounds();
            // Saving and restoring the canvas keeps the translate from shifting anything drawn
            // after the icon.
            canvas.save();
            // Places the drawable's center at the line's midpoint. With top 0, bottom 60 and
            // height 48 this gives 30 + 0 - 24 = 6, and integer division drops any half pixel.
            int transY = (bottom - top) / 2 + top - r.height()/2;
            AppLogger.logDebug("bottom " + bottom + ", top " + top + ", height " + r.height());
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
