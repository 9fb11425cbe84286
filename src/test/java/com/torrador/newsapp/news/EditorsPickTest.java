/*
 * Checks Home's first tab after a fresh install: it waits for the index quote, asserts the texts
 * of each dashboard section, reads the treemap's top-level cell labels, then taps each "more"
 * control and checks which activity the started intent names. Each assertOpens call reads one
 * started intent right after its own click, so the six checks pair one click with one intent, in
 * order.
 */
package com.torrador.newsapp.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.FilterPackagesActivity;
import com.torrador.newsapp.activities.MarketMapActivity;
import com.torrador.newsapp.activities.ShopActivity;
import com.torrador.newsapp.activities.TrendingNewsActivity;
import com.torrador.newsapp.activities.TrendingTagsActivity;
import com.torrador.newsapp.customviews.treemapview.TreeMapNode;
import com.torrador.newsapp.customviews.treemapview.TreemapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home's first tab, the editors' pick dashboard, with each "more" opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorsPickTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from a fresh install.
        AppHarness.freshInstall();
    }

    @Test
    public void dashboardShowsEachSectionAndEachMoreOpensItsScreen() {
        Activity home = AppHarness.home().get();
        View root = home.getWindow().getDecorView();
        // The rest of the test runs only once the dashboard shows this index name.
        AppHarness.see(root, "شاخص کل");

        // Index quotes, order-flow counts, the latest news, the tag candle table, the filter
        // package carousel and the product carousel, as the stand-in holds them.
        NewsScreens.assertShows(home, "شاخص هم‌وزن", "2,215,000", "380", "(21.1٪)", "620,000,000",
                "افت قیمت سهام خودروسازان", "۱۵,۲۰۰", "بیشترین حجم معاملات", "گزارش تحلیلی فولاد");
        TreemapView<?> treemap = home.findViewById(R.id.treemap_view);
        List<String> cells = new ArrayList<>();
        // Only the main node's direct children are read, in their order; deeper cells are ignored.
        for (TreeMapNode<?> cell : treemap.getMainNode().getChildren()) {
            cells.add(cell.getLabel());
        }
        // Exactly two cells, in this order: an extra, missing or reordered market fails.
        assertEquals(Arrays.asList("بورس", "فرابورس"), cells);

        assertOpens(home, R.id.tvTrendingNewsViewMore, TrendingNewsActivity.class);
        assertOpens(home, R.id.tvTrendingTagsViewMore, TrendingTagsActivity.class);
        // Both the section title and the treemap itself must open the market map.
        assertOpens(home, R.id.market_overview_title, MarketMapActivity.class);
        assertOpens(home, R.id.treemap_view, MarketMapActivity.class);
        assertOpens(home, R.id.tvTopFiltersViewMore, FilterPackagesActivity.class);
        assertOpens(home, R.id.tvTopProductsViewMore, ShopActivity.class);
    }

    private static void assertOpens(Activity home, int moreId, Class<? extends Activity> screen) {
        AppHarness.click(home.findViewById(moreId));
        // Compares class names because the intent holds only the component name, not the class.
        assertEquals(screen.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
    }
}
