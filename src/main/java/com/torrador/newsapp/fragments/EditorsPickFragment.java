/*
 * Shows a market and news dashboard inside a retained view: loadData asks
 * ApiClient.fetchEditorsPick for one HomeData response, and bindData spreads it over several
 * sections. The sections are an index strip, order-flow bars, a treemap, a post list, a candle
 * table, a filter-package pager, a product carousel and two ad slots. The inflated hierarchy is
 * kept in rootView and reused by later onCreateView calls until onDestroy clears it. The
 * loadingData flag allows only one fetch at a time and is shared by swipe-to-refresh,
 * setMenuVisibility and the retry buttons, all of which end in loadData. The initialLoad and
 * loadingData flags go through the saved-state bundle, and each bound response is written to
 * FileCache under a fixed key.
 */
package com.torrador.newsapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.torrador.ahoyonboarding.views.CircleIndicatorView;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.FilterPackagesActivity;
import com.torrador.newsapp.activities.MarketMapActivity;
import com.torrador.newsapp.activities.NewsDetailsActivity;
import com.torrador.newsapp.activities.ShopActivity;
import com.torrador.newsapp.activities.ShopProductActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;
import com.torrador.newsapp.activities.TrendingNewsActivity;
import com.torrador.newsapp.activities.TrendingTagsActivity;
import com.torrador.newsapp.adapters.feed.ArticleAdapter;
import com.torrador.newsapp.adapters.feed.NewsFeedAdapter;
import com.torrador.newsapp.adapters.feed.NewsViewHolder;
import com.torrador.newsapp.adapters.gallery.FiltersPagerAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.PriceColors;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.cache.FileCache;
import com.torrador.newsapp.common.table.CandleTableBinder;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.DirectedProgressFillView;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.customviews.treemapview.TreeMapGroup;
import com.torrador.newsapp.customviews.treemapview.TreemapLeaf;
import com.torrador.newsapp.customviews.treemapview.TreemapView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.HomeData;
import com.torrador.newsapp.market.dto.IndexQuote;
import com.torrador.newsapp.market.dto.IndexSnapshot;
import com.torrador.newsapp.market.dto.ListingResponse;
import com.torrador.newsapp.market.dto.OrderFlow;
import com.torrador.newsapp.market.dto.StockItem;
import com.torrador.newsapp.market.dto.TagQuote;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.utils.advertising_utils.AdViewBinder;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Its overrides of refresh() and isLoading() let other code start a load or ask whether one is
 * running, and the fragment passes itself to showResponseError so the error layout can call back
 * into it.
 */
public class EditorsPickFragment extends HandlerFragment implements Marker, Controller {

    /**
     * The inflated hierarchy, kept across onCreateView calls. Non-null means the view is reused
     * rather than inflated again. onDestroy clears it, so the next onCreateView builds a fresh
     * one.
     */
    private View rootView;
    private PishroidLoadAndErrorLayout loadAndErrorLayout;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * The last response handed to bindData. Null means nothing has been shown yet. The no-network
     * and failure callbacks use this to choose between a full-screen error and keeping the old
     * content on screen.
     */
    private HomeData pickData = null;

    private ViewPager2 viewPager;
    private CircleIndicatorView pageIndicator;

    /**
     * These are filled in pairs from OrderFlow in bindData: first/second from new count vs price
     * count, third/fourth from bid vs sell quantity count, fifth/sixth from bid vs sell quantity
     * volume.
     */
    private TextView firstCountText;
    private TextView firstPercentText;
    private TextView secondCountText;
    private TextView secondPercentText;
    private TextView thirdCountText;
    private TextView thirdPercentText;
    private TextView fourthCountText;
    private TextView fourthPercentText;
    private TextView fifthCountText;
    private TextView fifthPercentText;
    private TextView sixthCountText;
    private TextView sixthPercentText;

    /**
     * Each bar gets the same percentage that its paired percent text shows, cast to float.
     */
    private DirectedProgressFillView firstProgressView;
    private DirectedProgressFillView secondProgressView;
    private DirectedProgressFillView thirdProgressView;
    private DirectedProgressFillView fourthProgressView;
    private DirectedProgressFillView fifthProgressView;
    private DirectedProgressFillView sixthProgressView;

    /**
     * Gets a new root group on every bind that has market snapshots. A tap on it opens the market
     * map screen.
     */
    private TreemapView<IndexSnapshot> treemapView;

    /**
     * A non-swipe load shows the full progress overlay only while this is true. It is written to
     * the bundle and set back to true whenever a new view is inflated.
     */
    private boolean initialLoad = true;
    /**
     * True from the start of a fetch until one of its four callbacks ends. While it is set,
     * loadData does nothing and a swipe only clears the spinner.
     */
    private boolean loadingData = false;
    /**
     * Makes sure the screen analytics are sent at most once per fragment instance, however often
     * the page becomes visible.
     */
    private boolean screenTracked = false;


