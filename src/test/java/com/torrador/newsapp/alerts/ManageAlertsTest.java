package com.torrador.newsapp.alerts;

import static com.torrador.newsapp.AppHarness.clickText;
import static com.torrador.newsapp.AppHarness.see;
import static com.torrador.newsapp.AppHarness.type;
import static com.torrador.newsapp.alerts.Alerts.addAlert;
import static com.torrador.newsapp.alerts.Alerts.alertsPage;
import static com.torrador.newsapp.alerts.Alerts.alertsTab;
import static com.torrador.newsapp.alerts.Alerts.delete;
import static com.torrador.newsapp.alerts.Alerts.fillAndSubmit;
import static com.torrador.newsapp.alerts.Alerts.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.CreateAlertActivity;
import com.torrador.newsapp.activities.PremiumServicesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The alerts list on Home's fourth tab and in My alerts, search, delete and the limit. */
@RunWith(RobolectricTestRunner.class)
public class ManageAlertsTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /** The list shows the user's alerts, search narrows it, and a deleted alert leaves the server's list. */
    @Test
    public void listSearchAndDelete() {
        ActivityController<? extends Activity> home = AppHarness.home();
        alertsTab(home.get());
        addAlert(home, "فولاد", "فولاد بازگشایی");
        addAlert(home, "خودرو", "خودرو بازگشایی");
        View page = alertsPage(home.get());

        type(page, R.id.search_editText, "خودرو");
        AppHarness.waitFor("the search", () -> AppHarness.findText(page, "فولاد بازگشایی") == null);
        see(page, "خودرو بازگشایی");
        type(page, R.id.search_editText, "");
        see(page, "فولاد بازگشایی");

        delete(page, "فولاد بازگشایی");
        // The app reads the list again from the server after the delete.
        see(page, "خودرو بازگشایی");
        assertNull(AppHarness.findText(page, "فولاد بازگشایی"));
    }

    /**
     * A member's drawer opens My alerts: its empty state leads to the form, the new alert is
     * listed, and once deleted the server's list is empty again.
     */
    @Test
    public void aMembersAlertsFromTheDrawer() {
        ActivityController<? extends Activity> home = AppHarness.home();
        AppHarness.signInFromHome(home, AppHarness.SARA);
        NavigationView drawer = home.get().findViewById(R.id.nav_view);
        assertEquals("My alerts", drawer.getMenu().getItem(0).getTitle().toString());
        ActivityController<? extends Activity> alerts = AppHarness.fromDrawer(home.get(), R.string.manage_alerts_title);
        View screen = alerts.get().getWindow().getDecorView();

        clickText(screen, "Tap here to create your first alert.");
        Activity form = Alerts.form(AppHarness.next("the alert form").get());
        pick(form.findViewById(R.id.activity_create_alert_tag), "شستا");
        fillAndSubmit(form, "شستا بازگشایی", "بازگشایی نماد", null, null);
        AppHarness.waitFor("the form to close", form::isFinishing);
        AppHarness.backTo(alerts);
        see(screen, "شستا بازگشایی");

        delete(screen, "شستا بازگشایی");
        see(screen, "No alerts");
    }

    /** At the level's limit, add offers premium instead of the form; after a delete, add opens the form. */
    @Test
    public void theLimitOffersPremium() {
        ActivityController<? extends Activity> home = AppHarness.home();
        alertsTab(home.get());
        addAlert(home, "فولاد", "فولاد بازگشایی");
        addAlert(home, "خودرو", "خودرو بازگشایی");
        View page = alertsPage(home.get());

        AppHarness.click(page.findViewById(R.id.add_alert_button));
        View prompt = AppHarness.latestDialog().getWindow().getDecorView();
        see(prompt, "Alert limit reached");
        clickText(prompt, "Go premium");
        assertEquals(PremiumServicesActivity.class.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
        clickText(prompt, "Close");

        delete(page, "فولاد بازگشایی");
        AppHarness.click(page.findViewById(R.id.add_alert_button));
        assertEquals(CreateAlertActivity.class.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
    }
}
