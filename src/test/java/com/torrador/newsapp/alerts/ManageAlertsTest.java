package com.torrador.newsapp.alerts;

import static com.torrador.newsapp.alerts.Alerts.addAlert;
import static com.torrador.newsapp.alerts.Alerts.alertsPage;
import static com.torrador.newsapp.alerts.Alerts.alertsTab;
import static com.torrador.newsapp.alerts.Alerts.row;
import static com.torrador.newsapp.alerts.Alerts.see;
import static com.torrador.newsapp.alerts.Alerts.tap;
import static com.torrador.newsapp.alerts.Alerts.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.CreateAlertActivity;
import com.torrador.newsapp.activities.PremiumServicesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 2 of issue 11: the alerts list on Home's fourth tab, its search, delete and limit. */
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

        type(page.findViewById(R.id.search_editText), "خودرو");
        AppHarness.waitFor("the search", () -> AppHarness.findText(page, "فولاد بازگشایی") == null);
        see(page, "خودرو بازگشایی");
        type(page.findViewById(R.id.search_editText), "");
        see(page, "فولاد بازگشایی");

        AppHarness.click(row(page, "فولاد بازگشایی").findViewById(R.id.actionIcon));
        AppHarness.waitFor("the answer", () -> AppHarness.findText(AppHarness.latestDialog().getWindow().getDecorView(), "deleted") != null);
        tap(AppHarness.latestDialog().getWindow().getDecorView(), "OK");
        // The list is read again from the server.
        alertsTab(home.get());
        see(page, "خودرو بازگشایی");
        assertEquals(null, AppHarness.findText(page, "فولاد بازگشایی"));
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
        tap(prompt, "Go premium");
        assertEquals(PremiumServicesActivity.class.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
        tap(prompt, "Close");

        AppHarness.click(row(page, "فولاد بازگشایی").findViewById(R.id.actionIcon));
        AppHarness.waitFor("the answer", () -> AppHarness.findText(AppHarness.latestDialog().getWindow().getDecorView(), "deleted") != null);
        tap(AppHarness.latestDialog().getWindow().getDecorView(), "OK");
        AppHarness.click(page.findViewById(R.id.add_alert_button));
        assertEquals(CreateAlertActivity.class.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
    }
}
