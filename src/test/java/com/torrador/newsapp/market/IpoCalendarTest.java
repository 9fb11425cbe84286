/*
 * Opens the IPO calendar from Home's drawer, checks that its list holds two offerings with their
 * price ranges, then taps one and checks the offering's own page once its content has loaded.
 */
package com.torrador.newsapp.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.IPOCalendarActivity;
import com.torrador.newsapp.activities.IPOCalendarItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IPO calendar as a timeline, and one offering's page. */
@RunWith(RobolectricTestRunner.class)
public class IpoCalendarTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    @Test
    public void calendarListsOfferingsAndOpensOne() {
        Activity calendar = AppHarness.fromDrawer(AppHarness.home().get(), R.string.drawer_ipo_calendar).get();
        assertEquals(IPOCalendarActivity.class, calendar.getClass());
        AppHarness.see(calendar, "فنمون");
        RecyclerView list = calendar.findViewById(R.id.items_list);
        // The calendar lists exactly two offerings.
        assertEquals(2, list.getAdapter().getItemCount());
        String shown = AppHarness.text(calendar);
        assertTrue(shown, shown.contains("محدوده قیمت ۱۱,۳۰۰ الی ۱۲,۵۰۰ ریال"));

        // Takes the already started intent out of the way, so the next started activity is the one
        // from the row tap.
        AppHarness.nextStartedIntent();
        AppHarness.click(AppHarness.row(list, "فنمون"));
        Activity item = AppHarness.next("the offering's page").get();
        assertEquals(IPOCalendarItemActivity.class, item.getClass());
        // The page counts as loaded only when the content view is visible and the share count is
        // on screen.
        AppHarness.waitFor("the offering", () -> item.findViewById(R.id.content_view).getVisibility() == View.VISIBLE
                && AppHarness.findText(item.getWindow().getDecorView(), "۵۰,۰۰۰,۰۰۰") != null);
        String page = AppHarness.text(item);
        // The page shows the company name followed by the offering's title in parentheses.
        assertTrue(page, page.contains("فناوران نمونه (عرضه‌ی اولیه‌ی فناوران نمونه)"));
        assertTrue(page, page.contains("قیمت اولیه ۱۱,۳۰۰ الی ۱۲,۵۰۰ ریال"));
    }
}
