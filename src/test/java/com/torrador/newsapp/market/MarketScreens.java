package com.torrador.newsapp.market;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

/** The ways from Home to the market screens, as a user goes. */
final class MarketScreens {

    private MarketScreens() {
    }

    /** Taps the text as a finger would: the tap goes to the nearest view around it that listens. */
    static void tap(View root, String text) {
        View view = AppHarness.findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in:\n" + AppHarness.text(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        AppHarness.click(view);
    }

    /** Home's dashboard, once its sections have loaded. */
    static View dashboard(Activity home) {
        View table = home.findViewById(R.id.candle_scroll_view);
        AppHarness.waitFor("the dashboard", () -> table.isShown() && AppHarness.findText(table, "فولاد") != null);
        return home.getWindow().getDecorView();
    }

    /** From Home's most-watched table to a tag's page, loaded. */
    static FragmentActivity openTag(Activity home, String name) {
        dashboard(home);
        tap(home.findViewById(R.id.candle_scroll_view), name);
        FragmentActivity page = (FragmentActivity) AppHarness.next("the tag page").get();
        AppHarness.waitFor("the tag page", () -> page.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
        return page;
    }

    /** From Home's drawer to a screen. */
    static Activity fromDrawer(Activity home, int item) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.RIGHT);
        AppHarness.settle();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        return AppHarness.next("the drawer's item").get();
    }
}
