package com.torrador.newsapp.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeChainTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /** A fresh install goes through launch, onboarding and the first subscription to Home. */
    @Test
    public void freshInstallReachesHome() {
        ActivityController<? extends Activity> home = AppHarness.home();
        assertTrue(home.get() instanceof HomeActivity);
    }
}
