package com.torrador.newsapp.market;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

/** The ways from Home to the market screens, as a user goes. */
final class MarketScreens {

    private MarketScreens() {
    }

    /**
     * Taps the text as a finger would: the tap goes to the nearest view around it that listens
     * (a dialog's title may show the same words as its button; only the button listens).
     */
    static void tap(View root, String text) {
        View target = listening(root, text);
        if (target == null) {
            throw new AssertionError("nothing to tap shows \"" + text + "\" in:\n" + AppHarness.text(root));
        }
        AppHarness.click(target);
    }

    private static View listening(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = listening(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
