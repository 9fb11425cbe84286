/*
 * Helpers the news tests share to act as a user. assertShows checks each text is on screen; search
 * opens the search screen from Home's menu item and submits a query; selectTab picks a tab by
 * position. Both search and selectTab call settle after acting, before they return.
 */
package com.torrador.newsapp.news;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

/** What the news tests do as a user: search from Home, pick tabs. */
final class NewsScreens {

    private NewsScreens() {
    }

    static void assertShows(Activity activity, String... texts) {
        for (String text : texts) {
            // The failure message quotes the missing text and dumps the whole screen's text; the
            // first missing text fails the call.
            assertNotNull("\"" + text + "\" in:\n" + AppHarness.text(activity), AppHarness.findText(AppHarness.root(activity), text));
        }
    }

    /** Home's search menu item, then the query typed and submitted. */
    static Activity search(Activity home, String query) {
        shadowOf(home).clickMenuItem(R.id.action_search);
        Activity search = AppHarness.next("the search screen").get();
        SearchView searchView = search.findViewById(R.id.search_query);
        // Passing true submits the query instead of only typing it.
        searchView.setQuery(query, true);
        AppHarness.settle();
        return search;
    }

    static void selectTab(Activity activity, int tabsId, int position) {
        TabLayout tabs = activity.findViewById(tabsId);
        // Position is zero-based, so 1 picks the second tab.
        tabs.getTabAt(position).select();
        AppHarness.settle();
    }
}
