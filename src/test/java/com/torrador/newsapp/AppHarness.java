package com.torrador.newsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.navigation.NavigationView;
import com.torrador.newsapp.activities.HomeActivity;
import com.torrador.newsapp.activities.InitialTagSubscriptionActivity;
import com.torrador.newsapp.activities.OnboardActivity;
import com.torrador.newsapp.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Plays Android's part for the tests and the start example, and no more: it starts the API
 * stand-in once per test JVM and points the app at it, builds the activities that the app starts,
 * and runs the main looper while the app waits for the network. Each test class runs in its own JVM
 * (see the pom); {@link #freshInstall()} clears the app's singletons between the tests of one class.
 */
public final class AppHarness {

    private static StandInServer server;

    private AppHarness() {
    }

    /** Starts the stand-in on a free loopback port, once, and sets the app's two host settings. */
    public static synchronized StandInServer server() {
        if (server == null) {
            // Retrofit hands its callbacks to the main thread only on Android's VM, which it knows
            // by this name; on a device, every ApiClient callback runs there.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                server = new StandInServer();
                int port = server.start(new File("stubs/server/data.json").getAbsolutePath(), 0);
                System.setProperty("newsapp.api.url", "http://127.0.0.1:" + port + "/api/v1/");
                System.setProperty("newsapp.media.url", "http://127.0.0.1:" + port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * The app keeps singletons in static fields, which Robolectric keeps from one test to the next
     * in one JVM. The application of each test sets up its own (HarnessApplication clears them all
     * after each test, as the end of the process would); this clears the others, which the app makes
     * on first use, so that a test starts as a fresh install.
     */
    public static void freshInstall() {
        server();
        newProcess();
    }

    /**
     * Clears the singletons the app makes on first use, as a new process starts without them; what
     * the app stored (preferences, Realm rows, files) stays. For a second launch.
     */
    public static void newProcess() {
        clear(new String[][]{
                {"com.torrador.newsapp.session.UserSession", "instance"},
                {"com.torrador.newsapp.session.RequestHeaders", "instance"},
                {"com.torrador.newsapp.session.DeviceRegistrar", "instance"},
                {"com.torrador.newsapp.analytics2.AppPreferences", "instance"},
                {"com.torrador.newsapp.analytics2.PreferencesBase", "preferences"},
                {"com.torrador.newsapp.analytics.AppAnalytics", "config"},
                {"com.torrador.newsapp.analytics.AppAnalytics", "firebaseAnalytics"},
                {"com.torrador.newsapp.advertising.AdvertisingIdFetcher", "cachedId"},
                {"com.torrador.newsapp.utils.advertising_utils.TapsellNativeAdCache", "instance"},
                {"com.torrador.newsapp.utils.advertising_utils.TrackerSender", "instance"},
                {"com.torrador.newsapp.login.AuthFlowController", "instance"},
                {"com.torrador.newsapp.login.SubscriptionFlow", "instance"},
                {"com.torrador.newsapp.net.ApiClient", "retrofit"},
                {"com.amplitude.api.Amplitude", "instance"},
                {"com.google.firebase.analytics.FirebaseAnalytics", "instance"},
                {"com.google.firebase.iid.FirebaseInstanceId", "instance"},
                {"com.google.firebase.messaging.FirebaseMessaging", "instance"},
        });
    }

    /** The end of the process: also clears what the application sets up in onCreate. */
    static void endProcess() {
        newProcess();
        clear(new String[][]{
                {"com.squareup.picasso.Picasso", "singleton"},
                {"com.torrador.crisp.CrispSupport", "instance"},
                {"com.google.firebase.FirebaseApp", "defaultApp"},
                {"ir.metrix.sdk.Metrix", "instance"},
                // The screens a test left resumed would otherwise get the next test's events.
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
        });
    }

    private static void clear(String[][] fields) {
        for (String[] f : fields) {
            try {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, with short pauses for the network, until the condition holds. Each
     * round moves the app's clock on by 100 ms, so delayed work runs too.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a short while (3 s of the app's clock), for work with no visible end. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs the main looper for 400 ms of frames, as a device does while something moves: scrolls
     * and slides (a drawer, a pager) advance only in computeScroll, which each frame's drawing calls.
     */
    public static void frames(Activity activity) {
        for (int frame = 0; frame < 25; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            computeScroll(activity.getWindow().getDecorView());
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Starts LaunchScreenActivity as the launcher does. */
    public static ActivityController<? extends Activity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return start(com.torrador.newsapp.activities.LaunchScreenActivity.class, intent);
    }

    /** Builds and shows an activity for an intent, as Android would. */
    public static <A extends Activity> ActivityController<A> start(Class<A> type, Intent intent) {
        intent.setClass(app(), type);
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Waits until the app starts another activity, then builds it as Android would. */
    public static ActivityController<? extends Activity> next(String what) {
        return startIntent(started(what));
    }

    /** Builds the activity that an intent the app started names. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> startIntent(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, or null; it is taken off the list and not built. */
    public static Intent nextStartedIntent() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity, and returns its intent (taken off the list, not built). */
    public static Intent started(String what) {
        Intent[] intent = new Intent[1];
        waitFor(what, () -> (intent[0] = nextStartedIntent()) != null);
        return intent[0];
    }

    /** Clicks a view as a user would tap it. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view under root (root too, depth first) that passes the test, or null. */
    public static View find(View root, Predicate<View> test) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view whose text contains the given text, or null. */
    public static View findText(View root, String text) {
        return find(root, v -> v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text));
    }

    /**
     * Taps the visible view that shows the given text, once it shows. As a finger would, the tap
     * goes to the innermost clickable view under it (the text itself, or the row that holds it); a
     * button that reads the text comes first, then a view that reads it whole, then one that holds
     * it (a dialog's title may hold its button's words, and takes no tap).
     */
    public static void clickText(View root, String text) {
        if (tappable(root, text) == null) {
            waitFor("\"" + text + "\" to tap in:\n" + text(root), () -> tappable(root, text) != null);
        }
        click(tappable(root, text));
    }

    private static View tappable(View root, String text) {
        View[] target = new View[1];
        for (int pass = 0; pass < 3 && target[0] == null; pass++) {
            boolean whole = pass < 2;
            boolean itself = pass == 0;
            find(root, v -> {
                if (!(v instanceof TextView)) {
                    return false;
                }
                String shown = String.valueOf(((TextView) v).getText());
                if (!(whole ? shown.equals(text) : shown.contains(text))) {
                    return false;
                }
                while (!itself && !v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                target[0] = v.isClickable() ? v : null;
                return target[0] != null;
            });
        }
        return target[0];
    }

    /** The dialog shown last, or null. */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog fragment shown under a tag, or null. */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f instanceof DialogFragment ? (DialogFragment) f : null;
    }

    /** All visible text under a view, one piece a line, as a reader of the screen sees it. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.append(t).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String text(Activity activity) {
        return text(root(activity));
    }

    /** Draws the activity's window into a PNG under target/screens. */
    public static File screenshot(Activity activity, String name) {
        return screenshot(root(activity), name);
    }

    /** Draws a window's root view (an activity's or a dialog's) into a PNG under target/screens. */
    public static File screenshot(View root, String name) {
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }
    /**
     * From a fresh install to Home as a user goes: launch, the launch dialogs, the four onboarding
     * pages, the first tag subscription with one tag picked, then Home. Returns Home's controller.
     */
    public static ActivityController<? extends Activity> home() {
        return home(null);
    }

    /** As {@link #home()}, launched with the given intent (push extras, a deep link's data). */
    public static ActivityController<? extends Activity> home(Intent launchIntent) {
        ActivityController<? extends Activity> screen = launchThroughDialogs(launchIntent);
        if (screen.get() instanceof OnboardActivity) {
            screen = onboard(screen.get());
        }
        if (screen.get() instanceof InitialTagSubscriptionActivity) {
            screen = subscribeFirstTags(screen.get(), 1);
        }
        if (!(screen.get() instanceof HomeActivity)) {
            throw new AssertionError("the chain ended at " + screen.get().getClass().getSimpleName());
        }
        return screen;
    }

    /**
     * Launches as the launcher does (or with the given intent's extras and data) and answers the
     * launch dialogs as a user would until the app opens its next screen, which is built and returned.
     */
    public static ActivityController<? extends Activity> launchThroughDialogs(Intent intent) {
        if (intent == null) {
            launch();
        } else {
            start(com.torrador.newsapp.activities.LaunchScreenActivity.class, intent);
        }
        answerDialogs("the screen after launch", null);
        return next("the screen after launch");
    }

    /**
     * Runs the app until it starts an activity, answering each dialog it shows on the way as a user
     * would: the app's own dialogs with "I agree", and Google Play services' availability dialog
     * (shown on a device without Play services, which this host is) by going back, which cancels it.
     * Each dialog is first handed to the observer, if one is given.
     */
    public static void answerDialogs(String what, Consumer<Dialog> observer) {
        Set<Dialog> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        while (true) {
            waitFor(what, () -> shadowOf(app()).peekNextStartedActivity() != null
                    || (latestDialog() != null && latestDialog().isShowing() && !answered.contains(latestDialog())));
            if (shadowOf(app()).peekNextStartedActivity() != null) {
                return;
            }
            Dialog dialog = latestDialog();
            answered.add(dialog);
            if (observer != null) {
                observer.accept(dialog);
            }
            View root = dialog.getWindow().getDecorView();
            if (findText(root, "Google Play services") != null) {
                dialog.cancel();
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                clickText(root, app().getString(R.string.accept));
            }
        }
    }

    /** Pages through onboarding with its next button, taps its start button on the last page. */
    public static ActivityController<? extends Activity> onboard(Activity onboard) {
        for (int page = 1; page < 4; page++) {
            click(onboard.findViewById(R.id.nextButton));
        }
        settle();
        click(onboard.findViewById(R.id.title));
        return next("the screen after onboarding");
    }

    /** Picks the first tags of the first group, taps continue and returns the next screen. */
    public static ActivityController<? extends Activity> subscribeFirstTags(Activity screen, int count) {
        waitFor("the tag groups", () -> screen.findViewById(R.id.tag_list_layout).getVisibility() == View.VISIBLE);
        settle();
        for (int i = 0; i < count; i++) {
            click(firstTagList(screen).getChildAt(i));
        }
        click(screen.findViewById(R.id.subscribeButton));
        return next("the screen after the first subscription");
    }

    /** The tag list on the page shown in InitialTagSubscriptionActivity. */
    public static RecyclerView firstTagList(Activity screen) {
        androidx.viewpager2.widget.ViewPager2 pager = screen.findViewById(R.id.viewPager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.getLayoutManager().findViewByPosition(pager.getCurrentItem());
        return page.findViewById(R.id.listview);
    }

    /** Seeded members of stubs/server/data.json. A second code to one phone must wait: each test signs in its own. */
    public static final String SARA = "09120000001", REZA = "09120000002", MINA = "09120000003";

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until the view shows the text. */
    public static void see(View root, String text) {
        waitFor("\"" + text + "\" on screen", () -> findText(root, text) != null);
    }

    public static void see(Activity activity, String text) {
        see(root(activity), text);
    }

    /** Types the text into the field with this id, in place of what it held. */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the dialog fragment shown under a tag (a form) and returns its window's view. */
    public static View form(FragmentActivity activity, String tag) {
        waitFor("the form " + tag, () -> {
            DialogFragment f = dialog(activity, tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return dialog(activity, tag).getDialog().getWindow().getDecorView();
    }

    /** The row (a list's item) that holds the visible text, or null. */
    public static View row(View root, String text) {
        View view = findText(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Taps the button of the dialog shown last that reads the text. */
    public static void answer(String button) {
        clickText(latestDialog().getWindow().getDecorView(), button);
    }

    /** Waits until the dialog shown last shows the text, and returns its window's view. */
    public static View dialogWith(String text) {
        waitFor("a dialog with " + text, () -> latestDialog() != null && latestDialog().isShowing()
                && findText(latestDialog().getWindow().getDecorView(), text) != null);
        return latestDialog().getWindow().getDecorView();
    }

    /** The view of the activity's fragment of this type (a tab's page), or null. */
    public static View fragmentView(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The screen opened over this one has closed: this one comes back to the front. Android paused
     * and stopped it when the other opened; the harness builds each screen on its own, so both
     * happen here, then the restart (which starts it) and the resume Android gives it on the way back.
     */
    public static void backTo(ActivityController<? extends Activity> screen) {
        screen.pause().stop().restart().resume();
        settle();
    }

    /**
     * Opens Home's drawer with the toolbar's button and returns it. The drawer slides open as frames
     * are drawn, which only a device does by itself: here they are drawn one by one.
     */
    public static NavigationView openDrawer(Activity home) {
        shadowOf(home).clickMenuItem(android.R.id.home);
        frames(home);
        if (!((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT)) {
            throw new AssertionError("the drawer did not open");
        }
        return home.findViewById(R.id.nav_view);
    }

    /** Opens Home's drawer and taps the item with exactly this title, scrolled to as a user would. */
    public static void drawerItem(Activity home, int title) {
        RecyclerView menu = (RecyclerView) openDrawer(home).getChildAt(0);
        String name = home.getString(title);
        Predicate<View> item = v -> v instanceof NavigationMenuItemView
                && name.equals(String.valueOf(((NavigationMenuItemView) v).getItemData().getTitle()));
        for (int position = 0; find(menu, item) == null; position++) {
            if (position == menu.getAdapter().getItemCount()) {
                throw new AssertionError("no item " + name + " in the drawer:\n" + text(menu));
            }
            menu.scrollToPosition(position);
            frames(home);
        }
        click(find(menu, item));
        frames(home);
    }

    /** Taps the item of Home's drawer with this title and builds the screen it opens. */
    public static ActivityController<? extends Activity> fromDrawer(Activity home, int title) {
        drawerItem(home, title);
        return next(home.getString(title));
    }

    /** Taps the product with this name on Home's shop tab and returns its page once its details show. */
    public static FragmentActivity productPage(Activity home, String name) {
        return (FragmentActivity) productScreen(home, name).get();
    }

    /** As productPage, but returns the page's controller. */
    public static ActivityController<? extends Activity> productScreen(Activity home, String name) {
        clickText(root(home), name);
        ActivityController<? extends Activity> screen = next("the product page");
        waitFor("the product's details", () -> screen.get().findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Signs in by code through the sign-in form the screen shows: the phone, then the code sent to it. */
    public static void signIn(FragmentActivity screen, String phone) {
        View login = form(screen, "login_dialog");
        type(login, R.id.edtPhone, phone);
        click(login.findViewById(R.id.btn_submit));
        View verify = form(screen, "verify_otp");
        type(verify, R.id.etVerificationCode, server().lastOtp(phone));
        click(verify.findViewById(R.id.btnVerify));
        waitFor("the sign-in", () -> dialog(screen, "verify_otp") == null);
    }

    /** From Home's drawer, the profile's register button and sign-in by code; then back on Home. */
    public static void signInFromHome(ActivityController<? extends Activity> home, String phone) {
        FragmentActivity profile = (FragmentActivity) fromDrawer(home.get(), R.string.drawer_profile).get();
        clickText(root(profile), profile.getString(R.string.auth_register));
        signIn(profile, phone);
        see(profile, profile.getString(R.string.profile_logout));
        profile.finish();
        backTo(home);
    }
}