    /**
     * Takes no arguments and puts nothing into a Bundle, so all state comes from the load itself.
     */
    public static EditorsPickFragment newInstance() {
        return new EditorsPickFragment();
    }

    /**
     * State is restored here, in onCreate and in onCreateView. Repeating restoreState with the
     * same bundle gives the same flags each time, so the repeats are harmless.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initFromBundle(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFromBundle(savedInstanceState);
    }

    @Nullable
    @Override
    @SuppressLint({"DefaultLocale", "InflateParams"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a fresh inflate, the flag values restored here are overwritten at the end of the
        // first branch below.
        initFromBundle(savedInstanceState);

        // The first call builds and wires the whole layout. Later calls, with rootView still held,
        // take the else branch and only reattach and fix loading visuals.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_editors_pick, container, false);

            // Error is hidden and progress shown until the first response reaches bindData.
            loadAndErrorLayout = rootView.findViewById(R.id.loading_error_layout_view);
            loadAndErrorLayout.hideError();
            loadAndErrorLayout.showProgress();

            // One typeface is resolved once and applied to every static label below and to the
            // treemap.
            Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
            loadAndErrorLayout.setTypeface(typeface);

            TextView indexTitle = rootView.findViewById(R.id.tvMarketInfo);
            TextView orderFlow = rootView.findViewById(R.id.order_flow_title);
            firstCountText = rootView.findViewById(R.id.first_title_count);
            firstPercentText = rootView.findViewById(R.id.first_title_percent);
            secondCountText = rootView.findViewById(R.id.second_title_count);
            secondPercentText = rootView.findViewById(R.id.second_title_count_percent);
            thirdCountText = rootView.findViewById(R.id.third_title_count);
            thirdPercentText = rootView.findViewById(R.id.third_title_percent);
            fourthCountText = rootView.findViewById(R.id.fourth_title_count);
            fourthPercentText = rootView.findViewById(R.id.fourth_title_count_percent);
            fifthCountText = rootView.findViewById(R.id.fifth_title_count);
            fifthPercentText = rootView.findViewById(R.id.fifth_title_percent);
            sixthCountText = rootView.findViewById(R.id.sixth_title_count);
            sixthPercentText = rootView.findViewById(R.id.sixth_title_percent);

            TextView firstTitle = rootView.findViewById(R.id.first_title);
            TextView secondTitle = rootView.findViewById(R.id.second_title);
            TextView thirdTitle = rootView.findViewById(R.id.third_title);
            TextView fourthTitle = rootView.findViewById(R.id.forth_title);
            TextView fifthTitle = rootView.findViewById(R.id.fifth_title);
            TextView sixthTitle = rootView.findViewById(R.id.sixth_title);
            firstProgressView = rootView.findViewById(R.id.first_order_progress);
            secondProgressView = rootView.findViewById(R.id.second_order_progress);
            thirdProgressView = rootView.findViewById(R.id.third_order_progress);
            fourthProgressView = rootView.findViewById(R.id.forth_order_progress);
            fifthProgressView = rootView.findViewById(R.id.fifth_order_progress);
            sixthProgressView = rootView.findViewById(R.id.sixth_order_progress);
            TextView marketOverview = rootView.findViewById(R.id.market_overview_title);
            treemapView = rootView.findViewById(R.id.treemap_view);
            TextView newsSectionTitle = rootView.findViewById(R.id.tvTrendingNews);
            TextView allNewsTitle = rootView.findViewById(R.id.tvTrendingNewsViewMore);
            TextView tagsSectionTitle = rootView.findViewById(R.id.tvTrendingTags);
            TextView watchTagsTitle = rootView.findViewById(R.id.tvTrendingTagsViewMore);
            TextView filterSectionTitle = rootView.findViewById(R.id.tvTopFilters);
            TextView filterPackagesTitle = rootView.findViewById(R.id.tvTopFiltersViewMore);
            TextView productsSectionTitle = rootView.findViewById(R.id.tvCategoryName);
            TextView productPackagesTitle = rootView.findViewById(R.id.tvTopProductsViewMore);

            indexTitle.setTypeface(typeface);
            orderFlow.setTypeface(typeface);
            firstCountText.setTypeface(typeface);
            firstPercentText.setTypeface(typeface);
            secondCountText.setTypeface(typeface);
            secondPercentText.setTypeface(typeface);
            thirdCountText.setTypeface(typeface);
            thirdPercentText.setTypeface(typeface);
            fourthCountText.setTypeface(typeface);
            fourthPercentText.setTypeface(typeface);
            fifthCountText.setTypeface(typeface);
            fifthPercentText.setTypeface(typeface);
            sixthCountText.setTypeface(typeface);
            sixthPercentText.setTypeface(typeface);
            firstTitle.setTypeface(typeface);
            secondTitle.setTypeface(typeface);
            thirdTitle.setTypeface(typeface);
            fourthTitle.setTypeface(typeface);
            fifthTitle.setTypeface(typeface);
            sixthTitle.setTypeface(typeface);
            marketOverview.setTypeface(typeface);
            treemapView.setTypeface(typeface);
            newsSectionTitle.setTypeface(typeface);
            allNewsTitle.setTypeface(typeface);
            tagsSectionTitle.setTypeface(typeface);
            watchTagsTitle.setTypeface(typeface);
            filterSectionTitle.setTypeface(typeface);
            filterPackagesTitle.setTypeface(typeface);
            productsSectionTitle.setTypeface(typeface);
            productPackagesTitle.setTypeface(typeface);

            // The products section header is relabelled with the market_news string rather than
            // keeping its layout text.
            productsSectionTitle.setText(getString(R.string.market_news));

            // Each "view more" label opens its full-list screen with a plain Intent and no extras.
            allNewsTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), TrendingNewsActivity.class));
                }
            });

            watchTagsTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), TrendingTagsActivity.class));
                }
            });

            filterPackagesTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), FilterPackagesActivity.class));
                }
            });

            productPackagesTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), ShopActivity.class));
                }
            });

            // The overview title and the treemap both open the same market map screen.
            marketOverview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), MarketMapActivity.class));
                }
            });

            treemapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), MarketMapActivity.class));
                }
            });

            // If a fetch is already running, no second fetch starts. The spinner the gesture
            // turned on is cleared instead, posted to the view's queue so it runs after this
            // refresh callback returns.
            swipeRefresh = rootView.findViewById(R.id.refresh_swipe);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!loadingData) {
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
            // Content stays invisible until data is bound, so only the progress overlay shows on
            // first load.
            swipeRefresh.setVisibility(View.INVISIBLE);
            swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(getContext()));

            // The filter-package pager and its dot indicator. The indicator counts right to left.
            viewPager = rootView.findViewById(R.id.filter_packages_layout);
            pageIndicator = rootView.findViewById(R.id.packages_pager_indicator);

            pageIndicator.setRtlMode(CircleIndicatorView.RtlMode.RTL);

            // resolveAttribute is called with resolveRefs false, so TypedValue.data holds the
            // attribute's raw value. The two attributes must hold colour values directly for the
            // indicator colours to be right.
            Resources.Theme theme = getActivity().getTheme();

            TypedValue inactiveColor = new TypedValue();
            TypedValue activeColor = new TypedValue();

            theme.resolveAttribute(R.attr.inactiveAdPagerDot, inactiveColor, false);
            theme.resolveAttribute(R.attr.activeAdPagerDot, activeColor, false);

            pageIndicator.setInactiveIndicatorColor(inactiveColor.data);
            pageIndicator.setActiveIndicatorColor(activeColor.data);

            // A fresh view has no request tied to it yet, so both flags are reset here whatever
            // the bundle restored above.
            loadingData = false;
            initialLoad = true;
        } else {
            // A view can have only one parent, so the retained root is detached from the old
            // container before it is returned for the new one.
            if ((rootView.getParent() != null) && (rootView.getParent() instanceof ViewGroup)) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // With no fetch in flight there is nothing to wait for, so any leftover progress
            // overlay or spinner is cleared.
            if (!loadingData) {
                loadAndErrorLayout.hideProgress();
                swipeRefresh.setRefreshing(false);
            }

            // Content is made visible again only if a response was bound before. Otherwise the
            // loading or error overlay stays on top.
            if (pickData != null) {
                swipeRefresh.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    /**
     * Drops the view references and the bound data so the next onCreateView inflates and binds
     * anew. The text and progress fields are reassigned on that inflate.
     */
    @Override
    public void onDestroy() {
        rootView = null;
        loadAndErrorLayout = null;
        swipeRefresh = null;
        pickData = null;
        viewPager = null;
        pageIndicator = null;

        super.onDestroy();
    }

