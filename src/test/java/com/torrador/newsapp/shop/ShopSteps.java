package com.torrador.newsapp.shop;

import static com.torrador.newsapp.AppHarness.app;
import static com.torrador.newsapp.AppHarness.click;
import static com.torrador.newsapp.AppHarness.clickText;
import static com.torrador.newsapp.AppHarness.dialog;
import static com.torrador.newsapp.AppHarness.home;
import static com.torrador.newsapp.AppHarness.latestDialog;
import static com.torrador.newsapp.AppHarness.next;
import static com.torrador.newsapp.AppHarness.nextStartedIntent;
import static com.torrador.newsapp.AppHarness.server;
import static com.torrador.newsapp.AppHarness.text;
import static com.torrador.newsapp.AppHarness.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps the shop's tests share, each as a user takes it. */
final class ShopSteps {

    static final String REPORT = "گزارش تحلیلی فولاد";
    static final String COURSE = "دوره‌ی آموزش تحلیل تکنیکال";
    /** Seeded members, one for each test that signs in (a second code to one phone must wait). */
    static final String SARA = "09120000001";
    static final String REZA = "09120000002";
    static final String MINA = "09120000003";

    /** Home as openProduct left it. */
    private static Activity home;

    private ShopSteps() {
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** From a fresh install: Home, its shop tab, then the product with this name. */
    static FragmentActivity openProduct(String name) {
        home = home().get();
        click(home.findViewById(R.id.navigation_investment));
        return openProductFromShown(name);
    }

    /** Back on Home's shop tab, the product with this name. */
    static FragmentActivity openProductFromShown(String name) {
        waitFor("the shop's products", () -> text(home).contains(name));
        clickText(root(home), name);
        FragmentActivity product = (FragmentActivity) next("the product page").get();
        waitFor("the product's details", () -> product.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return product;
    }

    /** The visible view whose whole text is this (a button, not a sentence that holds its words). */
    static View exactly(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = exactly(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the dialog shown last. */
    static void answer(String button) {
        View view = exactly(latestDialog().getWindow().getDecorView(), button);
        if (view == null) {
            throw new AssertionError("no button \"" + button + "\" in:\n" + text(latestDialog().getWindow().getDecorView()));
        }
        click(view);
    }

    /** Signs in through the sign-in form the app shows: the phone, then the code sent to it. */
    static void signIn(FragmentActivity activity, String phone) {
        DialogFragment form = dialog(activity, "login_dialog");
        ((EditText) form.getView().findViewById(R.id.edtPhone)).setText(phone);
        click(form.getView().findViewById(R.id.btn_submit));
        waitFor("the code form", () -> dialog(activity, "verify_otp") != null && dialog(activity, "verify_otp").getView() != null);
        View code = dialog(activity, "verify_otp").getView();
        ((EditText) code.findViewById(R.id.etVerificationCode)).setText(server().lastOtp(phone));
        click(code.findViewById(R.id.btnVerify));
        waitFor("the sign-in", () -> dialog(activity, "verify_otp") == null);
    }

    /** The browser the app opens next, with the page it names. */
    static Intent browser() {
        waitFor("the browser", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = nextStartedIntent();
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            throw new AssertionError("not a browser: " + intent);
        }
        return intent;
    }

    /**
     * The end of the process also ends the app's event bus, whose subscribers (screens still
     * resumed) would otherwise get the next test's events.
     */
    static void endEventBus() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page at this address, as the browser the app hands it to would get it. */
    static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
