/*
 * Creates alerts through CreateAlertActivity from two entry points: the add button on Home's
 * alerts tab and the create button on a tag page. The tests use the shared Alerts steps. alertsTab
 * waits for the list, form waits until the form's tag choices have loaded, pick taps a row in a
 * picker dialog and fillAndSubmit completes the rest. A successful submit finishes the form, and
 * the new alert then appears on the tab. A refused submit leaves the form open, with inline
 * messages, a dialog or the server's plan-limit offer.
 */
package com.torrador.newsapp.alerts;

import static com.torrador.newsapp.AppHarness.see;
import static com.torrador.newsapp.alerts.Alerts.alertsTab;
import static com.torrador.newsapp.alerts.Alerts.fillAndSubmit;
import static com.torrador.newsapp.alerts.Alerts.form;
import static com.torrador.newsapp.alerts.Alerts.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.PremiumServicesActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Creating an alert, from the alerts tab and from the tag page. */
@RunWith(RobolectricTestRunner.class)
public class CreateAlertTest {

    @Before
    public void setUp() {
        // Every test starts from AppHarness.freshInstall(). The plan-limit test counts its alerts
        // from that starting point.
        AppHarness.freshInstall();
    }

    /** Alerts tab, add, a tag found by search, repeat, mode, one condition: the new alert is listed. */
    @Test
    public void createFromTheAlertsTab() {
        // The controller is kept so that backTo can return to Home after the form finishes.
        ActivityController<? extends Activity> homeScreen = AppHarness.home();
        Activity home = homeScreen.get();
        View page = alertsTab(home);
        AppHarness.click(page.findViewById(R.id.add_alert_button));
        // Picking before form returns would fail, because the tag choices are not yet loaded.
        Activity form = form(AppHarness.next("the alert form").get());

        // The search text "خودرو" narrows the picker, and the tapped row is the fuller name that
        // contains it.
        pick(form.findViewById(R.id.activity_create_alert_tag), "خودرو", "ایران خودرو");
        // This condition uses a comparison, so fillAndSubmit also picks "Less than" and types the
        // value 2400.
        fillAndSubmit(form, "خودرو زیر ۲۴۰۰", "قیمت پایانی", "Less than", "2400");

        AppHarness.waitFor("the form to close", form::isFinishing);
        AppHarness.backTo(homeScreen);
        // The alert's name on the refreshed tab shows the server accepted it.
        see(Alerts.alertsPage(home), "خودرو زیر ۲۴۰۰");
    }

    /** Each missing choice is named on submit, and nothing is sent until the form is whole. */
    @Test
    public void theFormNamesWhatIsMissing() {
        AppHarness.click(alertsTab(AppHarness.home().get()).findViewById(R.id.add_alert_button));
        Activity form = form(AppHarness.next("the alert form").get());
        View screen = form.getWindow().getDecorView();
        View submit = form.findViewById(R.id.activity_create_alert_submit);

        AppHarness.click(submit);
        // On a blank form only the instrument message is checked. After a tag is picked, that
        // message goes away and the repeat and type messages appear, so each submit checks the
        // form again.
        see(screen, "Choose an instrument.");
        pick(form.findViewById(R.id.activity_create_alert_tag), "فولاد");
        AppHarness.click(submit);
        see(screen, "Choose how often it repeats.");
        see(screen, "Choose an alert type.");
        assertFalse(AppHarness.text(screen).contains("Choose an instrument."));

        pick(form.findViewById(R.id.activity_create_alert_repeat), "Once");
        pick(form.findViewById(R.id.activity_create_alert_alarm), "Notification");
        // Adding a condition row without filling it in is what makes the indicator message appear.
        AppHarness.click(form.findViewById(R.id.activity_create_alert_add_btn));
        AppHarness.click(submit);
        see(screen, "Choose an indicator.");
        View row = ((ViewGroup) form.findViewById(R.id.activity_create_alert_criteria_layout_container)).getChildAt(0);
        // RSI (14) needs a comparison and a value, unlike "بازگشایی نماد", which the other tests
        // submit with both left null.
        pick(row.findViewById(R.id.row_edit_alert_indicator), "RSI (14)");
        AppHarness.click(submit);
        see(screen, "Choose a condition.");
        see(screen, "Enter a value.");

        // Once the only condition row is deleted, the form warns in a dialog instead of inline.
        AppHarness.click(row.findViewById(R.id.row_edit_alert_delete_criterion));
        AppHarness.click(submit);
        AppHarness.clickText(AppHarness.dialogWith("Add at least one condition."), "OK");
        // A sent alert would have closed the form.
        assertFalse(form.isFinishing());
    }

    /** The tag page's button preselects its tag; past the level's limit the server's 402 offers premium. */
    @Test
    public void fromTheTagPageThePlanLimitOffersPremium() {
        Activity home = AppHarness.home().get();
        // A guest may keep two alerts (stubs/server/data.json "alert_limits").
        for (String name : new String[]{"فولاد ۱", "فولاد ۲"}) {
            Activity form = formFromTagPage(home);
            fillAndSubmit(form, name, "بازگشایی نماد", null, null);
            AppHarness.waitFor("the form to close", form::isFinishing);
        }
        Activity form = formFromTagPage(home);
        fillAndSubmit(form, "فولاد ۳", "بازگشایی نماد", null, null);
        // The dialog's button is matched by the R.string.buy resource, not by a literal, so the
        // text follows the app's own strings.
        AppHarness.clickText(AppHarness.dialogWith("سقف هشدارها"), form.getString(R.string.buy));
        // The test checks the started intent's target class, so PremiumServicesActivity is never
        // actually run.
        assertEquals(PremiumServicesActivity.class.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
        // The refused form stays open after the premium offer.
        assertFalse(form.isFinishing());
    }

    /** Home's most-watched row opens the tag page, whose button opens the form with the tag chosen. */
    private static Activity formFromTagPage(Activity home) {
        // The tag is tapped by its text inside Home's candle_scroll_view row.
        AppHarness.clickText(home.findViewById(R.id.candle_scroll_view), "فولاد");
        Activity tagPage = AppHarness.next("the tag page").get();
        assertTrue(tagPage instanceof TagDetailsActivity);
        // The create button is waited for until it is shown, because it only appears after the tag
        // page has loaded.
        AppHarness.waitFor("the create-alert button", () -> tagPage.findViewById(R.id.btn_instrument_create_alert).isShown());
        AppHarness.click(tagPage.findViewById(R.id.btn_instrument_create_alert));
        Activity form = form(AppHarness.next("the alert form").get());
        // The tag is already chosen here, which is why callers go straight to fillAndSubmit
        // without picking one.
        see(form.findViewById(R.id.activity_create_alert_tag_layout), "فولاد");
        return form;
    }
}
