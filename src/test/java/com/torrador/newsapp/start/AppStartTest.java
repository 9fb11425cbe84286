package com.torrador.newsapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.activities.HomeActivity;
import com.torrador.newsapp.activities.InitialTagSubscriptionActivity;
import com.torrador.newsapp.activities.OnboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start (the README's start command): the app started as Android's launcher starts
 * it, against the API stand-in, on a fresh install and again on a second launch. Each screen and
 * dialog on the way is printed with its text and saved as a PNG under target/screens.
 * Run alone: {@code mvn -o test -Dtest=AppStartTest}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    @Test
    public void freshInstallThenSecondLaunch() {
        ActivityController<? extends Activity> screen = launch("first");
        while (!(screen.get() instanceof HomeActivity)) {
            Activity activity = screen.get();
            show("first", activity);
            if (activity instanceof OnboardActivity) {
                screen = AppHarness.onboard(activity);
            } else if (activity instanceof InitialTagSubscriptionActivity) {
                screen = AppHarness.subscribeFirstTags(activity, 1);
            } else {
                throw new AssertionError("unexpected screen " + activity.getClass().getSimpleName());
            }
        }
        show("first", screen.get());
        assertEquals(Arrays.asList("LaunchScreenActivity", "What's new", "Google Play services", "Disclaimer",
                "OnboardActivity", "InitialTagSubscriptionActivity", "HomeActivity"), seen);

        // The user leaves Home with back; the process ends; the launcher starts the app again.
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        AppHarness.newProcess();
        seen.clear();
        screen = launch("second");
        show("second", screen.get());
        assertEquals(Arrays.asList("LaunchScreenActivity", "Google Play services", "HomeActivity"), seen);
    }

    private ActivityController<? extends Activity> launch(String run) {
        show(run, AppHarness.launch().get());
        AppHarness.answerDialogs("the screen after launch", dialog -> show(run, dialog));
        return AppHarness.next("the screen after launch");
    }

    private void show(String run, Activity activity) {
        AppHarness.settle();
        show(run, activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private void show(String run, Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        String text = AppHarness.text(root);
        String name = text.contains("Google Play services") ? "Google Play services" : text.substring(0, text.indexOf('\n'));
        show(run, name, root);
    }

    private void show(String run, String name, View root) {
        seen.add(name);
        String file = String.format("start-%s-%d-%s", run, seen.size(), name.replaceAll("[^A-Za-z]", ""));
        System.out.println("== " + run + " launch, screen " + seen.size() + ": " + name + " ==\n"
                + AppHarness.text(root) + "[" + AppHarness.screenshot(root, file) + "]\n");
    }
}
