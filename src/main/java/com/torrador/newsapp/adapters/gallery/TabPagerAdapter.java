/*
 * Builds a stock's detail tabs from TrendFlags and creates each tab's fragment and label. The Tab
 * enum fixes the possible tabs, their integer values and the fragment and string resource behind
 * each one. buildTabs picks the subset that the flags switch on, in a fixed order, once in the
 * constructor. createFragment and getTabLabels both index that same array, so a page and its label
 * always share a position.
 */
package com.torrador.newsapp.adapters.gallery;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrador.newsapp.R;
import com.torrador.newsapp.fragments.IpoCalendarFragment;
import com.torrador.newsapp.fragments.TagMarketInfoFragment;
import com.torrador.newsapp.fragments.TagNewsFragment;
import com.torrador.newsapp.fragments.TagTechnicalOverviewFragment;
import com.torrador.newsapp.fragments.TagIndividualCorporateHistoryFragment;
import com.torrador.newsapp.fragments.TagOwnershipFragment;
import com.torrador.newsapp.fragments.TagPriceHistoryFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.TrendFlags;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStateAdapter {

    /**
     * Each tab carries an integer value from 1 to 7, and fromValue maps an integer back to its
     * tab.
     */
    public enum Tab {
        TAB_MARKET_INFO(1),
        TAB_NEWS(2),
        TAB_TECHNICAL(3),
        TAB_TRADE_HISTORY(4),
        TAB_INDIVIDUAL_CORPORATE_HISTORY(5),
        TAB_OWNERSHIP(6),
        TAB_IPO_CALENDAR(7);

        private final int value;

        Tab(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static Tab fromValue(int value) {
            for (Tab tab : Tab.values()) {
                if (value == tab.getValue())
                    return tab;
            }
            // Values with no matching tab give null rather than an exception.
            return null;
        }

        /**
         * Every tab except TAB_IPO_CALENDAR reads the instrument type, type code and name from
         * config.getTrend(), so it needs a non-null config with a trend. The IPO calendar takes no
         * arguments.
         */
        public Fragment getFragment(TrendFlags config) {
            switch (this) {
                case TAB_MARKET_INFO:
                    return TagMarketInfoFragment.newInstance(config.getTrend().getInstrumentType(), config.getTrend().getInstrumentTypeCode(), config.getTrend().getName());
                case TAB_NEWS:
                    return TagNewsFragment.newInstance(config.getTrend().getInstrumentType(), config.getTrend().getInstrumentTypeCode(), config.getTrend().getName());
                case TAB_TECHNICAL:
                    return TagTechnicalOverviewFragment.newInstance(config.getTrend().getInstrumentType(), config.getTrend().getInstrumentTypeCode(), config.getTrend().getName());
                case TAB_TRADE_HISTORY:
                    return TagPriceHistoryFragment.newInstance(config.getTrend().getInstrumentType(), config.getTrend().getInstrumentTypeCode(), config.getTrend().getName());
                case TAB_INDIVIDUAL_CORPORATE_HISTORY:
                    return TagIndividualCorporateHistoryFragment.newInstance(config.getTrend().getInstrumentType(), config.getTrend().getInstrumentTypeCode(), config.getTrend().getName());
                case TAB_OWNERSHIP:
                    return TagOwnershipFragment.newInstance(config.getTrend().getInstrumentType(), config.getTrend().getInstrumentTypeCode(), config.getTrend().getName());
                case TAB_IPO_CALENDAR:
                    return IpoCalendarFragment.newInstance();
            }
            // Only reached if a new constant is added without a case here.
            return null;
        }

        /**
         * Resolves the tab title from string resources through the given context, so the label
         * follows the app's current locale.
         */
        public String getLabel(Context context) {
            switch (this) {
                case TAB_MARKET_INFO:
                    return context.getString(R.string.tag_market_info);
                case TAB_NEWS:
                    return context.getString(R.string.tab_news);
                case TAB_TECHNICAL:
                    return context.getString(R.string.tab_technical_charts);
                case TAB_TRADE_HISTORY:
                    return context.getString(R.string.tab_trade_history);
                case TAB_INDIVIDUAL_CORPORATE_HISTORY:
                    return context.getString(R.string.tab_individual_corporate_history);
                case TAB_OWNERSHIP:
                    return context.getString(R.string.tab_ownership);
                case TAB_IPO_CALENDAR:
                    return context.getString(R.string.tab_ipo_calendar);
            }
            return "";
        }
    }

    private final Tab[] tabs;
    private final TrendFlags tabConfig;

    /**
     * The order of these checks is the tab order on screen. News is always added, and each other
     * tab needs its flag. For example, with only isMarketIndex and isOverview true, the result is
     * market info, news and ownership at positions 0 to 2, and a null config gives news alone.
     */
    private Tab[] buildTabs() {
        List<Tab> tabs = new ArrayList<>();
        if (tabConfig != null && tabConfig.isMarketIndex())
            tabs.add(Tab.TAB_MARKET_INFO);

        tabs.add(Tab.TAB_NEWS);

        if (tabConfig != null && tabConfig.isTechnicalChart())
            tabs.add(Tab.TAB_TECHNICAL);

        if (tabConfig != null && tabConfig.isTechnicalHighlight())
            tabs.add(Tab.TAB_TRADE_HISTORY);

        if (tabConfig != null && tabConfig.isIndicatorChart())
            tabs.add(Tab.TAB_INDIVIDUAL_CORPORATE_HISTORY);

        if (tabConfig != null && tabConfig.isOverview())
            tabs.add(Tab.TAB_OWNERSHIP);

        if (tabConfig != null && tabConfig.isHighPotential())
            tabs.add(Tab.TAB_IPO_CALENDAR);

        Tab[] result = new Tab[tabs.size()];
        tabs.toArray(result);
        return result;
    }

    public TabPagerAdapter(FragmentActivity fragmentActivity, TrendFlags tabConfig) {
        super(fragmentActivity);
        this.tabConfig = tabConfig;
        // tabConfig must be assigned before this call, because buildTabs reads the field, not a
        // parameter.
        this.tabs = buildTabs();
    }

    /**
     * The labels come back in the same order as the tabs array, so label i names page i.
     */
    public List<String> getTabLabels(Context context) {
        List<String> result = new ArrayList<>();
        if (tabs != null) {
            for (Tab tab : tabs)
                result.add(tab.getLabel(context));
        }
        return result;
    }

    @Override
    public Fragment createFragment(int position) {
        AppLogger.logWarning("create fragment of position " + position);
        // A position past the last tab yields null rather than an index error.
        if (position >= tabs.length) {
            return null;
        } else
            return tabs[position].getFragment(tabConfig);
    }

    @Override
    public int getItemCount() {
        return (tabs == null) ? 0 : tabs.length;
    }
}
