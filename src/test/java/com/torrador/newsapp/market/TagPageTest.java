package com.torrador.newsapp.market;

import static com.torrador.newsapp.AppHarness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.google.android.material.tabs.TabLayout;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.CreateAlertActivity;
import com.torrador.newsapp.callbacks.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The tag page, its tabs, follow and unfollow, and the alert button. */
@RunWith(RobolectricTestRunner.class)
public class TagPageTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /** Taps a tab by its label and waits until its page shows the text. */
    static View openTab(FragmentActivity page, int label, String shown) {
        TabLayout tabs = page.findViewById(R.id.tabs);
        AppHarness.click((View) AppHarness.findText(tabs, app().getString(label)).getParent());
        View[] view = new View[1];
        AppHarness.waitFor(app().getString(label), () -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f.isMenuVisible() && f.getView() != null && AppHarness.findText(f.getView(), shown) != null) {
                    view[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        return view[0];
    }

    @Test
    public void tagPageShowsTheMarketAndEveryTab() {
        FragmentActivity page = MarketScreens.openTag(AppHarness.home().get(), "فولاد");
        String screen = AppHarness.text(page);
        for (int tab : new int[]{R.string.tag_market_info, R.string.tab_news, R.string.tab_technical_charts,
                R.string.tab_trade_history, R.string.tab_individual_corporate_history, R.string.tab_ownership}) {
            assertTrue(screen, screen.contains(app().getString(tab)));
        }

        // market info: the quote, the order book and the price chart with its volume bars
        View market = openTab(page, R.string.tag_market_info, "فولاد مبارکه اصفهان");
        AppHarness.waitFor("the chart", () -> ((CombinedChart) market.findViewById(R.id.combined_chart)).getData() != null);
        String info = AppHarness.text(market);
        assertTrue(info, info.contains("۵,۱۳۰ ۱.۵۸"));
        assertTrue(info, info.contains("۲۵۰ هزار"));
        CombinedData chart = ((CombinedChart) market.findViewById(R.id.combined_chart)).getData();
        assertEquals(5, chart.getBarData().getDataSetByIndex(0).getEntryCount());

        // technical overview: gauges, indicators and pivot levels
        String technical = AppHarness.text(openTab(page, R.string.tab_technical_charts, "RSI (14)"));
        assertTrue(technical, technical.contains(app().getString(R.string.analysis_recommendation_strong_buy)));
        assertTrue(technical, technical.contains("۵۱۱۳.۰"));

        // trades, individual and institutional split, shareholders
        assertNotNull(openTab(page, R.string.tab_trade_history, "۱۲۵,۰۰۰,۰۰۰"));
        String split = AppHarness.text(openTab(page, R.string.tab_individual_corporate_history, "۷۰,۰۰۰,۰۰۰"));
        assertTrue(split, split.contains("(۵۶٪)"));
        assertNotNull(openTab(page, R.string.tab_ownership, "صندوق بازنشستگی نمونه"));
    }

    /** A tag page built again from its saved state (as after a rotation) loads its tab again. */
    @Test
    public void recreatedTagPageLoadsTheMarketAgain() {
        Activity home = AppHarness.home().get();
        MarketScreens.dashboard(home);
        AppHarness.clickText(home.findViewById(R.id.candle_scroll_view), "فولاد");
        ActivityController<? extends Activity> tag = AppHarness.next("the tag page");
        AppHarness.waitFor("the tag page", () -> tag.get().findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
        openTab((FragmentActivity) tag.get(), R.string.tag_market_info, "فولاد مبارکه اصفهان");

        tag.recreate();
        FragmentActivity again = (FragmentActivity) tag.get();
        AppHarness.waitFor("the tag page", () -> again.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
        assertNotNull(openTab(again, R.string.tag_market_info, "فولاد مبارکه اصفهان"));
    }

    /** A tab loaded again (a pull or a retry) shows its rows from the top, under the new time. */
    @Test
    public void reloadedTradeHistoryShowsItsRowsFromTheTop() throws InterruptedException {
        FragmentActivity page = MarketScreens.openTag(AppHarness.home().get(), "فولاد");
        View trades = openTab(page, R.string.tab_trade_history, "۱۲۵,۰۰۰,۰۰۰");
        RecyclerView rows = trades.findViewById(R.id.recyclerView);
        String header = AppHarness.text(rows.getChildAt(0));
        Thread.sleep(1100); // the server stamps each answer with its clock, shown to the second
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getView() == trades) {
                ((Controller) f).refresh();
            }
        }
        AppHarness.waitFor("the new time", () -> !AppHarness.text(rows.getChildAt(0)).equals(header));
        assertFalse(AppHarness.text(rows), rows.canScrollVertically(-1));
        assertTrue(AppHarness.text(rows), AppHarness.text(rows.getChildAt(1)).contains("۱۲۵,۰۰۰,۰۰۰"));
    }

    private static String text(Activity page) {
        return ((TextView) page.findViewById(R.id.btn_instrument_follow)).getText().toString();
    }

    /** Taps the follow button; returns what it said before, once it says the other thing. */
    private static String flip(Activity page) {
        String before = text(page);
        AppHarness.click(page.findViewById(R.id.btn_instrument_follow));
        AppHarness.waitFor("the follow button", () -> !text(page).equals(before));
        page.finish();
        return before;
    }

    @Test
    public void followUnfollowAndCreateAlert() {
        Activity home = AppHarness.home().get();
        // the button flips between follow and unfollow, and the page opened again shows what the
        // server kept (the first subscription may have picked this tag)
        String follow = app().getString(R.string.instrument_details_follow);
        String unfollow = app().getString(R.string.instrument_details_unfollow);
        String before = flip(MarketScreens.openTag(home, "خودرو"));
        assertTrue(before, before.equals(follow) || before.equals(unfollow));
        String after = before.equals(follow) ? unfollow : follow;
        assertEquals(after, flip(MarketScreens.openTag(home, "خودرو")));
        assertEquals(before, text(MarketScreens.openTag(home, "خودرو")));

        Activity withAlerts = MarketScreens.openTag(home, "فولاد");
        AppHarness.click(withAlerts.findViewById(R.id.btn_instrument_create_alert));
        Intent alert = AppHarness.nextStartedIntent();
        assertEquals(CreateAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(101, alert.getIntExtra("SELECTED_TAG_ID", -1));
    }
}
