package com.torrador.newsapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.HomeActivity;
import com.torrador.newsapp.activities.InitialTagSubscriptionActivity;
import com.torrador.newsapp.activities.OnboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first run: onboarding's pages, then the first tags within the user's limit. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /** Four pages, paged with next and back; the start button works on the last page only. */
    @Test
    public void onboardingPages() {
        Activity onboard = AppHarness.launchThroughDialogs(null).get();
        assertTrue(onboard instanceof OnboardActivity);
        View indicator = onboard.findViewById(R.id.pageIndicatorView);
        View start = onboard.findViewById(R.id.title);

        AppHarness.click(start);
        assertNull("start does nothing before the last page", AppHarness.nextStartedIntent());
        String[] titles = {"همه چیز از همه جا", "نمادهای شما", "دنبال کنید", "اخبار نماد"};
        for (int page = 0; page < titles.length; page++) {
            assertNotNull(AppHarness.findText(shownPage(onboard), titles[page]));
            if (page < titles.length - 1) {
                AppHarness.click(onboard.findViewById(R.id.nextButton));
            }
        }
        AppHarness.settle();
        assertEquals("the dots give way to the start button", View.GONE, indicator.getVisibility());
        AppHarness.click(onboard.findViewById(R.id.previousButton));
        assertNotNull(AppHarness.findText(shownPage(onboard), titles[2]));
        AppHarness.click(onboard.findViewById(R.id.nextButton));

        AppHarness.click(start);
        assertTrue(AppHarness.next("the tag picker").get() instanceof InitialTagSubscriptionActivity);
    }

    /** A guest may follow three tags: past that, rows of every group refuse; the three reach the server. */
    @Test
    public void firstTagsWithinTheLimit() {
        Activity picker = AppHarness.onboard(AppHarness.launchThroughDialogs(null).get()).get();
        AppHarness.waitFor("the tag groups", () -> picker.findViewById(R.id.tag_list_layout).getVisibility() == View.VISIBLE);
        AppHarness.settle();
        TextView summary = picker.findViewById(R.id.summaryText);
        assertTrue(summary.getText().toString().contains("none of ۳"));
        assertFalse(picker.findViewById(R.id.subscribeButton).isEnabled());

        RecyclerView symbols = AppHarness.firstTagList(picker);
        assertEquals(3, symbols.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            AppHarness.click(row(symbols, i));
        }
        assertTrue(summary.getText().toString().contains("۳ of ۳"));

        // The next group's rows are disabled now, and a tap on one changes nothing.
        AppHarness.clickText(picker.findViewById(R.id.tabLayout), "صنعت");
        AppHarness.settle();
        ViewGroup industry = (ViewGroup) row(AppHarness.firstTagList(picker), 0);
        CheckBox box = industry.findViewById(R.id.tag_check);
        assertFalse(box.isEnabled());
        AppHarness.click(industry);
        assertFalse(box.isChecked());
        assertTrue(summary.getText().toString().contains("۳ of ۳"));

        AppHarness.click(picker.findViewById(R.id.subscribeButton));
        Activity home = AppHarness.next("Home").get();
        assertTrue(home instanceof HomeActivity);

        // The portfolio tab lists what the server now keeps for the user.
        AppHarness.click(home.findViewById(R.id.navigation_shop));
        AppHarness.settle();
        String portfolio = AppHarness.text(home);
        for (String tag : new String[]{"فولاد", "خودرو", "شستا"}) {
            assertTrue(tag, portfolio.contains(tag));
        }
    }

    /** A list's row, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHarness.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The onboarding page the pager shows (once its scroll, drawn frame by frame on a device, ends). */
    private static View shownPage(Activity onboard) {
        ViewPager pager = onboard.findViewById(R.id.view_pager);
        AppHarness.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }
}
