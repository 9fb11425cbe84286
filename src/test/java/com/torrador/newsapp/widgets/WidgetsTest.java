package com.torrador.newsapp.widgets;

import static com.torrador.newsapp.AppHarness.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.HomeActivity;
import com.torrador.newsapp.activities.LaunchScreenActivity;
import com.torrador.newsapp.activities.NewsDetailsActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.IntPredicate;

/** The home-screen widgets, each placed, updated and tapped as on a launcher (see WidgetHost). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.Manager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    @After
    public void tearDown() {
        WidgetHost.clear();
    }

    /** The screen the app opens from the intent a widget tap started, after the launch screen. */
    static Activity opened(String what) {
        Intent launch = AppHarness.nextStartedIntent();
        assertNotNull("the tap started nothing", launch);
        assertEquals(LaunchScreenActivity.class.getName(), launch.getComponent().getClassName());
        AppHarness.home(launch);
        return AppHarness.next(what).get();
    }

    static boolean hasPixel(Bitmap bitmap, IntPredicate colour) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (colour.test(bitmap.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The followed tags with price and the day's and month's changes; a row opens its tag. */
    @Test
    public void portfolioWidgetListsTheFollowedTagsAndOpensOne() {
        AppHarness.home();
        int widget = WidgetHost.add(MyPortfolioAppWidgetProvider.class, R.layout.widget_my_portfolio);
        WidgetHost.bind(widget);

        assertEquals("خودرو\n۲,۳۷۰\n۳۱۰,۰۰۰,۰۰۰ -۱.۶۶\n۶,۱۵۰,۰۰۰,۰۰۰ -۳.۰۵\n",
                AppHarness.text(WidgetHost.view(widget)));

        WidgetHost.tapItem(widget, "خودرو");
        Activity tag = opened("the tag");
        assertTrue(tag.toString(), tag instanceof TagDetailsActivity);
        assertEquals("خودرو", ((TextView) tag.findViewById(R.id.toolbar).findViewById(R.id.title)).getText().toString());
        AppHarness.waitFor("the tag's page", () -> tag.findViewById(R.id.content_container).getVisibility() == View.VISIBLE);
    }

    /** The news of the followed tags as cards; a card opens its article. */
    @Test
    public void newsWidgetShowsTheNewsAndOpensAnArticle() {
        AppHarness.home();
        int widget = WidgetHost.add(NewsSmallStackAppWidgetProvider.class, R.layout.widget_news_stack);
        WidgetHost.bind(widget);
        View cards = WidgetHost.view(widget);
        assertNotNull(AppHarness.text(cards), findText(cards, "افت قیمت سهام خودروسازان"));
        assertNotNull(AppHarness.text(cards), findText(cards, "اقتصاد امروز ● ۱ ساعت پیش"));

        WidgetHost.tapItem(widget, "افت قیمت سهام خودروسازان");
        Activity article = opened("the article");
        assertTrue(article.toString(), article instanceof NewsDetailsActivity);
        AppHarness.see(article, "سهام خودروسازان امروز با فشار فروش روبه‌رو شد.");
    }

    /**
     * The market map drawn in a foreground service that stops once it has drawn; a tap opens the
     * app.
     */
    @Test
    public void marketMapWidgetDrawsTheMapAndOpensTheApp() {
        int widget = WidgetHost.add(MarketMapAppWidgetProvider.class, R.layout.widget_marketmap);
        Service service = WidgetHost.runStartedServices();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        ImageView map = WidgetHost.view(widget).findViewById(R.id.bitmap_view);
        AppHarness.waitFor("the map", () -> map.getVisibility() == View.VISIBLE && map.getDrawable() instanceof BitmapDrawable);
        AppHarness.waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());
        // Rising symbols are drawn green, the falling one red.
        Bitmap bitmap = ((BitmapDrawable) map.getDrawable()).getBitmap();
        assertTrue("no rising tile", hasPixel(bitmap, c -> Color.green(c) > Color.red(c) + 60));
        assertTrue("no falling tile", hasPixel(bitmap, c -> Color.red(c) > Color.green(c) + 60));

        WidgetHost.tap(widget, R.id.widget_list);
        Intent launch = AppHarness.nextStartedIntent();
        assertEquals(LaunchScreenActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = AppHarness.home(launch).get();
        assertTrue(home.toString(), home instanceof HomeActivity);
        AppHarness.see(home, "رشد سود فصلی فولاد مبارکه");
    }
}
