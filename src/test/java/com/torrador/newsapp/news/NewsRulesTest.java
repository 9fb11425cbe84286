package com.torrador.newsapp.news;

import static com.torrador.newsapp.AppHarness.see;
import static com.torrador.newsapp.news.NewsScreens.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the news lists rest on: paging and its load-more row, the file cache, search. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    private static final String FIRST = "افت قیمت سهام خودروسازان";
    private static final String FOURTH = "رشد سود فصلی فولاد مبارکه";
    private static final String LAST = "چشم‌انداز صنعت فلزات در سال آینده";

    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() {
        AppHarness.freshInstall();
        connectivity = AppHarness.app().getSystemService(ConnectivityManager.class);
        network = connectivity.getActiveNetworkInfo();
    }

    private void online(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * Trending news comes three at a time: reaching the end of the list (its loading row) loads the
     * next page, until the last, which ends without one. The whole list is cached, so the screen
     * opened again offline shows every page; a recreated screen keeps one list.
     */
    @Test
    public void trendingPagesToTheEndAndShowsItsCachedPagesOffline() {
        Activity home = AppHarness.home().get();
        see(home, "شاخص کل");
        AppHarness.click(home.findViewById(R.id.tvTrendingNewsViewMore));
        ActivityController<? extends Activity> screen = AppHarness.next("trending news");
        see(screen.get(), FIRST);
        screen.recreate();
        AppHarness.settle();
        assertEquals(1, count(AppHarness.root(screen.get()), R.id.recycler_view));
        Activity trending = screen.get();
        see(trending, FIRST);

        RecyclerView list = trending.findViewById(R.id.recycler_view);
        scrollToEnd(list);
        see(trending, FOURTH);
        scrollToEnd(list);
        see(trending, LAST);
        scrollToEnd(list);
        assertTrue("no loading row after the last page", !endsWithLoadingRow(list));

        online(false);
        trending.finish();
        AppHarness.click(home.findViewById(R.id.tvTrendingNewsViewMore));
        Activity offline = AppHarness.next("trending news offline").get();
        see(offline, FIRST);
        RecyclerView cached = offline.findViewById(R.id.recycler_view);
        scrollToEnd(cached);
        see(offline, LAST);
        assertTrue(!endsWithLoadingRow(cached));
    }

    /**
     * Search shows its sections in order, each under its header: tags, sources, news. A query with
     * no result shows no rows, and any edit of the query clears the rows; an empty query sends
     * nothing.
     */
    @Test
    public void searchSectionsNoResultAndEmptyQuery() {
        Activity search = NewsScreens.search(AppHarness.home().get(), "سهام ناموجود");
        View results = search.findViewById(R.id.container);
        AppHarness.waitFor("the search answered", () -> results.getVisibility() == View.VISIBLE);
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        assertEquals(0, rows.getAdapter().getItemCount());

        SearchView query = search.findViewById(R.id.search_query);
        query.setQuery("فولاد", true);
        see(search, FOURTH);
        String shown = AppHarness.text(search);
        int tags = shown.indexOf("Tags\n");
        int tag = shown.indexOf("فولاد مبارکه اصفهان");
        int news = shown.indexOf("News\n");
        int item = shown.indexOf(FOURTH);
        assertTrue(shown, tags >= 0 && tags < tag && tag < news && news < item);

        query.setQuery("بورس", true);
        see(search, "خبرگزاری بورس");
        assertShows(search, "Sources");
        query.setQuery("", true);
        AppHarness.settle();
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** With nothing saved, the saved news say so instead of showing an empty list. */
    @Test
    public void noSavedNewsShowsItsMessage() {
        Activity saved = AppHarness.fromDrawer(AppHarness.home().get(), R.string.drawer_favourite_news).get();
        see(saved, "No saved news");
        assertShows(saved, "News you save appears here.");
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHarness.settle();
    }

    private static boolean endsWithLoadingRow(RecyclerView list) {
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return last != null && count(last, -1) > 0;
    }

    /** Views with the id under root; -1 counts progress bars. */
    private static int count(View root, int id) {
        int n = (id == -1 ? root instanceof ProgressBar : root.getId() == id) && root.getVisibility() == View.VISIBLE ? 1 : 0;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += count(group.getChildAt(i), id);
            }
        }
        return n;
    }
}
