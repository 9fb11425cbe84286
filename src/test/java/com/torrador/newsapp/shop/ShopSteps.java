package com.torrador.newsapp.shop;

import static com.torrador.newsapp.AppHarness.SARA;
import static com.torrador.newsapp.AppHarness.answer;
import static com.torrador.newsapp.AppHarness.click;
import static com.torrador.newsapp.AppHarness.form;
import static com.torrador.newsapp.AppHarness.home;
import static com.torrador.newsapp.AppHarness.productPage;
import static com.torrador.newsapp.AppHarness.productScreen;
import static com.torrador.newsapp.AppHarness.server;
import static com.torrador.newsapp.AppHarness.signIn;
import static com.torrador.newsapp.AppHarness.started;
import static com.torrador.newsapp.AppHarness.text;
import static com.torrador.newsapp.AppHarness.waitFor;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.R;

import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Steps the shop's tests share, each as a user takes it. */
final class ShopSteps {

    static final String REPORT = "گزارش تحلیلی فولاد";
    static final String COURSE = "دوره‌ی آموزش تحلیل تکنیکال";

    /** Home as openProduct left it. */
    private static Activity home;

    private ShopSteps() {
    }

    /** From a fresh install: Home, its shop tab, then the product with this name. */
    static FragmentActivity openProduct(String name) {
        return (FragmentActivity) openProductScreen(name).get();
    }

    /** As openProduct, but returns the page's controller. */
    static ActivityController<? extends Activity> openProductScreen(String name) {
        home = home().get();
        click(home.findViewById(R.id.navigation_investment));
        waitFor("the shop's products", () -> text(home).contains(name));
        return productScreen(home, name);
    }

    /** Back on Home's shop tab, the product with this name. */
    static FragmentActivity openProductFromShown(String name) {
        waitFor("the shop's products", () -> text(home).contains(name));
        return productPage(home, name);
    }

    /**
     * From a fresh install, the product's page with its order form open, SARA signed in through
     * the form the first tap on Buy asks for. Returns the page's controller. Time enough for SARA
     * to be sent a new code passes before and after, for this test and the next (the server lives
     * as long as the test class).
     */
    static ActivityController<? extends Activity> openOrderForm(String name) {
        server().passTime(Duration.ofMinutes(2).toMillis());
        ActivityController<? extends Activity> screen = openProductScreen(name);
        FragmentActivity product = (FragmentActivity) screen.get();
        click(product.findViewById(R.id.purchase_layout));
        answer(product.getString(R.string.login_caption));
        signIn(product, SARA);
        server().passTime(Duration.ofMinutes(2).toMillis());
        click(product.findViewById(R.id.purchase_layout));
        form(product, "ShopProductPurchaseDialogFragment");
        return screen;
    }

    /** The browser the app opens next, with the page it names. */
    static Intent browser() {
        Intent intent = started("the browser");
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            throw new AssertionError("not a browser: " + intent);
        }
        return intent;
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
