/*
 * Checks the manage-news-sources screen opened from Home's drawer, where each row has two icons:
 * the up-vote one is read as notify and the down-vote one as voice, and whether either is on is
 * judged by its tint. Before each test there is a fresh install and a Home screen, and openSources
 * reaches the screen through the drawer and waits for all three rows. Rows are found by title
 * among the RecyclerView's laid-out children, so every source must be on screen. Edits wait on the
 * screen until the toolbar's save item is pressed, and leaving with edits pending asks first.
 */
package com.torrador.newsapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.SourceDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Manage news sources from Home's drawer: notify and voice per source, kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class ManageNewsSourcesTest {

    /**
     * Source names exactly as the rows' titles show them, since row() compares each title with
     * these by equals.
     */
    private static final String ECONOMY = "اقتصاد امروز";
    private static final String BOURSE = "خبرگزاری بورس";
    private static final String TECH = "فناوری نو";

    /**
     * Home's controller, which Back brings back to the front each time a sources screen closes, so
     * later openings start from the same Home.
     */
    private ActivityController<? extends Activity> home;

    @Before
    public void setUp() {
        AppHarness.freshInstall();
        home = AppHarness.home();
    }

    /** Toggles are saved together and shown again on reopening; a source opens its news. */
    @Test
    public void togglesAreSavedAndASourceOpensItsNews() {
        ActivityController<? extends Activity> screen = openSources();
        // On a fresh install ECONOMY starts with notify off and BOURSE with voice on, and the save
        // item stays hidden until something changes.
        assertFalse(notify(screen, ECONOMY));
        assertTrue(voice(screen, BOURSE));
        assertFalse(saveShown(screen));

        // Each tap flips one icon: ECONOMY's notify goes on and BOURSE's voice goes off, and with
        // an edit pending the save item appears.
        AppHarness.click(row(screen, ECONOMY).findViewById(R.id.upvoteButton));
        AppHarness.click(row(screen, BOURSE).findViewById(R.id.downvoteButton));
        assertTrue(notify(screen, ECONOMY));
        assertFalse(voice(screen, BOURSE));
        assertTrue(saveShown(screen));
        // Saving closes the screen; Back.closed asserts isFinishing, so the wait has to come
        // before it.
        shadowOf(screen.get()).clickMenuItem(R.id.action_save);
        AppHarness.waitFor("the screen to close", () -> screen.get().isFinishing());
        Back.closed(screen, home);

        ActivityController<? extends Activity> again = openSources();
        // Only the first check waits, because the saved ECONOMY notify may arrive with the
        // server's answer after the rows shown first.
        AppHarness.waitFor("the saved settings", () -> notify(again, ECONOMY));
        assertTrue(voice(again, ECONOMY));
        assertTrue(notify(again, BOURSE));
        assertFalse(voice(again, BOURSE));
        assertFalse(notify(again, TECH));

        // Tapping a row's title, not its icons, must start SourceDetailsActivity with the source's
        // hash id in the SOURCE_HASH_ID extra.
        AppHarness.click(row(again, TECH).findViewById(R.id.textViewTitle));
        Intent news = AppHarness.nextStartedIntent();
        assertEquals(SourceDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("src-fanavari", news.getStringExtra("SOURCE_HASH_ID"));
        // The captured intent is started here, and the new screen must show the source's name in
        // its toolbar and, once loaded, one of its news items.
        Activity source = AppHarness.startIntent(news).get();
        assertEquals(TECH, ((TextView) source.findViewById(R.id.toolbar_title)).getText().toString());
        AppHarness.waitFor("the source's news", () -> AppHarness.findText(source.getWindow().getDecorView(),
                "خودروسازان به بازار ارز چشم دوخته‌اند") != null);
    }

    /** With edits pending, leaving or opening a source asks first; leaving drops the edits. */
    @Test
    public void pendingEditsAskBeforeLeaving() {
        ActivityController<? extends Activity> screen = openSources();
        AppHarness.click(row(screen, ECONOMY).findViewById(R.id.upvoteButton));

        // With an edit pending, back does not finish the screen; it shows a dialog holding the
        // alert_news_source_changed_title text, and cancel keeps the screen and the edit.
        screen.get().onBackPressed();
        assertTrue(AppHarness.text(AppHarness.latestDialog().getWindow().getDecorView())
                .contains(screen.get().getString(R.string.alert_news_source_changed_title)));
        AppHarness.answer(home.get().getString(R.string.btn_action_cancel));
        assertFalse(screen.get().isFinishing());

        // Opening a source also asks first; accepting starts its details screen, and ECONOMY's
        // edit is still shown afterwards, so this path keeps pending edits.
        AppHarness.click(row(screen, BOURSE).findViewById(R.id.textViewTitle));
        AppHarness.answer(home.get().getString(R.string.btn_action_accept));
        assertEquals("src-bourse", AppHarness.nextStartedIntent().getStringExtra("SOURCE_HASH_ID"));
        assertTrue(notify(screen, ECONOMY));

        // Accepting on back finishes without saving, so a fresh opening shows ECONOMY's notify off
        // again.
        screen.get().onBackPressed();
        AppHarness.answer(home.get().getString(R.string.btn_action_accept));
        Back.closed(screen, home);
        assertFalse(notify(openSources(), ECONOMY));
    }

    /** The search field keeps the sources whose name holds the text; clearing it shows them all. */
    @Test
    public void searchFiltersTheSources() {
        ActivityController<? extends Activity> screen = openSources();
        // The search keeps rows whose name holds the text: "بورس" appears only in BOURSE, leaving
        // one child, and an empty field brings back all three.
        TextView search = screen.get().findViewById(R.id.clearableEditText);
        search.setText("بورس");
        AppHarness.settle();
        assertEquals(1, list(screen).getChildCount());
        assertTrue(AppHarness.text(list(screen)).contains(BOURSE));
        search.setText("");
        AppHarness.settle();
        assertEquals(3, list(screen).getChildCount());
    }

    /**
     * Returns once three rows exist and the card list container is shown, then settles once more
     * so the server's answer can replace the rows shown first.
     */
    private ActivityController<? extends Activity> openSources() {
        ActivityController<? extends Activity> screen = AppHarness.fromDrawer(home.get(), R.string.drawer_manage_sources);
        AppHarness.waitFor("the sources", () -> list(screen).getChildCount() == 3
                && screen.get().findViewById(R.id.card_list_container).isShown());
        // The rows kept from the last visit show first; the server's answer follows.
        AppHarness.settle();
        return screen;
    }

    private static RecyclerView list(ActivityController<? extends Activity> screen) {
        return screen.get().findViewById(R.id.recycler_view);
    }

    /**
     * Looks only at children the RecyclerView has laid out, not at its adapter; when none matches,
     * the AssertionError carries the list's text to show what was there.
     */
    private static View row(ActivityController<? extends Activity> screen, String name) {
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.textViewTitle)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name + " in:\n" + AppHarness.text(list));
    }

    /**
     * notify and voice both use isOn, on the up-vote and the down-vote icon respectively.
     */
    private static boolean notify(ActivityController<? extends Activity> screen, String name) {
        return isOn(row(screen, name).findViewById(R.id.upvoteButton));
    }

    private static boolean voice(ActivityController<? extends Activity> screen, String name) {
        return isOn(row(screen, name).findViewById(R.id.downvoteButton));
    }

    /** A switched-on icon is tinted with the accent a user sees; a switched-off one is not. */
    private static boolean isOn(ImageView icon) {
        // Builds the filter an on icon must carry, verified_tint in SRC_ATOP mode, and compares it
        // with the icon's filter by equals, so a null or different filter counts as off.
        int accent = ContextCompat.getColor(icon.getContext(), R.color.verified_tint);
        return new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_ATOP).equals(icon.getColorFilter());
    }

    /**
     * The save item's visibility in the toolbar menu shows whether edits are pending.
     */
    private static boolean saveShown(ActivityController<? extends Activity> screen) {
        Toolbar toolbar = screen.get().findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.action_save).isVisible();
    }
}
