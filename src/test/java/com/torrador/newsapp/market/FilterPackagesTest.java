/*
 * Checks the filter packages on Home's third tab, under Robolectric, from a fresh install.
 * filtersTab opens the tab and waits for a known package. row scrolls a package's ticker list
 * position by position until a bound row shows the text. find picks the first view of a chart
 * class inside a row. One test recreates Home to stand for a rotation. The other opens a package
 * and checks a ticker's text, its price line and volume bars, and a locked ticker.
 */
package com.torrador.newsapp.market;

import static com.torrador.newsapp.AppHarness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.FilterPackageTickersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Filter packages on Home's third tab, and a package's tickers with their charts. */
@RunWith(RobolectricTestRunner.class)
public class FilterPackagesTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /** Home's third tab, once the packages have loaded. */
    static View filtersTab(Activity home) {
        // Selects the tab through its bottom-navigation item.
        AppHarness.click(home.findViewById(R.id.navigation_calendar));
        View tab = home.findViewById(R.id.items_list);
        // Waits until a known package name shows, so the list has loaded.
        AppHarness.see(home, "ورود پول هوشمند");
        // Returns the list's parent, so text searches cover the whole tab.
        return (View) tab.getParent();
    }

    /** The row of the package's list that shows the text, scrolled to as a user would. */
    static View row(Activity tickers, String text) {
        RecyclerView list = tickers.findViewById(R.id.rv_filter_list);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // A RecyclerView binds only rows near the screen, so each position is scrolled to and
            // laid out before its holder is asked for.
            list.scrollToPosition(p);
            AppHarness.settle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            // The holder can be null when the position has not been laid out; such positions are
            // skipped.
            if (holder != null && AppHarness.findText(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        // Returns null when no row shows the text, so callers can poll it with waitFor.
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Returns the first view that is an instance of the class, cast to it.
        return type.cast(AppHarness.find(root, type::isInstance));
    }

    /** Turned on its side, Home's third tab shows its packages again. */
    @Test
    public void packagesAfterRotation() {
        ActivityController<? extends Activity> home = AppHarness.home();
        filtersTab(home.get());
        // recreate stands for the rotation; the packages must show again on the new activity.
        home.recreate();
        filtersTab(home.get());
    }

    @Test
    public void packageOpensItsTickersWithTheirCharts() {
        Activity home = AppHarness.home().get();
        AppHarness.clickText(filtersTab(home), "بیشترین حجم معاملات");
        Activity tickers = AppHarness.next("the package's tickers").get();
        assertEquals(FilterPackageTickersActivity.class, tickers.getClass());
        // The ticker rows load after the activity starts, so row() is polled until the ticker
        // appears.
        AppHarness.waitFor("the tickers", () -> row(tickers, "شستا") != null);

        View open = row(tickers, "شستا");
        String shown = AppHarness.text(open);
        // The open row shows the sector in parentheses and a base-volume label.
        assertTrue(shown, shown.contains("(چندرشته‌ای)"));
        assertTrue(shown, shown.contains("حجم مبنا"));
        LineChart prices = find(open, LineChart.class);
        ILineDataSet line = prices.getData().getDataSetByIndex(0);
        assertEquals("قیمت پایانی", line.getLabel());
        // The price line holds four points, the last a close of 1110, drawn in blue.
        assertEquals(4, line.getEntryCount());
        assertEquals(1110f, line.getEntryForIndex(3).getY(), 0f);
        assertEquals(Color.parseColor("#1E88E5"), ((LineDataSet) line).getColor());
        IBarDataSet volumes = find(open, BarChart.class).getData().getDataSetByIndex(0);
        // The fourth volume bar is 540,000,000, and bars are 0.6 wide.
        assertEquals(540000000f, volumes.getEntryForIndex(3).getY(), 0f);
        assertEquals(0.6f, find(open, BarChart.class).getData().getBarWidth(), 0f);

        // a ticker above the guest's level shows only the plan it needs
        View locked = row(tickers, "نقره‌ای");
        // The locked ticker's row must exist; on failure the message shows the screen's text.
        assertNotNull(AppHarness.text(tickers), locked);
        assertNull(AppHarness.text(locked), AppHarness.findText(locked, "خودرو"));
        // Instead of the sector, the row shows the search_rank text formatted with the plan it
        // needs.
        assertTrue(AppHarness.text(locked).contains(app().getString(R.string.search_rank, "نقره‌ای")));
    }
}