    /**
     * These keys are read back by restoreState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("IS_INITIAL_LOAD", initialLoad);
        outState.putBoolean("IS_LOADING_DATA", loadingData);
    }

    /**
     * Each time this fragment becomes the visible page it requests a refresh, which loadData
     * ignores while a fetch is running. Analytics are sent only the first time.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible) {
            refresh();
            trackScreenOnce();
        }

        AppLogger.logDebug("EditorsPickFragment menu visibility " + menuVisible);
    }

    /**
     * With no context yet, the flag stays false so a later visible call can still send the event.
     */
    private void trackScreenOnce() {
        if (!screenTracked && getContext() != null) {
            screenTracked = true;
            logScreenView();
        }
    }

    /**
     * Sends the same screen name both as the current screen and as a page visit.
     */
    protected void logScreenView() {
        AppAnalytics.setScreen(getActivity(), "EDITORS_PICK");
        AppAnalytics.logPageVisit(getContext(), "EDITORS_PICK");
    }

    /**
     * Reports the same flag that guards loadData.
     */
    @Override
    public boolean isLoading() {
        return loadingData;
    }

    /**
     * Rounds the value to one decimal, appends the suffix character, puts the result in
     * parentheses and passes it through wrapRtl. For 25.0 the text inside the parentheses is
     * formatDecimal(25.0, 1) followed by the suffix.
     */
    @NonNull
    @SuppressLint("DefaultLocale")
    private String formatPercent(@NonNull Double value) {
        return NumberFormatter.wrapRtl("("
                + NumberFormatter.appendSuffix(
                "" + NumberFormatter.formatDecimal(value, 1), "\u066a") + ")");
    }

