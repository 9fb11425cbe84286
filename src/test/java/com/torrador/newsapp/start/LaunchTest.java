package com.torrador.newsapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.HomeActivity;
import com.torrador.newsapp.activities.InitialTagSubscriptionActivity;
import com.torrador.newsapp.activities.LaunchScreenActivity;
import com.torrador.newsapp.activities.NewsDetailsActivity;
import com.torrador.newsapp.activities.OnboardActivity;
import com.torrador.newsapp.activities.UserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The launch's rules: which screen comes next, the update dialogs, and links carried to their
 * screen through every hop of the start.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /** Onboarding once; then the tag picker for as long as the user follows no tags. */
    @Test
    public void tagPickerUntilTheUserFollowsATag() {
        Activity onboard = AppHarness.launchThroughDialogs(null).get();
        assertTrue(onboard instanceof OnboardActivity);
        Activity picker = AppHarness.onboard(onboard).get();
        assertTrue(picker instanceof InitialTagSubscriptionActivity);

        // The user leaves without picking; on the next launch onboarding is over, the picker is back.
        picker.finish();
        AppHarness.newProcess();
        assertTrue(AppHarness.launchThroughDialogs(null).get() instanceof InitialTagSubscriptionActivity);
    }

    /** A deep link on a fresh install is carried through onboarding and the tag picker to its news. */
    @Test
    public void notifyLinkOpensItsNewsAfterTheFirstRun() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://newsportal.example/app?at=notify&nt=4&rii=n-1002&rin=title"));
        AppHarness.home(link);
        Intent news = AppHarness.nextStartedIntent();
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("n-1002", news.getStringExtra("NEWS_HASH_ID"));
        assertEquals("title", news.getStringExtra("NEWS_TITLE"));
    }

    /**
     * A link to a page on a later launch opens the page from Home. Within six hours of the last
     * version check the launch skips the server and goes by what it stored.
     */
    @Test
    public void openLinkOpensTheProfile() {
        AppHarness.home().get().finish();
        // The first subscription reaches the stored user with the next version check.
        AppHarness.newProcess();
        AppHarness.launchThroughDialogs(null).get().finish();
        AppHarness.newProcess();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://newsportal.example/app?at=open&pt=profile"));
        AppHarness.start(LaunchScreenActivity.class, link);
        assertTrue(AppHarness.next("Home").get() instanceof HomeActivity);
        Intent profile = AppHarness.nextStartedIntent();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    /** An offered update can be put off; a forced one only leads to the store or out of the app. */
    @Test
    public void optionalThenForcedUpdate() {
        AppHarness.server().publishVersion(19, "1.2.0", "نسخه‌ی تازه", false);
        ActivityController<? extends Activity> launch = AppHarness.launch();
        Dialog offer = waitForDialog();
        assertNotNull(AppHarness.findText(offer.getWindow().getDecorView(), "نسخه‌ی تازه"));
        AppHarness.clickText(offer.getWindow().getDecorView(), launch.get().getString(R.string.app_exit));
        AppHarness.answerDialogs("onboarding", null);
        assertTrue(AppHarness.next("onboarding").get() instanceof OnboardActivity);

        AppHarness.server().publishVersion(20, "1.3.0", "نسخه‌ی اجباری", true);
        AppHarness.newProcess();
        launch = AppHarness.launch();
        Dialog forced = waitForDialog();
        forced.onBackPressed();
        assertTrue("a forced update can't be put off", forced.isShowing());
        AppHarness.clickText(forced.getWindow().getDecorView(), launch.get().getString(R.string.app_update));
        Intent store = AppHarness.nextStartedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(launch.get().getPackageName()));

        AppHarness.clickText(forced.getWindow().getDecorView(), launch.get().getString(R.string.app_exit));
        assertTrue(launch.get().isFinishing());
        AppHarness.settle();
        assertNull(AppHarness.nextStartedIntent());
    }

    private static Dialog waitForDialog() {
        AppHarness.waitFor("a dialog", () -> AppHarness.latestDialog() != null && AppHarness.latestDialog().isShowing());
        return AppHarness.latestDialog();
    }
}
