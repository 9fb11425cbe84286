package com.torrador.newsapp.market;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

/** The ways from Home to the market screens, as a user goes. */
final class MarketScreens {

    private MarketScreens() {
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
        AppHarness.clickText(home.findViewById(R.id.candle_scroll_view), name);
        FragmentActivity page = (FragmentActivity) AppHarness.next("the tag page").get();
        AppHarness.waitFor("the tag page", () -> page.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
        return page;
    }
}
