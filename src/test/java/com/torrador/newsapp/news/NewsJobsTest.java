package com.torrador.newsapp.news;

import static com.torrador.newsapp.AppHarness.clickText;
import static com.torrador.newsapp.AppHarness.root;
import static com.torrador.newsapp.AppHarness.see;
import static com.torrador.newsapp.news.NewsScreens.assertShows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.NewsDetailsActivity;
import com.torrador.newsapp.activities.SourceDetailsActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news lists, each from Home as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /** "All news" opens the trending list, most viewed first, with tags, counts and images. */
    @Test
    public void trendingNews() {
        Activity home = AppHarness.home().get();
        see(home, "شاخص کل");
        AppHarness.click(home.findViewById(R.id.tvTrendingNewsViewMore));
        Activity trending = AppHarness.next("trending news").get();
        see(trending, "افت قیمت سهام خودروسازان");
        // title, summary, tag, source, view count (340) of the most viewed news
        assertShows(trending, "سهام خودروسازان امروز با فشار فروش روبه‌رو شد.", "خودرو", "اقتصاد امروز", "۳۴۰",
                "ورود پول حقیقی به نمادهای بزرگ");
        RecyclerView list = trending.findViewById(R.id.recycler_view);
        ImageView image = list.getChildAt(0).findViewById(R.id.imgThumbnail);
        AppHarness.waitFor("the news image", () -> image.getScaleType() == ImageView.ScaleType.CENTER_CROP);
    }

    /** A source found by search opens its page: its news, then its tags. */
    @Test
    public void sourceNewsAndTags() {
        Activity search = NewsScreens.search(AppHarness.home().get(), "بورس");
        see(search, "خبرگزاری بورس");
        clickText(root(search), "خبرگزاری بورس");
        Activity source = AppHarness.next("the source's page").get();
        assertEquals(SourceDetailsActivity.class, source.getClass());
        see(source, "رشد سود فصلی فولاد مبارکه");
        assertShows(source, "ورود پول حقیقی به نمادهای بزرگ");
        NewsScreens.selectTab(source, R.id.source_tabs, 1);
        see(source, "سرمایه‌گذاری تأمین اجتماعی");
        assertShows(source, "فولاد مبارکه اصفهان", "صنعت فلزات اساسی");
    }

    /** The tag page's news tab, with the news counts above the list. */
    @Test
    public void tagPageNews() {
        Activity search = NewsScreens.search(AppHarness.home().get(), "شستا");
        see(search, "سرمایه‌گذاری تأمین اجتماعی");
        clickText(root(search), "سرمایه‌گذاری تأمین اجتماعی");
        Activity tag = AppHarness.next("the tag page").get();
        assertEquals(TagDetailsActivity.class, tag.getClass());
        AppHarness.settle();
        NewsScreens.selectTab(tag, R.id.tabs, 1);
        see(tag, "ورود پول حقیقی به نمادهای بزرگ");
        // the header counts the tag's news of the last days: two
        assertEquals("۲", ((TextView) tag.findViewById(R.id.lblPrice)).getText().toString());
    }

    /** A news item saved on its page shows in the saved news, from the drawer. */
    @Test
    public void favouriteNews() {
        Activity home = AppHarness.home().get();
        see(home, "افت قیمت سهام خودروسازان");
        clickText(root(home), "افت قیمت سهام خودروسازان");
        Activity details = AppHarness.next("the news page").get();
        assertEquals(NewsDetailsActivity.class, details.getClass());
        AppHarness.settle();
        AppHarness.click(details.findViewById(R.id.favourite_button));
        see(details, "Unsave");
        details.finish();
        Activity saved = AppHarness.fromDrawer(home, R.string.drawer_favourite_news).get();
        see(saved, "افت قیمت سهام خودروسازان");
    }

    /** A search shows tags, sources and news, each row opening its screen. */
    @Test
    public void search() {
        Activity search = NewsScreens.search(AppHarness.home().get(), "فولاد");
        see(search, "رشد سود فصلی فولاد مبارکه");
        clickText(root(search), "فولاد مبارکه اصفهان");
        assertEquals(TagDetailsActivity.class.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
        clickText(root(search), "رشد سود فصلی فولاد مبارکه");
        assertEquals(NewsDetailsActivity.class.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
    }
}