    /**
     * Only forwards to restoreState, which ignores a null bundle.
     */
    private void initFromBundle(Bundle bundle) {
        restoreState(bundle);
    }

    /**
     * Rebuilds every section from the response. Each section is hidden when its list or object is
     * null or empty, so stale content from a previous bind does not stay visible. The response is
     * stored and cached before any section is drawn.
     */
    @SuppressLint("DefaultLocale")
    private void bindData(final HomeData pickData) {
        loadAndErrorLayout.hideProgress();
        swipeRefresh.setVisibility(View.INVISIBLE);
        loadAndErrorLayout.hideError();
        swipeRefresh.setVisibility(View.VISIBLE);
        this.pickData = pickData;

        // Every bind overwrites the same cache entry. If the key were null or empty, the write
        // would be skipped.
        String cacheKey = getCacheKey();
        if (!StringUtils.isNullOrEmpty(cacheKey)) {
            FileCache.writeObject(getContext(), cacheKey, pickData, GsonHelper.getGson(), null);
        }

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final Picasso picasso = Picasso.get();
        Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());
        // Neutral, increase and decrease colours are used below by the sign of a change: zero
        // neutral, positive increase, negative decrease.
        int numColor = ColorUtils.getColorFromAttr(getContext(), R.attr.colorText);
        int redColor = ColorUtils.getColorFromAttr(getContext(), R.attr.decreaseColor);
        int greenColor = ColorUtils.getColorFromAttr(getContext(), R.attr.increaseColor);

        final HorizontalScrollView indexList = rootView.findViewById(R.id.index_items_scroll_view);
        final LinearLayout indexItems = rootView.findViewById(R.id.index_items_layout);
        // Old index views are removed first so repeated binds do not stack duplicates.
        indexItems.removeAllViews();

        if (pickData.getIndexList() != null && pickData.getIndexList().size() > 0) {
            indexList.setVisibility(View.VISIBLE);
            ViewUtils.scrollToEnd(indexList);
            // For each index quote, one index_layout row is inflated, filled with name, value,
            // change and percent change, and added to the strip.
            for (int i = 0; i < pickData.getIndexList().size(); i++) {
                final IndexQuote item = pickData.getIndexList().get(i);

                View indexView = inflater.inflate(R.layout.index_layout, indexItems, false);

                final TextView indexTitle = indexView.findViewById(R.id.index_title);
                final TextView indexPrice = indexView.findViewById(R.id.index_price);
                final TextView indexPriceChange = indexView.findViewById(R.id.index_price_change);
                final TextView indexPricePercent = indexView.findViewById(R.id.index_price_change_percent);

                indexTitle.setTypeface(typeface);
                indexPrice.setTypeface(typeface);
                indexPriceChange.setTypeface(typeface);
                indexPricePercent.setTypeface(typeface);

                indexTitle.setText(item.getName());

                indexPrice.setText(NumberFormatter.wrapRtl(NumberFormatter.formatNumber(Double.valueOf(item.getValue()))));

                indexPriceChange.setText(NumberFormatter.wrapRtl(NumberFormatter.formatNumberText(String.valueOf(item.getChange()), true, true)));
                // Colour follows the sign of getChange(). For example, a change of -12 picks
                // redColor and 0 picks numColor.
                indexPriceChange.setTextColor(item.getChange() == 0 ? numColor : item.getChange() > 0 ? greenColor : redColor);

                indexPricePercent.setText(NumberFormatter.wrapRtl(NumberFormatter.formatNumberText(String.valueOf(item.getPercentChange()), true, true) + " \u066a"));
                // The percent text is coloured by the same getChange() sign as the absolute
                // change, so both texts in one item always share a colour.
                indexPricePercent.setTextColor(item.getChange() == 0 ? numColor : item.getChange() > 0 ? greenColor : redColor);

                indexItems.addView(indexView);
                // A separator is added after every item except the last, so n quotes give n-1
                // separators.
                if (i != pickData.getIndexList().size() - 1) {
                    View spaceView = inflater.inflate(R.layout.index_layout_line, indexItems, false);
                    indexItems.addView(spaceView);
                }
            }
        } else {
            indexList.setVisibility(View.GONE);
        }

