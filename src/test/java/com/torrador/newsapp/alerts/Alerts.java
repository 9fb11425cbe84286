package com.torrador.newsapp.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.fragments.ManageAlertsFragment;

import org.robolectric.android.controller.ActivityController;

/** The steps a user takes through the alert screens, shared by the alert tests. */
final class Alerts {

    private Alerts() {
    }

    /** Taps Home's fourth tab and returns the alerts page once its first load has ended. */
    static View alertsTab(Activity home) {
        AppHarness.click(home.findViewById(R.id.navigation_financial));
        AppHarness.waitFor("the alerts page", () -> {
            View page = alertsPage(home);
            return page != null && page.findViewById(R.id.alerts_content).getVisibility() == View.VISIBLE;
        });
        return alertsPage(home);
    }

    static View alertsPage(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof ManageAlertsFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * From the alerts tab: add, a tag found by its name, and a condition without a value; back on
     * the tab once the form has closed.
     */
    static void addAlert(ActivityController<? extends Activity> home, String tag, String name) {
        AppHarness.click(alertsPage(home.get()).findViewById(R.id.add_alert_button));
        Activity form = form(AppHarness.next("the alert form").get());
        pick(form.findViewById(R.id.activity_create_alert_tag), tag, tag);
        fillAndSubmit(form, name, "بازگشایی نماد", null, null);
        AppHarness.waitFor("the form to close", form::isFinishing);
        back(home);
        see(alertsPage(home.get()), name);
    }

    /** Taps the delete icon of the alert's row and closes the answer once the server has deleted it. */
    static void delete(View list, String name) {
        View row = AppHarness.findText(list, name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        AppHarness.click(row.findViewById(R.id.actionIcon));
        AppHarness.waitFor("the answer", () -> AppHarness.findText(AppHarness.latestDialog().getWindow().getDecorView(), "deleted") != null);
        tap(AppHarness.latestDialog().getWindow().getDecorView(), "OK");
    }

    /** Signs the seeded member (stubs/server/data.json) in from the drawer's profile item, with a one-time code. */
    static void signIn(ActivityController<? extends Activity> home) {
        NavigationView drawer = home.get().findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        FragmentActivity profile = (FragmentActivity) AppHarness.next("the profile").get();
        tap(profile.getWindow().getDecorView(), "Register");
        View login = dialog(profile, "login_dialog");
        type(login.findViewById(R.id.edtPhone), "09120000001");
        tap(login, "Send code");
        View verify = dialog(profile, "verify_otp");
        type(verify.findViewById(R.id.etVerificationCode), AppHarness.server().lastOtp("09120000001"));
        tap(verify, "Verify");
        see(profile.getWindow().getDecorView(), "Log out");
        profile.finish();
        back(home);
    }

    /** Waits for the dialog fragment shown under a tag and returns its window's view. */
    static View dialog(FragmentActivity activity, String tag) {
        AppHarness.waitFor("the dialog " + tag, () -> {
            DialogFragment f = AppHarness.dialog(activity, tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return AppHarness.dialog(activity, tag).getDialog().getWindow().getDecorView();
    }

    /** Opens a SpinnerEditText's picker, types the search if given, and taps the row showing label. */
    static void pick(View spinner, String search, String label) {
        AppHarness.click(spinner);
        Dialog picker = AppHarness.latestDialog();
        if (search != null) {
            type(picker.findViewById(R.id.search_box), search);
        }
        tap(picker.findViewById(R.id.recycler), label);
    }

    static void pick(View spinner, String label) {
        pick(spinner, null, label);
    }

    /** Fills the form of CreateAlertActivity (tag already chosen) with one condition and submits it. */
    static void fillAndSubmit(Activity form, String name, String indicator, String comparison, String value) {
        pick(form.findViewById(R.id.activity_create_alert_repeat), "Every time");
        pick(form.findViewById(R.id.activity_create_alert_alarm), "Full-screen alarm");
        type(form.findViewById(R.id.activity_create_alert_name_input), name);
        AppHarness.click(form.findViewById(R.id.activity_create_alert_add_btn));
        View row = ((ViewGroup) form.findViewById(R.id.activity_create_alert_criteria_layout_container)).getChildAt(0);
        pick(row.findViewById(R.id.row_edit_alert_indicator), indicator);
        if (comparison != null) {
            pick(row.findViewById(R.id.row_edit_alert_comparison), comparison);
            type(row.findViewById(R.id.row_edit_alert_value), value);
        }
        AppHarness.click(form.findViewById(R.id.activity_create_alert_submit));
    }

    /** Waits until CreateAlertActivity has its tag choices. */
    static Activity form(Activity form) {
        AppHarness.waitFor("the alert form", () -> form.findViewById(R.id.activity_create_alert_content_view).getVisibility() == View.VISIBLE);
        return form;
    }

    static void type(View field, String text) {
        ((TextView) field).setText(text);
        AppHarness.settle();
    }

    /** Taps the text as a finger would: the nearest clickable view under it gets the click. */
    static void tap(View root, String text) {
        AppHarness.waitFor("\"" + text + "\" on screen", () -> AppHarness.findText(root, text) != null);
        View view = AppHarness.findText(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        AppHarness.click(view);
    }

    /**
     * Brings a screen back to the front after the one opened over it has closed. Android paused
     * and stopped it when the other opened; the harness builds each screen on its own, so both
     * happen here, then the restart and resume Android gives it on the way back.
     */
    static void back(ActivityController<? extends Activity> screen) {
        screen.pause().stop().restart().resume();
        AppHarness.settle();
    }

    /** Waits until the view shows the text. */
    static void see(View root, String text) {
        AppHarness.waitFor("\"" + text + "\" on screen", () -> AppHarness.text(root).contains(text));
    }
}
