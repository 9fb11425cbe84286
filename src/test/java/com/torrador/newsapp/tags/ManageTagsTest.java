/*
 * Checks on Robolectric that the notify flag of a followed tag, toggled on the manage screen, is
 * saved and shown again. A fresh install follows the first tag of the group "صنعت". The manage
 * screen is opened from the portfolio tab, the tag's bookmark icon is tapped and submitted, and
 * the screen is opened again.
 */
package com.torrador.newsapp.tags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Managing the followed tags. */
@RunWith(RobolectricTestRunner.class)
public class ManageTagsTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /** The notify flag toggled on the manage screen is saved, and read back when it opens again. */
    @Test
    public void notifyFlagIsSavedAndReadBack() {
        ActivityController<? extends Activity> home = TagScreens.homeFollowingFirstOf("صنعت");
        View portfolio = TagScreens.portfolio(home.get());
        Activity manage = TagScreens.openManage(home.get(), portfolio).get();
        // The starting flag is read rather than assumed, so the test holds whichever way the tag
        // begins.
        boolean before = TagScreens.notifying(manage, "فلزات اساسی");

        AppHarness.click(TagScreens.row(manage, "فلزات اساسی").findViewById(R.id.favorite_image_view));
        assertEquals(!before, TagScreens.notifying(manage, "فلزات اساسی"));
        shadowOf(manage).clickMenuItem(R.id.action_submit);
        AppHarness.waitFor("the screen to close after saving", manage::isFinishing);
        AppHarness.backTo(home);

        Activity again = TagScreens.openManage(home.get(), portfolio).get();
        // Polled, since the reopened screen shows its rows only after it has loaded the saved
        // tags.
        AppHarness.waitFor("the saved flag", () -> TagScreens.notifying(again, "فلزات اساسی") != before);
    }
}
