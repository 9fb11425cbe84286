package com.torrador.newsapp.market;

import static com.torrador.newsapp.AppHarness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.PremiumServicesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the market screens rest on: a plan's level gates filter packages, locked tickers and
 * premium indicators, and the chart's line or candle choice is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketRulesTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    private static String dialogText() {
        Dialog dialog = AppHarness.latestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return AppHarness.text(dialog.getWindow().getDecorView());
    }

    /** Taps a button of the dialog shown last; the app then opens the premium plans. */
    private static void assertOpensPremium(String button) {
        AppHarness.nextStartedIntent();
        AppHarness.answer(button);
        Intent next = AppHarness.nextStartedIntent();
        assertEquals(PremiumServicesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPackageAboveTheGuestsLevelAsksForAPlanInsteadOfOpening() {
        Activity home = AppHarness.home().get();
        // Home's third tab
        AppHarness.clickText(FilterPackagesTest.filtersTab(home), "ورود پول هوشمند");
        String message = dialogText();
        assertTrue(message, message.contains(app().getString(R.string.msg_check_in_volume_limit_fmt, "طلایی")));
        assertOpensPremium(app().getString(R.string.lbl_charge_purse));

        // the list of all filters, from the dashboard
        AppHarness.clickText(MarketScreens.dashboard(home), app().getString(R.string.pick_all_filters));
        Activity all = AppHarness.next("all filters").get();
        AppHarness.see(all, "ورود پول هوشمند");
        AppHarness.clickText(all.getWindow().getDecorView(), "ورود پول هوشمند");
        message = dialogText();
        assertTrue(message, message.contains(app().getString(R.string.dialog_package_upgrade_message_with_value, "طلایی")));
        assertOpensPremium(app().getString(R.string.dialog_upgrade_action));
    }

    @Test
    public void aLockedTickerAsksForItsPlan() {
        Activity home = AppHarness.home().get();
        // in an open package, a ticker above the guest's level asks for its plan
        AppHarness.clickText(FilterPackagesTest.filtersTab(home), "بیشترین حجم معاملات");
        Activity tickers = AppHarness.next("the package's tickers").get();
        AppHarness.waitFor("the tickers", () -> FilterPackagesTest.row(tickers, "شستا") != null);
        AppHarness.click(FilterPackagesTest.row(tickers, "نقره‌ای"));
        String message = dialogText();
        assertTrue(message, message.contains(app().getString(R.string.dialog_filter_upgrade_message, "نقره‌ای")));
        assertOpensPremium(app().getString(R.string.dialog_upgrade_action));
    }

    @Test
    public void premiumIndicatorsComeLockedAndAskForAPlan() {
        FragmentActivity page = MarketScreens.openTag(AppHarness.home().get(), "فولاد");
        View technical = TagPageTest.openTab(page, R.string.tab_technical_charts, "MACD (12, 26)");
        View row = (View) AppHarness.findText(technical, "MACD (12, 26)").getParent();
        TextView value = row.findViewById(R.id.indicator_value);
        // the server sent no value for it: the cell holds the lock icon only
        assertEquals(1, ((Spanned) value.getText()).getSpans(0, value.length(), ImageSpan.class).length);
        assertEquals("", value.getText().toString().trim());
        // an indicator of the guest's level shows its value
        TextView open = ((View) AppHarness.findText(technical, "RSI (14)").getParent()).findViewById(R.id.indicator_value);
        assertEquals("۵۸.۴", open.getText().toString());

        AppHarness.click(value);
        String message = dialogText();
        assertTrue(message, message.contains(app().getString(R.string.premium_subject_for_dialog)));
        assertOpensPremium(app().getString(R.string.premium_button));
    }

    private static CombinedData chart(View market) {
        CombinedChart chart = market.findViewById(R.id.combined_chart);
        AppHarness.waitFor("the chart", () -> chart.getData() != null);
        return chart.getData();
    }

    @Test
    public void theChartsLineOrCandleChoiceIsKept() {
        Activity home = AppHarness.home().get();
        FragmentActivity page = MarketScreens.openTag(home, "فولاد");
        View market = TagPageTest.openTab(page, R.string.tag_market_info, "فولاد مبارکه اصفهان");
        // a line of closing prices at first
        assertEquals(5, chart(market).getLineData().getDataSetByIndex(0).getEntryCount());
        assertNull(chart(market).getCandleData());

        AppHarness.click(market.findViewById(R.id.candle_mode_button));
        assertEquals(5, chart(market).getCandleData().getDataSetByIndex(0).getEntryCount());
        assertNull(chart(market).getLineData());
        page.finish();

        // the tag page opened again draws candles
        FragmentActivity again = MarketScreens.openTag(home, "خودرو");
        View market2 = TagPageTest.openTab(again, R.string.tag_market_info, "خودرو");
        // the chart comes with its own request, after the tab's text: the buttons are set with it
        assertNotNull(chart(market2).getCandleData());
        assertTrue(market2.findViewById(R.id.candle_mode_button).isSelected());
        assertFalse(market2.findViewById(R.id.line_mode_button).isSelected());

        AppHarness.click(market2.findViewById(R.id.line_mode_button));
        assertNotNull(chart(market2).getLineData());
        assertNull(chart(market2).getCandleData());
    }
}
