/*
 * Checks the Settings screen opened from Home's drawer: each test changes a control, goes back
 * with Back.press so Home comes to the front again, and checks the effect there or on reopening
 * Settings. Theme is judged by the window background's luminance, font size by text sizes compared
 * with those measured before the change, and date type by how Home's news times read. Switches are
 * fetched by id as CompoundButtons, and row visibility is read through isShown.
 */
package com.torrador.newsapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings, opened from Home's drawer: each setting is kept, read back and applied by its reader. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Home's controller, which Back.press brings back to the front when Settings closes.
     */
    private ActivityController<? extends Activity> home;

    @Before
    public void setUp() {
        AppHarness.freshInstall();
        home = AppHarness.home();
    }

    /** The theme switch rebuilds Settings in the other theme, and Home when the user goes back to it. */
    @Test
    public void themeSwitchRecreatesTheScreens() {
        ActivityController<? extends Activity> settings = AppHarness.fromDrawer(home.get(), R.string.drawer_settings);
        // The dark-mode switch starts on with a dark window; one tap must turn both off within
        // Settings itself.
        assertTrue(toggle(settings, R.id.toggleDarkMode).isChecked());
        assertTrue(isDark(settings.get()));

        AppHarness.click(toggle(settings, R.id.toggleDarkMode));
        assertFalse(isDark(settings.get()));
        assertFalse(toggle(settings, R.id.toggleDarkMode).isChecked());

        // After going back, Home must be light too and still show its content, here the "Market
        // indices" text.
        Back.press(settings, home);
        assertFalse(isDark(home.get()));
        AppHarness.see(decor(home), "Market indices");
    }

    /** A larger font size rebuilds Settings with larger text, and Home on return. */
    @Test
    public void fontSizeScalesTheText() {
        // Home's title size before any change, the baseline for the comparison after return.
        float homeTitle = ((TextView) home.get().findViewById(R.id.txtTitle)).getTextSize();
        ActivityController<? extends Activity> settings = AppHarness.fromDrawer(home.get(), R.string.drawer_settings);
        float title = ((TextView) settings.get().findViewById(R.id.toolbarTitle)).getTextSize();
        assertNotNull(AppHarness.findText(decor(settings), home.get().getString(R.string.font_size_medium)));

        // The font spinner opens a list; picking font_size_very_large must enlarge the toolbar
        // title and leave the spinner showing the new choice.
        AppHarness.click(settings.get().findViewById(R.id.spinnerEditFont));
        AppHarness.answer(home.get().getString(R.string.font_size_very_large));
        assertTrue(((TextView) settings.get().findViewById(R.id.toolbarTitle)).getTextSize() > title);
        assertNotNull(AppHarness.findText(decor(settings), home.get().getString(R.string.font_size_very_large)));

        Back.press(settings, home);
        assertTrue(((TextView) home.get().findViewById(R.id.txtTitle)).getTextSize() > homeTitle);
    }

    /** News times show how long ago each item came out, or, once chosen, its date and hour. */
    @Test
    public void dateTypeChangesTheNewsTimes() {
        // By default news times show as time elapsed, and the Persian date radio button is
        // checked.
        AppHarness.see(decor(home), "دقیقه پیش");
        ActivityController<? extends Activity> settings = AppHarness.fromDrawer(home.get(), R.string.drawer_settings);
        assertTrue(toggle(settings, R.id.radioButtonPersianDate).isChecked());
        AppHarness.clickText(decor(settings), home.get().getString(R.string.settings_date_gregorian));
        Back.press(settings, home);

        // Going to another tab and back to the dashboard reloads it.
        View tabs = home.get().findViewById(R.id.navigation);
        AppHarness.clickText(tabs, home.get().getString(R.string.nav_tab_portfolio));
        AppHarness.clickText(tabs, home.get().getString(R.string.nav_tab_dashboard));
        // The wait ends once no elapsed-time text remains; the text must then hold an hour as two
        // Persian digits, a colon and two more, matched across lines by (?s).
        AppHarness.waitFor("the news times as dates", () -> AppHarness.findText(decor(home), "دقیقه پیش") == null);
        assertTrue(AppHarness.text(home.get()).matches("(?s).*ساعت [۰-۹]{2}:[۰-۹]{2}.*"));
    }

    /**
     * Notifications off hide the sound row; the silent-at-night row follows the sound switch alone.
     * Each switch is read back when Settings opens again.
     */
    @Test
    public void switchesAreReadBackAndTheSoundRowsFollowThem() {
        ActivityController<? extends Activity> settings = AppHarness.fromDrawer(home.get(), R.string.drawer_settings);
        // The two rows are fetched once and checked after each toggle, so the test relies on these
        // switches not rebuilding the screen.
        View sound = settings.get().findViewById(R.id.rowSound1);
        View silent = settings.get().findViewById(R.id.rowSound2);
        assertTrue(sound.isShown() && silent.isShown());

        // Auto-silent is turned off first so the reopened screen can show it stayed off;
        // notifications off then hide the sound row but leave the silent row.
        AppHarness.click(toggle(settings, R.id.toggleAutoSilent));
        AppHarness.click(toggle(settings, R.id.toggleNotifyUser));
        assertFalse(sound.isShown());
        assertTrue(silent.isShown());
        AppHarness.click(toggle(settings, R.id.toggleNotifyUser));
        assertTrue(sound.isShown() && silent.isShown());
        // Sound off hides the silent row while the sound row stays; alert is turned off too before
        // leaving.
        AppHarness.click(toggle(settings, R.id.toggleIsSound));
        assertTrue(sound.isShown());
        assertFalse(silent.isShown());
        AppHarness.click(toggle(settings, R.id.toggleAlert));
        Back.press(settings, home);

        // Reopened Settings must read every switch back: notify on and sound and alert off, so the
        // silent row stays hidden until sound is on again, and auto-silent is still off.
        settings = AppHarness.fromDrawer(home.get(), R.string.drawer_settings);
        assertTrue(toggle(settings, R.id.toggleNotifyUser).isChecked());
        assertFalse(toggle(settings, R.id.toggleIsSound).isChecked());
        assertFalse(toggle(settings, R.id.toggleAlert).isChecked());
        assertTrue(settings.get().findViewById(R.id.rowSound1).isShown());
        assertFalse(settings.get().findViewById(R.id.rowSound2).isShown());
        AppHarness.click(toggle(settings, R.id.toggleIsSound));
        assertTrue(settings.get().findViewById(R.id.rowSound2).isShown());
        assertFalse(toggle(settings, R.id.toggleAutoSilent).isChecked());
    }

    /**
     * The id must name a CompoundButton; findViewById's generic return makes the cast, so another
     * view type fails with ClassCastException here.
     */
    private static CompoundButton toggle(ActivityController<? extends Activity> screen, int id) {
        return screen.get().findViewById(id);
    }

    private static View decor(ActivityController<? extends Activity> screen) {
        return screen.get().getWindow().getDecorView();
    }

    /** Whether the window's background, which the theme sets, is dark. */
    private static boolean isDark(Activity activity) {
        // Assumes the theme gives the decor view a plain colour background; a luminance under 0.5
        // counts as dark, black giving 0 and white 1.
        int color = ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        return Color.luminance(color) < 0.5f;
    }
}
