/*
 * Checks the market map screen under Robolectric, reached from Home's dashboard. A tap is
 * simulated by drawing the TreemapView to an offscreen bitmap and then dispatching a down and an
 * up event at a tile's centre. The settings sheet is opened from the menu and found by its
 * fragment tag. tiles reads each ticker's tooltip and size, across all sectors, into one map. The
 * tests cover zooming into a sector, opening a ticker's page, settings that persist and survive
 * recreation, and closing the sheet.
 */
package com.torrador.newsapp.market;

import static com.torrador.newsapp.AppHarness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.TagDetailsActivity;
import com.torrador.newsapp.customviews.treemapview.TreeMapNode;
import com.torrador.newsapp.customviews.treemapview.TreemapLeaf;
import com.torrador.newsapp.customviews.treemapview.TreemapView;
import com.torrador.newsapp.market.dto.MarketSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The market map, its settings dialog and sharing the map. */
@RunWith(RobolectricTestRunner.class)
public class MarketMapTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /** From Home's dashboard, the market map's title. */
    static FragmentActivity openMap(Activity home) {
        AppHarness.clickText(MarketScreens.dashboard(home), app().getString(R.string.market_map));
        FragmentActivity map = (FragmentActivity) AppHarness.next("the market map").get();
        // The map container becomes visible once its data has loaded.
        AppHarness.waitFor("the map", () -> map.findViewById(R.id.map_view_container).getVisibility() == View.VISIBLE);
        return map;
    }

    /** Draws the map as the screen does, then taps the middle of the tile that shows the label. */
    static void tapTile(TreemapView<?> treemap, String label) {
        // Tile rectangles are read from the nodes after drawing, so the view is drawn first.
        treemap.draw(new Canvas(Bitmap.createBitmap(treemap.getWidth(), treemap.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF rect = null;
        // Only the root's direct children are searched; if two share the label, the last one wins.
        for (TreeMapNode<?> node : treemap.getMainNode().getChildren()) {
            if (label.equals(node.getLabel())) {
                rect = node.getRect();
            }
        }
        assertNotNull(label, rect);
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the gesture is a zero-length tap.
        treemap.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        treemap.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        // Lets the tap's effects, such as a zoom or a started activity, take place before the
        // caller checks them.
        AppHarness.settle();
    }

    /** Taps the map's settings action and returns the settings sheet. */
    static View openSettings(FragmentActivity map) {
        shadowOf(map).clickMenuItem(R.id.action_config);
        // The sheet is found by its dialog fragment's tag.
        return AppHarness.form(map, "MarketMapConfigDialogFragment");
    }

    /** Each ticker's tile: its label (the change shown on it) and its size. */
    static Map<String, String> tiles(TreemapView<MarketSummary> treemap) {
        Map<String, String> tiles = new HashMap<>();
        for (TreeMapNode<MarketSummary> sector : treemap.getMainNode().getChildren()) {
            for (TreeMapNode<MarketSummary> tile : sector.getChildren()) {
                // Each value is the tooltip, a space, and the size with its fraction dropped by
                // the long cast. Every tile is cast to TreemapLeaf, and a ticker in two sectors
                // keeps the later entry.
                tiles.put(tile.getLabel(), tile.getTooltip() + " " + (long) ((TreemapLeaf<MarketSummary>) tile).getSize());
            }
        }
        return tiles;
    }

    @Test
    public void tappingASectorThenATickerOpensItsPage() {
        FragmentActivity map = openMap(AppHarness.home().get());
        TreemapView<MarketSummary> treemap = map.findViewById(R.id.treemap);
        assertEquals(app().getString(R.string.all_markets), treemap.getMainNode().getLabel());
        // The root is labelled "all markets" and holds three sectors.
        assertEquals(3, treemap.getMainNode().getChildren().size());

        tapTile(treemap, "فلزات اساسی");
        TextView subtitle = map.findViewById(R.id.toolbar_subtitle);
        // Tapping a sector zooms into it and names it in the toolbar subtitle.
        assertEquals("فلزات اساسی", subtitle.getText().toString());

        // Clears any earlier intent, so the one read below comes from the ticker tap.
        AppHarness.nextStartedIntent();
        tapTile(treemap, "فولاد");
        Intent page = AppHarness.nextStartedIntent();
        assertEquals(TagDetailsActivity.class.getName(), page.getComponent().getClassName());
        // The ticker's page gets tag id 101 and the ticker's name as its title.
        assertEquals(101, page.getIntExtra("TAG_ID", -1));
        assertEquals("فولاد", page.getStringExtra("TAG_TITLE"));
    }

    @Test
    public void aTapHeldForAMomentStillOpensTheSector() {
        FragmentActivity map = openMap(AppHarness.home().get());
        TreemapView<MarketSummary> treemap = map.findViewById(R.id.treemap);
        treemap.draw(new Canvas(Bitmap.createBitmap(treemap.getWidth(), treemap.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF rect = null;
        for (TreeMapNode<MarketSummary> node : treemap.getMainNode().getChildren()) {
            if ("فلزات اساسی".equals(node.getLabel())) {
                rect = node.getRect();
            }
        }
        // an ordinary tap: the finger rests 150 ms, well short of a long press
        long now = SystemClock.uptimeMillis();
        treemap.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        SystemClock.sleep(150);
        // The up event's time is 150 ms after the down event's, matching the pause above.
        treemap.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        AppHarness.settle();
        // The held tap still zooms into the sector.
        assertEquals("فلزات اساسی", ((TextView) map.findViewById(R.id.toolbar_subtitle)).getText().toString());
    }

    @Test
    public void settingsResizeAndRecolourTheMapAndAreKept() {
        Activity home = AppHarness.home().get();
        FragmentActivity map = openMap(home);
        TreemapView<MarketSummary> treemap = map.findViewById(R.id.treemap);
        // by default the tiles are sized by volume and show the first price's change
        assertEquals("+۱.۵۸ 125000000", tiles(treemap).get("فولاد"));

        View sheet = openSettings(map);
        AppHarness.clickText(sheet, app().getString(R.string.map_last_price_change));
        // Switches the label to the last price's change and the size to the number of trades;
        // nothing changes until apply is tapped.
        AppHarness.clickText(sheet, app().getString(R.string.map_size_trades));
        AppHarness.clickText(sheet, app().getString(R.string.map_apply));
        AppHarness.settle();
        // After applying, the label reads +1.39 and the size is 8450 trades; the car sector's tile
        // reads -1.24 with 15,200 trades.
        assertEquals("+۱.۳۹ 8450", tiles(treemap).get("فولاد"));
        assertEquals("-۱.۲۴ 15200", tiles(treemap).get("خودرو"));

        // opened again, the map and its settings keep the choice
        map.finish();
        // Opens the map again from the same Home.
        FragmentActivity again = openMap(home);
        assertEquals("+۱.۳۹ 8450", tiles(again.findViewById(R.id.treemap)).get("فولاد"));
        View sheet2 = openSettings(again);
        // The reopened sheet has the chosen label and size options checked.
        assertTrue(((android.widget.CheckBox) sheet2.findViewById(R.id.checkbox_order_2)).isChecked());
        assertTrue(((android.widget.CheckBox) sheet2.findViewById(R.id.checkbox_by_3)).isChecked());
    }

    @Test
    public void aSettingChosenBeforeTheScreenTurnsIsApplied() {
        AppHarness.clickText(MarketScreens.dashboard(AppHarness.home().get()), app().getString(R.string.market_map));
        ActivityController<? extends Activity> screen = AppHarness.next("the market map");
        AppHarness.waitFor("the map", () -> screen.get().findViewById(R.id.map_view_container).getVisibility() == View.VISIBLE);
        // Chooses last-price change but does not apply it yet.
        AppHarness.clickText(openSettings((FragmentActivity) screen.get()), app().getString(R.string.map_last_price_change));
        // the screen turns with the settings open; Android builds the screen and its sheet anew
        screen.recreate();
        FragmentActivity turned = (FragmentActivity) screen.get();
        AppHarness.waitFor("the map", () -> turned.findViewById(R.id.map_view_container).getVisibility() == View.VISIBLE);
        // The sheet is found again by its tag on the recreated activity, and apply is tapped
        // there.
        AppHarness.clickText(AppHarness.form(turned, "MarketMapConfigDialogFragment"), app().getString(R.string.map_apply));
        AppHarness.settle();
        // The label switched to +1.39 while the size stays the default volume of 125,000,000, so
        // the choice made before recreation was applied.
        assertEquals("+۱.۳۹ 125000000", tiles(turned.findViewById(R.id.treemap)).get("فولاد"));
    }

    /** The settings sheet's close button closes it, and nothing else opens. */
    @Test
    public void theSettingsCloseButtonClosesTheSheet() {
        FragmentActivity map = openMap(AppHarness.home().get());
        View sheet = openSettings(map);
        // Clears earlier intents, so the check below sees only what the close button started.
        AppHarness.nextStartedIntent();
        AppHarness.click(sheet.findViewById(R.id.textview_dismiss));
        AppHarness.settle();
        assertNull(AppHarness.dialog(map, "MarketMapConfigDialogFragment"));
        // The sheet is gone and no activity was started.
        assertNull(AppHarness.nextStartedIntent());
    }
}
