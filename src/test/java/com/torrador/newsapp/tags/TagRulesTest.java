package com.torrador.newsapp.tags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.SubscribeTagActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules the tag jobs rest on: the tag limit, search, unsaved edits and the cached list. */
@RunWith(RobolectricTestRunner.class)
public class TagRulesTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /**
     * A guest may follow three tags: below the limit the manage screen's add action opens the
     * follow screen, whose search narrows the tags; the server refuses a fourth tag; back on the
     * manage screen, which reloads the tags followed meanwhile, the add action shows the limit.
     */
    @Test
    public void tagLimit() {
        ActivityController<? extends Activity> home = TagScreens.homeFollowingFirstOf("صنعت");
        View portfolio = TagScreens.portfolio(home.get());
        ActivityController<? extends Activity> manage = TagScreens.openManage(home.get(), portfolio);
        shadowOf(manage.get()).clickMenuItem(R.id.action_add);
        Activity follow = AppHarness.next("the follow screen").get();
        assertTrue(follow instanceof SubscribeTagActivity);
        View root = follow.getWindow().getDecorView();
        AppHarness.see(root, "خودرو");

        ((EditText) follow.findViewById(R.id.search_input)).setText("تأمین");
        AppHarness.settle();
        assertNotNull(AppHarness.findText(root, "شستا"));
        assertNull(AppHarness.findText(root, "خودرو"));
        ((EditText) follow.findViewById(R.id.search_input)).setText("");
        AppHarness.settle();

        TagScreens.follow(follow, "خودرو");
        TagScreens.confirm();
        TagScreens.follow(follow, "شستا");
        TagScreens.confirm();
        View refused = TagScreens.follow(follow, "فولاد");
        assertNotNull(AppHarness.text(refused), AppHarness.findText(refused, "سقف برچسب‌ها"));
        assertNotNull(AppHarness.findText(refused, follow.getString(R.string.buy)));

        follow.finish();
        AppHarness.backTo(manage);
        AppHarness.waitFor("the three tags", () -> TagScreens.row(manage.get(), "شستا") != null);
        assertNull(TagScreens.row(manage.get(), "فولاد"));
        shadowOf(manage.get()).clickMenuItem(R.id.action_add);
        AppHarness.dialogWith(follow.getString(R.string.tag_limit_reached));
        assertNull(AppHarness.nextStartedIntent());
    }

    /**
     * The manage screen's search narrows the list; an unfollowed tag leaves it at once, leaving
     * asks before dropping the edit, and once saved the tag is gone from the list kept on the
     * device, which shows no tags when the screen opens again.
     */
    @Test
    public void unfollowIsAskedThenSavedAndCached() {
        ActivityController<? extends Activity> home = TagScreens.homeFollowingFirstOf("صنعت");
        View portfolio = TagScreens.portfolio(home.get());
        Activity manage = TagScreens.openManage(home.get(), portfolio).get();

        ((EditText) manage.findViewById(R.id.search_input)).setText("نرخ");
        AppHarness.settle();
        assertNull(TagScreens.row(manage, "فلزات اساسی"));
        ((EditText) manage.findViewById(R.id.search_input)).setText("فلزات");
        AppHarness.settle();
        View row = TagScreens.row(manage, "فلزات اساسی");
        assertNotNull(row);

        AppHarness.click(row.findViewById(R.id.menu_image_view));
        assertNull(TagScreens.row(manage, "فلزات اساسی"));
        manage.onBackPressed();
        AppHarness.dialogWith(manage.getString(R.string.confirm_tag_modification_exit_message));
        AppHarness.click(AppHarness.latestDialog().findViewById(R.id.thirdButton));
        assertFalse(manage.isFinishing());

        shadowOf(manage).clickMenuItem(R.id.action_submit);
        AppHarness.waitFor("the screen to close after saving", manage::isFinishing);
        AppHarness.backTo(home);
        Activity again = TagScreens.openManage(home.get(), portfolio).get();
        AppHarness.waitFor("no tags", () -> AppHarness.findText(again.findViewById(R.id.load_and_error),
                again.getString(R.string.msg_user_has_no_tag_to_edit)) != null);
        assertTrue(again.findViewById(R.id.allTags).getVisibility() != View.VISIBLE);
    }
}
