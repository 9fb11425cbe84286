package com.torrador.newsapp.market;

import static com.torrador.newsapp.AppHarness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.google.android.material.tabs.TabLayout;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.CreateAlertActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;
import com.torrador.newsapp.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 10, job 1: the tag page, its tabs, follow and unfollow, and the alert button. */
@RunWith(RobolectricTestRunner.class)
public class TagPageTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @org.junit.After
    public void tearDown() throws Exception {
        java.lang.reflect.Field f = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Opens the tag page as the app's tag links do (TAG_ID, TAG_TYPE, TAG_TITLE). */
    static FragmentActivity openTag(int id, String title) {
        Intent intent = new Intent();
        intent.putExtra("TAG_ID", id);
        intent.putExtra("TAG_TYPE", 1);
        intent.putExtra("TAG_TITLE", title);
        FragmentActivity page = AppHarness.start(TagDetailsActivity.class, intent).get();
        AppHarness.waitFor("the tag page", () -> page.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
        return page;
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
        FragmentActivity page = openTag(101, "فولاد");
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

    @Test
    public void followUnfollowAndCreateAlert() {
        AppHarness.launch();
        AppHarness.waitFor("a guest session", () -> UserSession.getInstance(app()).getUserModel() != null);

        FragmentActivity page = openTag(102, "خودرو");
        Button follow = page.findViewById(R.id.btn_instrument_follow);
        assertEquals(app().getString(R.string.instrument_details_follow), follow.getText().toString());
        AppHarness.click(follow);
        AppHarness.waitFor("followed", () -> follow.getText().toString().equals(app().getString(R.string.instrument_details_unfollow)));

        // the server kept it: the page opened again says so
        Button again = openTag(102, "خودرو").findViewById(R.id.btn_instrument_follow);
        assertEquals(app().getString(R.string.instrument_details_unfollow), again.getText().toString());
        AppHarness.click(again);
        AppHarness.waitFor("unfollowed", () -> again.getText().toString().equals(app().getString(R.string.instrument_details_follow)));
        TextView third = openTag(102, "خودرو").findViewById(R.id.btn_instrument_follow);
        assertEquals(app().getString(R.string.instrument_details_follow), third.getText().toString());

        AppHarness.nextStartedIntent();
        Activity withAlerts = openTag(101, "فولاد");
        AppHarness.click(withAlerts.findViewById(R.id.btn_instrument_create_alert));
        Intent alert = AppHarness.nextStartedIntent();
        assertEquals(CreateAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(101, alert.getIntExtra("SELECTED_TAG_ID", -1));
    }
}
