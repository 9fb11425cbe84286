/*
 * Builds a horizontally scrolling comparison table for one listing: a header row of ticker titles,
 * one row per extra-parameter key, and optionally four group statistic rows, with every row padded
 * to a fixed column count. The listing and column count are set by newInstance and survive
 * recreation by being written to the saved-state bundle as JSON and an int, then read back by
 * restoreState, which onCreate, onCreateView and onActivityCreated all call. The inflated view is
 * cached in rootView, so later onCreateView calls reuse it after detaching it from its old parent.
 * Taps on header cells go to FilterClickListener, which shows an upgrade dialog for listed tickers
 * or opens the tag details screen for the rest.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.PremiumServicesActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.BaseFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.market.dto.InstrumentDetail;
import com.torrador.newsapp.market.dto.ListingResponse;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import java.util.HashSet;
import java.util.Set;

public class FilterPackageWithTickersFragment extends BaseFragment {

    /**
     * Source of every row in the table; set by newInstance or rebuilt from the JSON in the
     * saved-state bundle.
     */
    private ListingResponse filters = null;
    /**
     * Column count each row is padded up to; with 3 tickers and a value of 5, each row gets 2
     * trailing blank cells. When there are more tickers than this, no padding is added and rows
     * simply hold more cells.
     */
    private int maxTickerCount = 0;
    /**
     * Cached inflated view; the table is built only while this is null, so it is built once per
     * fragment instance.
     */
    private View rootView = null;

    public FilterPackageWithTickersFragment() {
        // Required empty public constructor
    }

    /**
     * Fields are assigned directly rather than through an arguments bundle, so they outlive
     * recreation only through onSaveInstanceState. filters must be non-null here, because the log
     * line dereferences getTickers() and getListing().
     */
    public static FilterPackageWithTickersFragment newInstance(final ListingResponse filters, final int maxTickerCount) {
        FilterPackageWithTickersFragment fragment = new FilterPackageWithTickersFragment();

        fragment.filters = filters;
        fragment.maxTickerCount = maxTickerCount;

        AppLogger.logWarning("FilterPackageWithTickersApiModel filters tickers count " + filters.getTickers().size() + " total " + filters.getListing().getName());

        return fragment;
    }

    /**
     * restoreState ignores a null bundle, so on first creation the values set by newInstance are
     * kept.
     */
    private void initFromBundle(final Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initFromBundle(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring in several lifecycle callbacks re-reads the same saved values, so repeated
        // calls leave the fields unchanged.
        initFromBundle(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        initFromBundle(savedInstanceState);

        // Only the first call inflates and fills the table; later calls take the reuse branch
        // below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_filter_tickers, container, false);

            final HorizontalScrollView scrollableTable = rootView.findViewById(R.id.scroll_table);
            final LinearLayout tableFrame = rootView.findViewById(R.id.table_frame);

            // Starts from an empty frame so the frame holds only the rows added below.
            tableFrame.removeAllViews();

            final Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());

            // Green marks a positive percentage and red a negative one in the group rows.
            final int greenColor = ColorUtils.getColorFromAttr(getContext(), R.attr.heatmap_star);
            final int redColor = ColorUtils.getColorFromAttr(getContext(), R.attr.heatmap_low);

            final TextView titleText = rootView.findViewById(R.id.title);
            final TextView subtitleText = rootView.findViewById(R.id.subtitle);

            titleText.setTypeface(typeface);
            subtitleText.setTypeface(typeface);

            titleText.setText(filters.getListing().getName());
            subtitleText.setText(filters.getListing().getDescription());
            // A TextView only runs marquee scrolling while it is selected, so this lets a long
            // description scroll when the layout uses marquee ellipsizing.
            subtitleText.setSelected(true);

            // The user model is captured once and handed to each click listener for the
            // access-level check.
            final NewsDetail userSession = UserSession.getInstance(getContext()).getUserModel();

            // The full table needs at least one ticker; otherwise the else branch draws a single
            // blank row of maxTickerCount cells.
            if (filters != null && filters.getTickers() != null && filters.getTickers().size() > 0) {

                // Header row: label, spacer, then one clickable cell per ticker in list order,
                // which fixes the column order for every later row.
                LinearLayout itemLayout = createRow(inflater, tableFrame, Gravity.CENTER);
                itemLayout.addView(createLabel(inflater, itemLayout, typeface, getString(R.string.custom_package)));
                itemLayout.addView(createSpacer(inflater, itemLayout));

                for (final InstrumentDetail instrumentDetail : filters.getTickers()) {

                    TextView descText = null;

                    // Listed tickers show a tinted icon and accent-coloured text in place of their
                    // title; the cell built from the span is the one that gets added.
                    if (instrumentDetail.isListed()) {

                        descText =
                                createValueCell(inflater, itemLayout, typeface, NumberFormatter.localizeDigits(String.valueOf(instrumentDetail.getTitle())), null);

                        final Rect result = new Rect();
                        // Measures the bounds of a sample string with the cell's own paint, so its
                        // height matches the rendered line height in this typeface and is then
                        // used to size the icon.
                        descText.getPaint().getTextBounds("yIکای", 0, 5, result);

                        //Retrieve an image and set it's size
                        Drawable premiumDrawable = DrawableUtils.tintDrawableWithAttr(getContext(), R.drawable.premium, R.color.colorTextAccentYellow);
                        // Square bounds equal to the measured text height, e.g. 30 px of text
                        // gives a 30×30 icon.
                        premiumDrawable.setBounds(0, 0, result.height(), result.height());

                        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

                        // The leading spaces are placeholder characters for the image span to draw
                        // over.
                        titleBuilder.append("   ");
                        titleBuilder.append("\u0627\u0631\u062a\u0642\u0627");

                        //Align the text with the drawable image
                        ImageSpan imageTextAlignment = new VerticalCenteredImageSpan(premiumDrawable, DynamicDrawableSpan.ALIGN_BASELINE);

                        // Covers characters 0 and 1 (the end index is exclusive), so two of the
                        // three spaces are drawn as the icon and the third is left as a gap before
                        // the text.
                        titleBuilder.setSpan(imageTextAlignment, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        titleBuilder.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorTextAccentYellow)),
                                0,
                                titleBuilder.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        );

                        descText = createValueCell(inflater, itemLayout, typeface, titleBuilder, null);
                    }
                    else {
                        descText = createValueCell(inflater, itemLayout, typeface, NumberFormatter.localizeDigits(String.valueOf(instrumentDetail.getTitle())), null);
                    }

                    // Every header cell gets a listener; whether a tap shows a dialog or opens
                    // details is decided inside the listener from isListed().
                    descText.setOnClickListener(new FilterClickListener(instrumentDetail, userSession));
                    itemLayout.addView(descText);
                }

                // Pads the header row so it has as many cells as the other rows.
                if (filters.getTickers().size() < maxTickerCount) {
                    for (int row = 0, totalRow = maxTickerCount - filters.getTickers().size(); row < totalRow; row++) {
                        itemLayout.addView(createEmptyCell(inflater, itemLayout, typeface));
                    }
                }

                tableFrame.addView(itemLayout);

                // Union of extra-parameter keys across all tickers; the set keeps each key once
                // and gives no fixed iteration order, so the order of the key rows is not defined.
                final Set<String> uniqueExtra = new HashSet<>();
                boolean atleastOneHasGroup = false;

                for (final InstrumentDetail tickerFilter : filters.getTickers()) {

                    if (tickerFilter.getExtraParams() != null) {
                        uniqueExtra.addAll(tickerFilter.getExtraParams().keySet());
                    }

                    if (tickerFilter.getGroup() != null) {
                        atleastOneHasGroup = true;
                    }
                }

                // Group rows are dropped when there are more than two distinct extra keys, e.g. 3
                // keys means only the header and key rows are shown.
                if (atleastOneHasGroup && uniqueExtra.size() > 2) {
                    atleastOneHasGroup = false;
                }

                if (uniqueExtra.size() > 0) {
                    for (final String key : uniqueExtra) {
                        // One row per key. Each ticker adds exactly one cell in header order, so a
                        // ticker without the key gets a blank cell that keeps the columns aligned.
                        itemLayout = createRow(inflater, tableFrame, Gravity.CENTER);
                        itemLayout.addView(createLabel(inflater, itemLayout, typeface, key));
                        itemLayout.addView(createSpacer(inflater, itemLayout));

                        for (final InstrumentDetail tickerFilter : filters.getTickers()) {
                            if (tickerFilter.getExtraParams() != null && tickerFilter.getExtraParams().containsKey(key)) {
                                // Listed tickers show an empty string here, the same way the group
                                // rows below handle them.
                                itemLayout.addView(createValueCell(inflater, itemLayout, typeface, tickerFilter.isListed() ? "" : NumberFormatter.localizeDigits(String.valueOf(tickerFilter.getExtraParams().get(key))), null));
                            }
                            else {
                                itemLayout.addView(createEmptyCell(inflater, itemLayout, typeface));
                            }
                        }

                        if (filters.getTickers().size() < maxTickerCount) {
                            for (int row = 0, totalRow = maxTickerCount - filters.getTickers().size(); row < totalRow; row++) {
                                itemLayout.addView(createEmptyCell(inflater, itemLayout, typeface));
                            }
                        }

                        tableFrame.addView(itemLayout);
                    }
                }

                // Four statistic rows are built side by side. Each ticker adds exactly one cell to
                // each of them, blank when it has no group, so all four stay aligned with the
                // header columns.
                if (atleastOneHasGroup) {
                    final LinearLayout profitItem = createRow(inflater, tableFrame, Gravity.CENTER);
                    profitItem.addView(createLabel(inflater, profitItem, typeface, getString(R.string.profit)));
                    profitItem.addView(createSpacer(inflater, profitItem));

                    final LinearLayout profitPercentRatioItem = createRow(inflater, tableFrame, Gravity.CENTER);
                    profitPercentRatioItem.addView(createLabel(inflater, profitPercentRatioItem, typeface, getString(R.string.profit_percent)));
                    profitPercentRatioItem.addView(createSpacer(inflater, profitPercentRatioItem));

                    final LinearLayout instrumentsCount = createRow(inflater, tableFrame, Gravity.CENTER);
                    instrumentsCount.addView(createLabel(inflater, instrumentsCount, typeface, getString(R.string.instruments_count)));
                    instrumentsCount.addView(createSpacer(inflater, instrumentsCount));

                    final LinearLayout profitPercentMarketItem = createRow(inflater, tableFrame, Gravity.CENTER);
                    profitPercentMarketItem.addView(createLabel(inflater, profitPercentMarketItem, typeface, getString(R.string.profit_percent_market)));
                    profitPercentMarketItem.addView(createSpacer(inflater, profitPercentMarketItem));

                    for (final InstrumentDetail tickerFilter : filters.getTickers()) {
                        if (tickerFilter.getGroup() != null) {
                            profitItem.addView(
                                    createValueCell(
                                            inflater,
                                            profitItem,
                                            typeface,
                                            tickerFilter.isListed() ? "" : NumberFormatter.localizeDigits(NumberFormatter.formatNumber(tickerFilter.getGroup().getProfit())),
                                            null
                                    )
                            );

                            instrumentsCount.addView(
                                    createValueCell(
                                            inflater,
                                            instrumentsCount,
                                            typeface,
                                            tickerFilter.isListed() ? "" : NumberFormatter.localizeDigits(NumberFormatter.formatNumber(tickerFilter.getGroup().getInstrumentsCount())),
                                            null
                                    )
                            );

                            // Colour rule: zero or a listed ticker keeps the layout's default
                            // colour; otherwise a value above 0 gets greenColor and below 0 gets
                            // redColor, e.g. -1.5 gives redColor.
                            double profitPercentRatio = tickerFilter.getGroup().getProfitPercent();
                            profitPercentRatioItem.addView(
                                    createValueCell(
                                            inflater,
                                            profitPercentRatioItem,
                                            typeface,
                                            tickerFilter.isListed() ? "" : NumberFormatter.localizeDigits(NumberFormatter.formatNumber(profitPercentRatio)),
                                            profitPercentRatio == 0 ? null : !tickerFilter.isListed() ? profitPercentRatio > 0 ? greenColor : redColor : null
                                    )
                            );

                            // Uses the same colour rule as the ratio row, applied to the market
                            // percentage.
                            double profitPercentMarket = tickerFilter.getGroup().getMarketProfitPercent();
                            profitPercentMarketItem.addView(
                                    createValueCell(
                                            inflater,
                                            profitPercentMarketItem,
                                            typeface,
                                            tickerFilter.isListed() ? "" : NumberFormatter.localizeDigits(NumberFormatter.formatNumber(profitPercentMarket)),
                                            profitPercentMarket == 0 ? null : !tickerFilter.isListed() ? profitPercentMarket > 0 ? greenColor : redColor : null
                                    )
                            );
                        }
                        else {
                            profitItem.addView(createEmptyCell(inflater, profitItem, typeface));
                            instrumentsCount.addView(createEmptyCell(inflater, instrumentsCount, typeface));
                            profitPercentRatioItem.addView(createEmptyCell(inflater, profitPercentRatioItem, typeface));
                            profitPercentMarketItem.addView(createEmptyCell(inflater, profitPercentMarketItem, typeface));
                        }
                    }

                    // Pads all four statistic rows by the same amount so they end at the same
                    // column as the header.
                    if (filters.getTickers().size() < maxTickerCount) {
                        for (int row = 0, totalRow = maxTickerCount - filters.getTickers().size(); row < totalRow; row++) {
                            profitItem.addView(createEmptyCell(inflater, profitItem, typeface));
                            profitPercentRatioItem.addView(createEmptyCell(inflater, profitPercentRatioItem, typeface));
                            instrumentsCount.addView(createEmptyCell(inflater, instrumentsCount, typeface));
                            profitPercentMarketItem.addView(createEmptyCell(inflater, profitPercentMarketItem, typeface));
                        }
                    }

                    // These rows are added to the frame after the key rows, so the statistics
                    // always appear at the bottom of the table.
                    tableFrame.addView(profitItem);
                    tableFrame.addView(profitPercentRatioItem);
                    tableFrame.addView(instrumentsCount);
                    tableFrame.addView(profitPercentMarketItem);
                }
            }
            else {
                // Fallback for a null or empty ticker list: one row with an empty label and
                // maxTickerCount blank cells, so the table still has its full width.
                tableFrame.removeAllViews();

                final LinearLayout tItemLayout = createRow(inflater, tableFrame, Gravity.CENTER);
                tItemLayout.addView(createLabel(inflater, tItemLayout, typeface, ""));
                tItemLayout.addView(createSpacer(inflater, tItemLayout));

                for (int row = 0, totalRow = maxTickerCount; row < totalRow; row++) {
                    tItemLayout.addView(createEmptyCell(inflater, tItemLayout, typeface));
                }

                tableFrame.addView(tItemLayout);
            }

            // Runs after all rows are added, so the scroll position reflects the full table width.
            ViewUtils.scrollToEnd(scrollableTable);
        }
        else {
            // A View can have only one parent, and adding a view that already has a parent throws
            // IllegalStateException. Detaching the cached view lets the new container attach it.
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                final ViewGroup parent = (ViewGroup)rootView.getParent();
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in restoreState.
        outState.putInt("MAX_TICKER_COUNT", maxTickerCount);

        if (filters != null) {
            // Serialised to JSON because the bundle cannot hold the model object directly; skipped
            // when filters is null.
            outState.putString("FILTERS", GsonHelper.getGson().toJson(filters));
        }
    }

    /**
     * A missing MAX_TICKER_COUNT becomes 0, and a missing FILTERS key leaves the current filters
     * unchanged.
     */
    protected void restoreState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            maxTickerCount = savedInstanceState.getInt("MAX_TICKER_COUNT", 0);

            if (savedInstanceState.containsKey("FILTERS")) {
                filters = GsonHelper.getGson().fromJson(savedInstanceState.getString("FILTERS"), ListingResponse.class);
            }
        }
    }

    private static TextView createLabel(final LayoutInflater inflater, final LinearLayout parentView, final Typeface font, final String text) {
        // Inflated against the parent for layout params but not attached, because the caller adds
        // it to the row.
        final TextView rowLabel = inflater.inflate(R.layout.custom_package_row_label, parentView, false).findViewById(R.id.label);

        rowLabel.setTypeface(font);
        rowLabel.setText(text);

        return rowLabel;
    }

    /**
     * A null textColor keeps the colour from the cell layout, which is how zero and listed values
     * keep their default colour.
     */
    private static TextView createValueCell(final LayoutInflater inflater, final LinearLayout parentView, final Typeface font, final CharSequence text, final Integer textColor) {
        final TextView rowValue = inflater.inflate(R.layout.custom_package_row_cell, parentView, false).findViewById(R.id.label);

        rowValue.setTypeface(font);
        rowValue.setText(text);

        if (textColor != null) {
            rowValue.setTextColor(textColor);
        }

        return rowValue;
    }

    private static TextView createEmptyCell(final LayoutInflater inflater, final LinearLayout parentView, final Typeface font) {
        // Uses the same layout as value cells so blank cells take the same width and keep the
        // columns aligned.
        final TextView cellView = inflater.inflate(R.layout.custom_package_row_cell, parentView, false).findViewById(R.id.label);

        cellView.setTypeface(font);
        cellView.setText("");

        return cellView;
    }

    private static LinearLayout createRow(final LayoutInflater inflater, final LinearLayout parentView, final int gravity) {
        // The row container is taken from the inflated layout, and its children are cleared so
        // only the cells added by the caller appear.
        final LinearLayout itemLayout = inflater.inflate(R.layout.custom_package_row, parentView, false).findViewById(R.id.row_layout);
        itemLayout.removeAllViews();
        itemLayout.setGravity(gravity);

        return itemLayout;
    }

    private static View createSpacer(final LayoutInflater inflater, final LinearLayout parentView) {
        return inflater.inflate(R.layout.custom_package_row_space, parentView, false);
    }

    /**
     * Per-cell tap handler holding the ticker and the user model captured when the table was
     * built.
     */
    private class FilterClickListener implements View.OnClickListener {
        private final InstrumentDetail ticker;
        private final NewsDetail userSession;

        FilterClickListener(final InstrumentDetail ticker, final NewsDetail userSession) {
            this.ticker = ticker;
            this.userSession = userSession;
        }

        @Override
        public void onClick(View view) {
            if (ticker.isListed()) {
                // Access requires a non-null rank and a user level at or above it. A null rank
                // always denies access; level 2 against rank 3 is also denied.
                boolean userAbleAccess = ticker.getMarketRankValue() != null && userSession.getUserLevelId() >= ticker.getMarketRankValue().intValue();

                if (!userAbleAccess) {
                    // When the short rank text is null or empty, the dialog shows the generic
                    // package message instead of naming a package.
                    SpannableString packageValue =
                            StringUtils.isNullOrEmpty(ticker.getMarketRankValueShort()) ? null :
                                    NumberFormatter.formatMarketRank(ticker.getMarketRankValueShort(), ticker.getMarketRankValueCode());

                    String packageNeededLabel =
                            packageValue == null ?
                                    getString(R.string.filter_need_any_package) :
                                    getString(R.string.filter_need_package, packageValue);

                    final MessageDialog.MessageDialogBuilder messageDialog = new MessageDialog.MessageDialogBuilder();
                    messageDialog.setTitle(getString(R.string.info));
                    messageDialog.setMessage((CharSequence) packageNeededLabel);
                    // The first button closes the dialog before opening the premium services
                    // screen; the third button only closes it.
                    messageDialog.setFirstButton(getString(R.string.upgrade_package), new MessageDialog.ButtonCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();

                            final Intent intent = new Intent(getContext(), PremiumServicesActivity.class);
                            startActivity(intent);
                        }
                    });
                    messageDialog.setThirdButton(getString(R.string.close), new MessageDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

                    messageDialog.show(getContext());
                }
            }
            else {
                AppLogger.logWarning("FilterClickListener tagId " + ticker.getTitleId());
                // Details open only when both the title id and type id are present; otherwise the
                // tap does nothing beyond the log line.
                if (ticker.getTitleId() != null && ticker.getTypeId() != null) {
                    final Intent i = new Intent(getContext(), TagDetailsActivity.class);
                    // Extra keys TAG_ID, TAG_TYPE and TAG_TITLE carry the ticker's ids and title
                    // to the details screen.
                    i.putExtra("TAG_ID", ticker.getTitleId().intValue());
                    i.putExtra("TAG_TYPE", ticker.getTypeId().intValue());
                    i.putExtra("TAG_TITLE", ticker.getTitle());
                    startActivity(i);

                }
            }
        }
    }

    /**
     * Image span that draws its drawable vertically centred between the line's top and bottom
     * instead of at the alignment passed to the constructor.
     */
    private class VerticalCenteredImageSpan extends ImageSpan {
        //Setup the dynamic drawable and pass in the verticalAlignment
        VerticalCenteredImageSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            //Retrieve the drawable image.
            Drawable drawable = getDrawable();
            Rect textBounds = drawable.getBounds();

            // The save and restore pair keeps the translation below from shifting anything drawn
            // after the icon.
            canvas.save();

            //To make the drawable image center we need to change the "top" position of the image.
            int halfHeightOfScreen = (bottom - top) / 2;
            int halfHeightOfDrawable = textBounds.height() / 2;

            // Offset of the drawable's top from the line top: with top 0, bottom 40 and a 30 px
            // drawable, this is 0 + 20 − 15 = 5, so the icon spans 5 to 35.
            int drawableTop = top + halfHeightOfScreen - halfHeightOfDrawable ;
            AppLogger.logWarning("bottom " + bottom + ", top " + top + ", height " + textBounds.height());

            // Drawable bounds start at 0,0, so translating the canvas positions the icon at the
            // span's x and the centred top.
            canvas.translate(x, drawableTop);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
