package com.torrador.newsapp.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torrador.newsapp.AppHarness;

import org.robolectric.android.controller.ActivityController;

/** Leaving a screen opened from Home's drawer, as Android takes both screens back. */
final class Back {

    private Back() {
    }

    /** Leaves a screen with the back button and brings Home back to the front. */
    static void press(ActivityController<? extends Activity> screen, ActivityController<? extends Activity> home) {
        screen.get().onBackPressed();
        AppHarness.settle();
        closed(screen, home);
    }

    /** Once a screen has finished, takes it down and brings Home back to the front. */
    static void closed(ActivityController<? extends Activity> screen, ActivityController<? extends Activity> home) {
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        AppHarness.backTo(home);
    }
}
