package com.torrador.newsapp.alerts;

import static com.torrador.newsapp.AppHarness.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.torrador.newsapp.R;
import com.torrador.newsapp.fragments.ManageAlertsFragment;

import org.robolectric.android.controller.ActivityController;

/** The steps a user takes through the alert screens, shared by the alert tests. */
final class Alerts {

    private Alerts() {
    }

    /** Taps Home's fourth tab and returns the alerts page once its first load has ended. */
    static View alertsTab(Activity home) {
        click(home.findViewById(R.id.navigation_financial));
        waitFor("the alerts page", () -> {
            View page = alertsPage(home);
            return page != null && page.findViewById(R.id.alerts_content).getVisibility() == View.VISIBLE;
        });
        return alertsPage(home);
    }

    static View alertsPage(Activity home) {
        return fragmentView(home, ManageAlertsFragment.class);
    }

    /**
     * From the alerts tab: add, a tag found by its name, and a condition without a value; back on
     * the tab once the form has closed.
     */
    static void addAlert(ActivityController<? extends Activity> home, String tag, String name) {
        click(alertsPage(home.get()).findViewById(R.id.add_alert_button));
        Activity form = form(next("the alert form").get());
        pick(form.findViewById(R.id.activity_create_alert_tag), tag, tag);
        fillAndSubmit(form, name, "بازگشایی نماد", null, null);
        waitFor("the form to close", form::isFinishing);
        backTo(home);
        see(alertsPage(home.get()), name);
    }

    /** Taps the delete icon of the alert's row and closes the answer once the server has deleted it. */
    static void delete(View list, String name) {
        click(row(list, name).findViewById(R.id.actionIcon));
        clickText(dialogWith("deleted"), "OK");
    }

    /** Opens a SpinnerEditText's picker, types the search if given, and taps the row showing label. */
    static void pick(View spinner, String search, String label) {
        click(spinner);
        Dialog picker = latestDialog();
        if (search != null) {
            type(picker.getWindow().getDecorView(), R.id.search_box, search);
            settle();
        }
        clickText(picker.findViewById(R.id.recycler), label);
    }

    static void pick(View spinner, String label) {
        pick(spinner, null, label);
    }

    /** Fills the form of CreateAlertActivity (tag already chosen) with one condition and submits it. */
    static void fillAndSubmit(Activity form, String name, String indicator, String comparison, String value) {
        pick(form.findViewById(R.id.activity_create_alert_repeat), "Every time");
        pick(form.findViewById(R.id.activity_create_alert_alarm), "Full-screen alarm");
        type(root(form), R.id.activity_create_alert_name_input, name);
        click(form.findViewById(R.id.activity_create_alert_add_btn));
        View row = ((ViewGroup) form.findViewById(R.id.activity_create_alert_criteria_layout_container)).getChildAt(0);
        pick(row.findViewById(R.id.row_edit_alert_indicator), indicator);
        if (comparison != null) {
            pick(row.findViewById(R.id.row_edit_alert_comparison), comparison);
            type(row, R.id.row_edit_alert_value, value);
        }
        click(form.findViewById(R.id.activity_create_alert_submit));
    }

    /** Waits until CreateAlertActivity has its tag choices. */
    static Activity form(Activity form) {
        waitFor("the alert form", () -> form.findViewById(R.id.activity_create_alert_content_view).getVisibility() == View.VISIBLE);
        return form;
    }
}
