package com.torrador.newsapp.tags;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The portfolio, Home's second tab. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /**
     * With two symbols followed, the tab heads with both quotes, then the news of those tags: a page
     * of three, and the fourth once the list is scrolled to its end, below the first page.
     */
    @Test
    public void quotesThenPagedNews() {
        Activity onboarded = AppHarness.onboard(AppHarness.launchThroughDialogs(null).get()).get();
        Activity home = AppHarness.subscribeFirstTags(onboarded, 2).get();
        View portfolio = TagScreens.portfolio(home);
        View table = portfolio.findViewById(R.id.list_recycler_view);
        assertNotNull(AppHarness.findText(table, "خودرو"));
        assertNotNull(AppHarness.findText(table, "شستا"));
        assertNotNull("شستا's last price", AppHarness.findText(table, "۱,۱۱۰"));
        RecyclerView list = portfolio.findViewById(R.id.recyclerView);
        list.scrollToPosition(2);
        AppHarness.settle();
        assertNotNull("the first news", AppHarness.findText(list, "افت قیمت سهام خودروسازان"));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHarness.waitFor("the second page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppHarness.findText(list, "مجمع سالانه‌ی شستا برگزار شد") != null;
        });
        list.scrollToPosition(2);
        AppHarness.settle();
        assertNotNull("the first page stays above", AppHarness.findText(list, "افت قیمت سهام خودروسازان"));
        assertNull(AppHarness.findText(list, "چشم‌انداز صنعت فلزات"));
    }
}
