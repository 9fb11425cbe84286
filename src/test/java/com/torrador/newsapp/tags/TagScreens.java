package com.torrador.newsapp.tags;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;


import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.ManageTagsActivity;
import com.torrador.newsapp.activities.OnboardActivity;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.fragments.UserPortfolioFragment;

import org.robolectric.android.controller.ActivityController;

/** The steps the tag tests share: Home's portfolio tab, the manage screen and the app's dialogs. */
final class TagScreens {

    private TagScreens() {
    }

    /**
     * As {@link AppHarness#home()}, but the first subscription picks the first tag of the named
     * group's tab (a tag with no quotes, so the portfolio shows its empty view).
     */
    static ActivityController<? extends Activity> homeFollowingFirstOf(String group) {
        Activity first = AppHarness.launchThroughDialogs(null).get();
        if (first instanceof OnboardActivity) {
            first = AppHarness.onboard(first).get();
        }
        Activity choose = first;
        AppHarness.waitFor("the tag groups", () -> choose.findViewById(R.id.tag_list_layout).getVisibility() == View.VISIBLE);
        AppHarness.clickText(choose.findViewById(R.id.tabLayout), group);
        return AppHarness.subscribeFirstTags(choose, 1);
    }

    /** Taps Home's portfolio tab and waits for its quote table; returns the tab's view. */
    static View portfolio(Activity home) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_shop);
        View tab = AppHarness.fragmentView(home, UserPortfolioFragment.class);
        AppHarness.waitFor("the portfolio", () -> AppHarness.findText(tab, home.getString(R.string.portfolio_title)) != null
                && tab.findViewById(R.id.loadingLayout).findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        AppHarness.settle();
        return tab;
    }

    /** Opens the manage screen from the portfolio's empty view and waits for the followed tags. */
    static ActivityController<? extends Activity> openManage(Activity home, View portfolio) {
        AppHarness.clickText(portfolio, home.getString(R.string.portfolio_manage));
        ActivityController<? extends Activity> manage = AppHarness.next("the manage screen");
        assertTrue(manage.get() instanceof ManageTagsActivity);
        AppHarness.waitFor("the followed tags", () -> manage.get().findViewById(R.id.allTags).getVisibility() == View.VISIBLE
                || AppHarness.findText(manage.get().findViewById(R.id.load_and_error), home.getString(R.string.msg_user_has_no_tag_to_edit)) != null);
        AppHarness.settle();
        return manage;
    }

    /** The row of the manage screen that shows the text, or null. */
    static View row(Activity manage, String text) {
        return AppHarness.row(manage.findViewById(R.id.tagInput), text);
    }

    /** Whether the row's notify icon shows the filled bookmark. */
    static boolean notifying(Activity manage, String text) {
        ImageView icon = row(manage, text).findViewById(R.id.favorite_image_view);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_bookmark;
    }

    /** Taps a tag's row on the follow screen, confirms, and returns the dialog that answers. */
    static View follow(Activity follow, String tag) {
        AppHarness.clickText(follow.getWindow().getDecorView(), tag);
        AppHarness.dialogWith(follow.getString(R.string.subscribe_tag_confirm_message, tag));
        Dialog asked = AppHarness.latestDialog();
        confirm();
        AppHarness.waitFor("the answer", () -> AppHarness.latestDialog() != asked
                && AppHarness.latestDialog() instanceof MessageDialog && AppHarness.latestDialog().isShowing());
        return AppHarness.latestDialog().getWindow().getDecorView();
    }

    /** Taps the first (confirming) button of the message dialog shown last. */
    static void confirm() {
        AppHarness.click(AppHarness.latestDialog().findViewById(R.id.firstButton));
    }
}
