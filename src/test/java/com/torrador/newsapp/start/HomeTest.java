/*
 * Drives the Home screen of a freshly installed app through the test harness: each test starts
 * from the same Home, whose controller and activity are held in fields by the setup. One test taps
 * the five bottom navigation items, checking for each the pager position, the title against the
 * menu item's own title, and which tab fragment alone is resumed; it then starts search from the
 * options menu. The other walks the drawer as a guest, checking the activity each item starts and
 * that the drawer closes, then signs in and checks the header and the signed-in first item.
 */
package com.torrador.newsapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.ChatSupportActivity;
import com.torrador.newsapp.activities.ContactUsActivity;
import com.torrador.newsapp.activities.IPOCalendarActivity;
import com.torrador.newsapp.activities.ManageAlertsActivity;
import com.torrador.newsapp.activities.ManageNewsSourcesActivity;
import com.torrador.newsapp.activities.MyFavouriteNewsActivity;
import com.torrador.newsapp.activities.PremiumServicesActivity;
import com.torrador.newsapp.activities.SearchActivity;
import com.torrador.newsapp.activities.SettingsActivity;
import com.torrador.newsapp.activities.SourcesActivity;
import com.torrador.newsapp.activities.TagsListActivity;
import com.torrador.newsapp.activities.UserProfileActivity;
import com.torrador.newsapp.fragments.EditorsPickFragment;
import com.torrador.newsapp.fragments.FilterPackagesFragment;
import com.torrador.newsapp.fragments.ManageAlertsFragment;
import com.torrador.newsapp.fragments.ShopProductsFragment;
import com.torrador.newsapp.fragments.UserPortfolioFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Home: the five tabs of the bottom navigation, search in the menu, the drawer's items. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The controller is kept beside the activity because signing in from Home takes the
     * controller, while the view lookups take the activity.
     */
    private ActivityController<? extends Activity> homeScreen;
    private Activity home;

    @Before
    public void setUp() {
        // A fresh install comes first so that Home is reached through the first run, with no user
        // signed in.
        AppHarness.freshInstall();
        homeScreen = AppHarness.home();
        home = homeScreen.get();
    }

    /** Each bottom item shows its page and names it in the title; search opens from the menu. */
    @Test
    public void tabsAndSearch() {
        // The two arrays run in parallel: item i must select pager position i and resume the
        // fragment class pages[i].
        int[] items = {R.id.navigation_news, R.id.navigation_shop, R.id.navigation_calendar,
                R.id.navigation_financial, R.id.navigation_investment};
        Class<?>[] pages = {EditorsPickFragment.class, UserPortfolioFragment.class, FilterPackagesFragment.class,
                ManageAlertsFragment.class, ShopProductsFragment.class};
        ViewPager2 pager = home.findViewById(R.id.pager);
        TextView title = home.findViewById(R.id.txtTitle);
        // Going from the last item down to the first leaves the news item as the final tap, and
        // each step checks the position, the title and the page together.
        for (int i = items.length - 1; i >= 0; i--) {
            AppHarness.click(home.findViewById(items[i]));
            assertEquals(i, pager.getCurrentItem());
            // The expected title is read from the bottom navigation's menu item, so the check
            // follows the item's title rather than a copied string.
            assertEquals(((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.navigation))
                    .getMenu().findItem(items[i]).getTitle(), title.getText().toString());
            // shownPage fails if two tab fragments are resumed at once, and returns null when none
            // is, which fails here.
            assertEquals(pages[i], shownPage(pages));
        }

        // The shadow clicks the options menu item directly, and the started intent must name the
        // search activity.
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
    }

    /**
     * The drawer opens from the menu; each item opens its screen. Its first item is premium services
     * for a guest and the user's alerts once signed in, where the header names the user.
     */
    @Test
    public void drawerItems() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Each row pairs a drawer label's string resource with the activity it must start; the
        // first row is the guest's first item.
        Object[][] items = {
                {R.string.premium_services_title, PremiumServicesActivity.class},
                {R.string.drawer_profile, UserProfileActivity.class},
                {R.string.drawer_favourite_news, MyFavouriteNewsActivity.class},
                {R.string.drawer_manage_sources, ManageNewsSourcesActivity.class},
                {R.string.drawer_ipo_calendar, IPOCalendarActivity.class},
                {R.string.title_tag_list, TagsListActivity.class},
                {R.string.sources_title, SourcesActivity.class},
                {R.string.drawer_settings, SettingsActivity.class},
                {R.string.drawer_contact_us, ContactUsActivity.class},
                {R.string.contact_chat_support, ChatSupportActivity.class},
        };
        for (Object[] item : items) {
            // The drawer is reopened each round, and its text must still hold the sign-in entry,
            // showing the user is still a guest.
            assertTrue(AppHarness.text(AppHarness.openDrawer(home)).contains(home.getString(R.string.drawer_enter)));
            AppHarness.drawerItem(home, (int) item[0]);
            // The label is the assertion message, so a failure names the drawer item that started
            // the wrong screen.
            assertEquals(home.getString((int) item[0]), ((Class<?>) item[1]).getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
            // The drawer sits on the right edge and must be closed once an item is tapped.
            assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        }

        // Once signed in, the header shows the user's name in place of the sign-in entry.
        AppHarness.signInFromHome(homeScreen, AppHarness.SARA);
        assertTrue(AppHarness.text(AppHarness.openDrawer(home)).contains("سارا کاظمی"));
        // For a signed-in user the alerts item stands where premium services stood for the guest.
        AppHarness.drawerItem(home, R.string.manage_alerts_title);
        assertEquals(ManageAlertsActivity.class.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
    }

    /** The tab page the pager shows: the one tab fragment it lets resume. */
    private Class<?> shownPage(Class<?>[] pages) {
        Class<?> shown = null;
        // Only fragments whose class is one of the tab pages count; any other fragment the manager
        // holds is ignored.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && Arrays.asList(pages).contains(fragment.getClass())) {
                // A second resumed tab fragment fails here, so the result is the single page
                // shown.
                assertEquals(null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }
}