        final LinearLayout orderFlow = rootView.findViewById(R.id.order_flow_layout);
        // The section appears if either the market quote or the snapshot list is present. Inside
        // it, the bar rows and the treemap are shown or hidden independently.
        if (pickData.getMarketQuote() != null || (pickData.getMsmList() != null && pickData.getMsmList().size() > 0)) {
            orderFlow.setVisibility(View.VISIBLE);
            View rowFifthLayout = rootView.findViewById(R.id.fifth_row_layout);
            View rowSixthLayout = rootView.findViewById(R.id.sixth_row_layout);
            View rowSeventhLayout = rootView.findViewById(R.id.seventh_row_layout);
            View rowEighthLayout = rootView.findViewById(R.id.eighth_row_layout);
            OrderFlow orderFlow1 = pickData.getMarketQuote();

            if (orderFlow1 != null) {
                rowFifthLayout.setVisibility(View.VISIBLE);
                rowSixthLayout.setVisibility(View.VISIBLE);
                rowSeventhLayout.setVisibility(View.VISIBLE);
                rowEighthLayout.setVisibility(View.VISIBLE);

                // Math.max keeps the divisor at least 1, so when both counts are 0 each percent is
                // 0 rather than NaN. Example: new=30, price=90 gives total 120, first 25.0 and
                // second 75.0.
                long totalRow2 = Math.max(1, orderFlow1.getNewCount() + orderFlow1.getPriceCount());
                double firstPercent = (orderFlow1.getNewCount() * 100d) / totalRow2;
                double secondPercent = (orderFlow1.getPriceCount() * 100d) / totalRow2;

                firstCountText.setText(NumberFormatter.wrapRtl(NumberFormatter.formatNumber(Long.valueOf(orderFlow1.getNewCount()))));
                firstPercentText.setText(formatPercent(firstPercent));
                firstProgressView.setProgressPercent((float) firstPercent);

                secondCountText.setText(NumberFormatter.wrapRtl(NumberFormatter.formatNumber(Long.valueOf(orderFlow1.getPriceCount()))));
                secondPercentText.setText(formatPercent(secondPercent));
                secondProgressView.setProgressPercent((float) secondPercent);

                // The same split for bid vs sell quantity counts. For example, 40 and 10 give 80.0
                // and 20.0 out of a total of 50.
                long totalRow3 = Math.max(1, orderFlow1.getBidQuantityCount() + orderFlow1.getSellQuantityCount());
                double thirdPercent = (orderFlow1.getBidQuantityCount() * 100d) / totalRow3;
                double fourthPercent = (orderFlow1.getSellQuantityCount() * 100d) / totalRow3;

                thirdCountText.setText(NumberFormatter.wrapRtl(NumberFormatter.formatNumber(Long.valueOf(orderFlow1.getBidQuantityCount()))));
                thirdPercentText.setText(formatPercent(thirdPercent));
                thirdProgressView.setProgressPercent((float) thirdPercent);

                fourthCountText.setText(NumberFormatter.wrapRtl(NumberFormatter.formatNumber(Long.valueOf(orderFlow1.getSellQuantityCount()))));
                fourthPercentText.setText(formatPercent(fourthPercent));
                fourthProgressView.setProgressPercent((float) fourthPercent);

                // The same split for bid vs sell volumes. The volume values go straight to
                // formatNumber without Long.valueOf.
                long totalRow4 = Math.max(1, orderFlow1.getBidQuantityVolume() + orderFlow1.getSellQuantityVolume());
                double fifthPercent = (orderFlow1.getBidQuantityVolume() * 100d) / totalRow4;
                double sixthPercent = (orderFlow1.getSellQuantityVolume() * 100d) / totalRow4;

                fifthCountText.setText(NumberFormatter.wrapRtl(NumberFormatter.formatNumber(orderFlow1.getBidQuantityVolume())));
                fifthPercentText.setText(formatPercent(fifthPercent));
                fifthProgressView.setProgressPercent((float) fifthPercent);

                sixthCountText.setText(NumberFormatter.wrapRtl(NumberFormatter.formatNumber(orderFlow1.getSellQuantityVolume())));
                sixthPercentText.setText(formatPercent(sixthPercent));
                sixthProgressView.setProgressPercent((float) sixthPercent);
            } else {
                // With no market quote, the four bar rows are hidden but the section can still
                // show the treemap.
                rowFifthLayout.setVisibility(View.GONE);
                rowSixthLayout.setVisibility(View.GONE);
                rowSeventhLayout.setVisibility(View.GONE);
                rowEighthLayout.setVisibility(View.GONE);
            }

            final View treemapRel = rootView.findViewById(R.id.treemap_rel);
            if (pickData.getMsmList() != null && pickData.getMsmList().size() > 0) {
                treemapRel.setVisibility(View.VISIBLE);

                // Builds one leaf per snapshot, in list order. Each leaf gets a fill colour from
                // the sign of the change, the primary text colour, the name, the change rounded to
                // two decimals and formatted, and the snapshot's getIndex() value.
                List<TreemapLeaf<IndexSnapshot>> leaves = new ArrayList<>();

                for (IndexSnapshot next : pickData.getMsmList()) {
                    leaves.add(new TreemapLeaf<>(next,
                            PriceColors.getPriceChangeColor(getContext(), next.getChange()),
                            PriceColors.getPrimaryTextColor(getContext()),
                            next.getName(),
                            NumberFormatter.wrapRtl(NumberFormatter.formatNumber(Double.valueOf(NumberFormatter.formatDecimal(next.getChange(), 2)), true)),
                            next.getIndex()
                    ));
                }

                // All leaves go under a single group with fixed colours and the market_map title,
                // which replaces the treemap's previous root.
                TreeMapGroup<IndexSnapshot> node = new TreeMapGroup<>(leaves, -0xbbbbbc, 0xffffffff, getString(R.string.market_map));
                treemapView.setMainNode(node);
            } else {
                treemapRel.setVisibility(View.GONE);
            }
        } else {
            orderFlow.setVisibility(View.GONE);
        }

