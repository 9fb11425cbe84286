package com.torrador.newsapp.widgets;

import static com.torrador.newsapp.AppHarness.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the widgets' refresh buttons rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.Manager.class)
public class WidgetRulesTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    @After
    public void tearDown() {
        WidgetHost.clear();
    }

    /**
     * Two portfolio widgets placed before the app was first opened show nothing; once the user
     * follows a tag, the refresh button of one widget updates that widget alone.
     */
    @Test
    public void refreshUpdatesOnlyTheWidgetTapped() {
        String empty = AppHarness.app().getString(R.string.widget_empty);
        int first = WidgetHost.add(MyPortfolioAppWidgetProvider.class, R.layout.widget_my_portfolio);
        WidgetHost.bind(first);
        int second = WidgetHost.add(MyPortfolioAppWidgetProvider.class, R.layout.widget_my_portfolio);
        WidgetHost.bind(second);
        assertNotNull(findText(WidgetHost.view(first), empty));

        AppHarness.home();
        WidgetHost.tap(first, R.id.widget_refresh_button);
        assertNotNull(findText(WidgetHost.view(first), "خودرو"));
        assertNull(findText(WidgetHost.view(second), "خودرو"));
        assertNotNull(findText(WidgetHost.view(second), empty));
    }

    /** The small and the large news widget each have their refresh go to their own provider. */
    @Test
    public void eachNewsWidgetKindRefreshesItsOwnWidgets() {
        int small = WidgetHost.add(NewsSmallStackAppWidgetProvider.class, R.layout.widget_news_stack);
        int large = WidgetHost.add(NewsLargeStackAppWidgetProvider.class, R.layout.widget_news_stack);

        assertUpdate(NewsSmallStackAppWidgetProvider.class, small, WidgetHost.tap(small, R.id.widget_refresh_button));
        assertUpdate(NewsLargeStackAppWidgetProvider.class, large, WidgetHost.tap(large, R.id.widget_refresh_button));
    }

    /** The intent is an update of this widget alone, sent to this provider. */
    private static void assertUpdate(Class<?> provider, int widget, Intent update) {
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(provider.getName(), update.getComponent().getClassName());
        assertArrayEquals(new int[]{widget}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
}
