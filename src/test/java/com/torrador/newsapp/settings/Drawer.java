package com.torrador.newsapp.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

import org.robolectric.android.controller.ActivityController;

/** Home's drawer as a user works it: open it from the menu, scroll to an item, tap it; and back. */
final class Drawer {

    private Drawer() {
    }

    /** Opens Home's drawer, taps the item with the given title and builds the screen it opens. */
    static ActivityController<? extends Activity> open(ActivityController<? extends Activity> home, int title) {
        tap(home.get(), home.get().getString(title));
        home.pause().stop();
        return AppHarness.next(home.get().getString(title));
    }

    /** Opens Home's drawer and taps the item with the given text, scrolling the drawer to it. */
    static void tap(Activity home, String item) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView navigation = home.findViewById(R.id.nav_view);
        shadowOf(home).clickMenuItem(android.R.id.home);
        AppHarness.frames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        RecyclerView menu = (RecyclerView) navigation.getChildAt(0);
        while (AppHarness.findText(navigation, item) == null && menu.canScrollVertically(1)) {
            menu.scrollBy(0, menu.getHeight() / 2);
            AppHarness.frames(home);
        }
        AppHarness.clickText(navigation, item);
        AppHarness.frames(home);
    }

    /** Leaves a screen with the back button and brings Home back to the front. */
    static void back(ActivityController<? extends Activity> screen, ActivityController<? extends Activity> home) {
        screen.get().onBackPressed();
        AppHarness.settle();
        closed(screen, home);
    }

    /** Once a screen has finished, takes it down and brings Home back to the front. */
    static void closed(ActivityController<? extends Activity> screen, ActivityController<? extends Activity> home) {
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        home.restart().resume();
        AppHarness.settle();
    }
}
