package com.torrador.newsapp.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.BaseActivity;
import com.torrador.newsapp.enums.LoginMethod;
import com.torrador.newsapp.login.AuthFlowController;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;

/** The steps a user takes through the sign-in forms, shared by the account tests. */
final class Account {

    /** The seeded member of stubs/server/data.json. */
    static final String PHONE = "09120000001";
    static final String PASSWORD = "goldpass1";
    static final String NAME = "سارا کاظمی";
    static final String INVITE_CODE = "SARA24";
    /** Seeded members whose password, referrer or name a test changes: each test changes its own. */
    static final String REZA = "09120000002";
    static final String MINA = "09120000003";

    private Account() {
    }

    /**
     * A fresh install, and time enough since the last test for its phones to ask for new codes (the
     * server lives as long as the test class). EventBus keeps its subscribers in a static field too:
     * the earlier tests' activities, never paused, would otherwise still listen.
     */
    static void freshInstall() {
        AppHarness.freshInstall();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppHarness.server().passTime(Duration.ofMinutes(2).toMillis());
    }

    /** Home, from which the profile is opened. */
    private static Activity home;

    /** From a fresh install's Home to the profile screen, through the drawer, as a guest. */
    static FragmentActivity openProfile() {
        home = AppHarness.home().get();
        return reopenProfile();
    }

    /** Opens the profile again from Home's drawer. */
    static FragmentActivity reopenProfile() {
        openDrawer(home);
        tap(home.findViewById(R.id.nav_view), "My profile");
        FragmentActivity profile = (FragmentActivity) AppHarness.next("the profile").get();
        AppHarness.waitFor("the profile", () -> has(profile, "Register") || has(profile, "Log out"));
        return profile;
    }

    /**
     * Opens Home's drawer with the toolbar's button. The drawer slides open as frames are drawn,
     * which only a device does by itself: here the window is drawn frame by frame.
     */
    static void openDrawer(Activity home) {
        shadowOf(home).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        AppHarness.waitFor("the drawer", () -> {
            home.getWindow().getDecorView().draw(canvas);
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });
    }

    /** Signs a seeded member in from the guest's profile screen with a one-time code. */
    static void signIn(FragmentActivity profile, String phone, String name) {
        tap(profile.getWindow().getDecorView(), "Register");
        View login = form(profile, "login_dialog");
        type(login, R.id.edtPhone, phone);
        tap(login, "Send code");
        View verify = form(profile, "verify_otp");
        type(verify, R.id.etVerificationCode, AppHarness.server().lastOtp(phone));
        tap(verify, "Verify");
        see(profile.getWindow().getDecorView(), name);
    }

    /**
     * The password form, as ShopProductActivity opens it for a guest when the server's app config
     * asks for passwords (plm 2). The stand-in asks for codes (plm 0), so the tests open it here.
     */
    static void openPasswordForm(FragmentActivity activity) {
        AuthFlowController.getInstance().startLogin((BaseActivity) activity, LoginMethod.PASSWORD.getValue(), 0,
                session -> { });
    }

    static boolean has(FragmentActivity activity, String text) {
        return AppHarness.text(activity).contains(text);
    }

    /** Waits for the form shown under a tag and returns its window's view. */
    static View form(FragmentActivity activity, String tag) {
        AppHarness.waitFor("the form " + tag, () -> {
            DialogFragment f = AppHarness.dialog(activity, tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return AppHarness.dialog(activity, tag).getDialog().getWindow().getDecorView();
    }

    static boolean closed(FragmentActivity activity, String tag) {
        return AppHarness.dialog(activity, tag) == null;
    }

    static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Taps the text as a finger would: the clickable view showing it, or the nearest clickable one under it. */
    static void tap(View root, String text) {
        View view = clickable(root, text, true);
        view = view != null ? view : clickable(root, text, false);
        if (view == null) {
            throw new AssertionError("nothing to tap shows \"" + text + "\" in:\n" + AppHarness.text(root));
        }
        AppHarness.click(view);
    }

    private static View clickable(View view, String text, boolean itself) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View target = view;
            while (!itself && !target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.isClickable() ? target : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), text, itself);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the view shows the text. */
    static void see(View root, String text) {
        AppHarness.waitFor("\"" + text + "\" on screen", () -> AppHarness.text(root).contains(text));
    }

    /** Lets time pass for the app and the server alike. */
    static void passTime(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        AppHarness.server().passTime(duration.toMillis());
    }
}