        final LinearLayout newsItems = rootView.findViewById(R.id.post_items_layout);
        // The post list is cleared before rebinding for the same reason as the index strip.
        newsItems.removeAllViews();

        // Entries of getTagNames() are Post objects. Each is inflated and bound through
        // NewsViewHolder in the small layout variant.
        if (pickData.getTagNames() != null && pickData.getTagNames().size() > 0) {
            View moreNewsTitle = rootView.findViewById(R.id.more_recommended_title_layout);
            moreNewsTitle.setVisibility(View.VISIBLE);
            for (int i = 0; i < pickData.getTagNames().size(); i++) {
                final Post item = pickData.getTagNames().get(i);

                View postView = inflater.inflate(R.layout.feed_category_post_item, newsItems, false);

                NewsViewHolder holder = new NewsViewHolder(getContext(), postView);

                holder.bind(getContext(), item, ArticleViewBuilder.LayoutVariant.VIEW_TYPE_SMALL, new TagView.TagClickListener<TagVisibility>() {
                    @Override
                    public void onTagClick(TagVisibility tagVisibility) {
                        // A tag tap opens tag details with the tag's id, type and name as extras.
                        Intent intent = new Intent(getContext(), TagDetailsActivity.class);
                        intent.putExtra("TAG_ID", tagVisibility.getTag().getId());
                        intent.putExtra("TAG_TYPE", tagVisibility.getTag().getType());
                        intent.putExtra("TAG_TITLE", tagVisibility.getTag().getName());

                        startActivity(intent);
                    }
                }, picasso, new NewsFeedAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(Post post) {
                        // The headline is sent under NEWS_HASH_ID and the title under NEWS_TITLE.
                        Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
                        intent.putExtra("NEWS_HASH_ID", post.getHeadline());
                        intent.putExtra("NEWS_TITLE", post.getTitle());
                        // The full post is serialised with the shared Gson only when both pictures
                        // and photo are non-null. Otherwise only the two string extras are sent.
                        if (post.getPictures() != null && post.getPhoto() != null) {
                            intent.putExtra("NEWS_ITEM_JSON", GsonHelper.getGson().toJson(post));
                        }
                        startActivity(intent);
                    }
                });

                newsItems.addView(postView);
                // As with the index strip, n posts get n-1 empty spacer cells, created by
                // CandleTableBinder.
                if (i != pickData.getTagNames().size() - 1) {
                    View spaceView = CandleTableBinder.createEmptyCell(inflater, newsItems);
                    newsItems.addView(spaceView);
                }
            }
        } else {
            View moreNewsTitle = rootView.findViewById(R.id.more_recommended_title_layout);
            moreNewsTitle.setVisibility(View.GONE);
        }

        // The candle table gets the typeface first and is then filled from the topics. A row tap
        // opens tag details with the same three extras as a post's tag tap.
        if (pickData.getTopics() != null && pickData.getTopics().size() > 0) {
            View marketOverview = rootView.findViewById(R.id.market_overview_layout);
            marketOverview.setVisibility(View.VISIBLE);
            View candleContainer = rootView.findViewById(R.id.candle_scroll_view);
            CandleTableBinder.applyTypeface(getContext(), candleContainer);
            CandleTableBinder.populateCandleTable(getContext(), inflater, candleContainer, pickData.getTopics(), new CandleTableBinder.OnRowClickListener() {
                @Override
                public void onRowClick(TagQuote item) {
                    Intent intent = new Intent(getContext(), TagDetailsActivity.class);
                    intent.putExtra("TAG_ID", item.getTag().getId());
                    intent.putExtra("TAG_TYPE", item.getTag().getType());
                    intent.putExtra("TAG_TITLE", item.getTag().getName());

                    startActivity(intent);
                }
            }, null);
        } else {
            View marketOverview = rootView.findViewById(R.id.market_overview_layout);
            marketOverview.setVisibility(View.GONE);
        }

        // Only packages that are non-null and have at least one ticker are kept, in their original
        // order. Example: [A with 3 tickers, null, B with 0] keeps just A and shows one indicator
        // dot.
        if (pickData.getFilters() != null && pickData.getFilters().size() > 0) {
            View filterLayout = rootView.findViewById(R.id.filter_packages_view);
            filterLayout.setVisibility(View.VISIBLE);
            List<ListingResponse> orderedLists = new ArrayList<>();
            for (int i = 0; i < pickData.getFilters().size(); i++) {
                if (pickData.getFilters().get(i) != null && pickData.getFilters().get(i).getTickers() != null &&
                        pickData.getFilters().get(i).getTickers().size() > 0) {
                    orderedLists.add(pickData.getFilters().get(i));
                }
            }
            final FiltersPagerAdapter adapter = new FiltersPagerAdapter(getActivity(), orderedLists);
            // Sets the offscreen limit from the adapter's count so pages are not rebuilt while
            // swiping; ViewPager2 takes no limit below 1, which no package with tickers gives.
            viewPager.setOffscreenPageLimit(Math.max(1, adapter.getItemCount()));
            // Keeps the indicator's current dot in step with the pager's selected page.
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    pageIndicator.setCurrentPage(position);
                    super.onPageSelected(position);
                }
            });
            viewPager.setAdapter(adapter);
            // The dot count equals the kept-list size, which matches the adapter built from that
            // same list.
            pageIndicator.setPageIndicators(orderedLists.size());
        } else {
            View filterLayout = rootView.findViewById(R.id.filter_packages_view);
            filterLayout.setVisibility(View.GONE);
        }

        // Specials are shown in a horizontal carousel with reverse layout. A tap on an item opens
        // the product screen with its id and name.
        if (pickData.getSpecials() != null && pickData.getSpecials().size() > 0) {
            View productListLayout = rootView.findViewById(R.id.product_packages_view);
            productListLayout.setVisibility(View.VISIBLE);
            RecyclerView productList = rootView.findViewById(R.id.product_packages_layout);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
            manager.setReverseLayout(true);
            productList.setLayoutManager(manager);

            ArticleAdapter adapter = new ArticleAdapter(getContext(), new ArticleAdapter.ArticleClickListener() {
                @Override
                public void onItemClick(StockItem item) {
                    Intent intent = new Intent(getContext(), ShopProductActivity.class);
                    intent.putExtra("PRODUCT_ID", item.getId());
                    intent.putExtra("PRODUCT_TITLE", item.getName());
                    startActivity(intent);
                }
            });
            productList.setAdapter(adapter);

            // Items are handed to the adapter after it is attached to the RecyclerView.
            adapter.setItems(pickData.getSpecials());
        } else {
            View productListLayout = rootView.findViewById(R.id.product_packages_view);
            productListLayout.setVisibility(View.GONE);
        }

        final FrameLayout firstAdLayout = rootView.findViewById(R.id.ad_view_layout_1);
        final FrameLayout secondAdLayout = rootView.findViewById(R.id.ad_view_layout_2);

        // The top and bottom ad slots are filled independently from getAds(). A missing ad hides
        // only its own slot, and a null getAds() hides both.
        if (pickData.getAds() != null) {
            FeedItem firstItem = pickData.getAds().getTopAd();
            if (firstItem != null) {
                firstAdLayout.setVisibility(View.VISIBLE);
                AdViewBinder.bindAd(getContext(), firstAdLayout, R.layout.ad_view, firstItem, picasso);
            } else {
                firstAdLayout.setVisibility(View.GONE);
            }
            FeedItem secondItem = pickData.getAds().getBottomAd();
            if (secondItem != null) {
                secondAdLayout.setVisibility(View.VISIBLE);
                AdViewBinder.bindAd(getContext(), secondAdLayout, R.layout.ad_view, secondItem, picasso);
            } else {
                secondAdLayout.setVisibility(View.GONE);
            }
        } else {
            firstAdLayout.setVisibility(View.GONE);
            secondAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs at most one fetch at a time. The full progress overlay shows only for a non-swipe load
     * while initialLoad is true, and a swipe relies on the refresh spinner instead. Each callback
     * touches views only when isFragmentActive() is true.
     */
    private void loadData(final boolean isSwipe) {
        if (!loadingData) {
            loadingData = true;
            loadAndErrorLayout.hideError();

            if (!isSwipe && initialLoad) {
                loadAndErrorLayout.showProgress();
            }

            ApiClient.fetchEditorsPick(this.getContext(), new ApiClient.ApiCallback<HomeData>() {
                @Override
                public void onSuccess(HomeData homeData) {
                    // bindData does the drawing. The calls after it make sure the overlay and the
                    // spinner end in their finished state.
                    if (isFragmentActive()) {
                        bindData(homeData);
                        loadAndErrorLayout.hideProgress();
                        loadAndErrorLayout.hideError();
                        swipeRefresh.setVisibility(View.VISIBLE);
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }

                    // The flag is cleared outside the active check, so a load that ends after the
                    // view is gone does not block later loads.
                    loadingData = false;
                }

                @Override
                public void onNoNetwork() {
                    AppLogger.logDebug("MyNewsFragment onNoNetwork: ");
                    if (isFragmentActive()) {
                        loadAndErrorLayout.hideProgress();
                        swipeRefresh.setRefreshing(false);

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        // With nothing shown yet, a full-screen no-network error appears and its
                        // button calls refresh(). If earlier data exists, it stays visible and the
                        // error is not shown.
                        if ( pickData == null) {
                            PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                            loadAndErrorLayout.showError(errorType, loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            }));

                            swipeRefresh.setVisibility(View.INVISIBLE);
                        } else {
                            swipeRefresh.setVisibility(View.VISIBLE);
                        }
                    }

                    // As in every callback, the flag is cleared whether or not the fragment is
                    // active.
                    loadingData = false;
                }

                // A server error hides the content and shows the response error even when earlier
                // data is bound, unlike the no-network and failure paths.
                @Override
                public void onError(int statusCode, int errorCode, int errorType, String errorTitle, String errorMessage) {
                    AppLogger.logDebug("MyNewsFragment onServerError: errorMessage: " + errorMessage);
                    if (isFragmentActive()) {
                        loadAndErrorLayout.hideProgress();

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        swipeRefresh.setVisibility(View.INVISIBLE);

                        loadAndErrorLayout.showResponseError(getContext(), statusCode, errorCode, errorType, errorTitle, errorMessage, EditorsPickFragment.this);
                    }

                    loadingData = false;
                }

                // Follows the no-network path but with the network-error type: full-screen error
                // only when no data has been bound, otherwise the old content stays.
                @Override
                public void onFailure(int errorType, String errorMessage) {
                    AppLogger.logDebug("MyNewsFragment onFailure: message: " + errorMessage);
                    if (isFragmentActive()) {
                        loadAndErrorLayout.hideProgress();

                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        if (pickData == null) {
                            PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                            loadAndErrorLayout.showError(type, loadAndErrorLayout.createErrorClickListener(type, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            }));

                            swipeRefresh.setVisibility(View.INVISIBLE);
                        } else {
                            swipeRefresh.setVisibility(View.VISIBLE);
                        }
                    }

                    loadingData = false;
                }
            });
        }
    }

    /**
     * A non-swipe load, so the progress overlay depends on initialLoad. It does nothing while a
     * fetch is already running.
     */
    @Override
    public void refresh() {
        loadData(false);
    }

    /**
     * initialLoad defaults to true when its key is absent. loadingData can only keep or lose a
     * true value, never gain one. A new instance starts with false, so false && anything stays
     * false after restore.
     */
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            initialLoad = savedInstanceState.getBoolean("IS_INITIAL_LOAD", true);
            loadingData = loadingData && savedInstanceState.getBoolean("IS_LOADING_DATA", false);
        }
    }

    /**
     * A constant key, so every bind overwrites the same cached entry rather than keeping one per
     * response.
     */
    private String getCacheKey() {
        return "TRENDING";
    }
}
