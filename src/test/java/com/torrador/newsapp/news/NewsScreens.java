package com.torrador.newsapp.news;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

/** What the news tests do as a user: search from Home, tap rows, pick tabs. */
final class NewsScreens {

    private NewsScreens() {
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until the screen shows the text. */
    static void waitForText(Activity activity, String text) {
        AppHarness.waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> AppHarness.findText(root(activity), text) != null);
    }

    static void assertShows(Activity activity, String... texts) {
        for (String text : texts) {
            assertNotNull("\"" + text + "\" in:\n" + AppHarness.text(activity), AppHarness.findText(root(activity), text));
        }
    }

    /**
     * Taps the row that shows the text: a tap on a text that does not take clicks goes to the
     * nearest view around it that does.
     */
    static void tapRow(Activity activity, String text) {
        View view = AppHarness.findText(root(activity), text);
        assertNotNull("\"" + text + "\" in:\n" + AppHarness.text(activity), view);
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) {
                throw new AssertionError("nothing takes a tap on \"" + text + "\"");
            }
            view = (View) parent;
        }
        AppHarness.click(view);
    }

    /** Home's search menu item, then the query typed and submitted. */
    static Activity search(Activity home, String query) {
        shadowOf(home).clickMenuItem(R.id.action_search);
        Activity search = AppHarness.next("the search screen").get();
        SearchView searchView = search.findViewById(R.id.search_query);
        searchView.setQuery(query, true);
        AppHarness.settle();
        return search;
    }

    /** TagNewsActivity, started with the extras every tag screen is started with. */
    static Activity openTagNews(int tagId, int tagType, String title) {
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("TAG_ID", tagId);
        intent.putExtra("TAG_TYPE", tagType);
        intent.putExtra("TAG_TITLE", title);
        return AppHarness.start(com.torrador.newsapp.activities.TagNewsActivity.class, intent).get();
    }

    /** The drawable the follow item of TagNewsActivity's toolbar shows; 0 while it is hidden. */
    static int followIcon(Activity tagNews) {
        androidx.appcompat.widget.Toolbar toolbar = tagNews.findViewById(R.id.toolbar);
        android.view.MenuItem item = toolbar.getMenu().findItem(R.id.menuItemSubscribe);
        return item.isVisible() ? shadowOf(item.getIcon()).getCreatedFromResId() : 0;
    }

    /** The saved news, from Home's drawer. */
    static Activity openSavedNews(Activity home) {
        androidx.drawerlayout.widget.DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(android.view.Gravity.RIGHT);
        com.google.android.material.navigation.NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_favourite_news, 0);
        return AppHarness.next("saved news").get();
    }

    static void selectTab(Activity activity, int tabsId, int position) {
        TabLayout tabs = activity.findViewById(tabsId);
        tabs.getTabAt(position).select();
        AppHarness.settle();
    }
}
