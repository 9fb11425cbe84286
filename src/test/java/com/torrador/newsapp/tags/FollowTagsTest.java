/*
 * Follows a tag starting from Home's portfolio tab, then searches the tag list reached from the
 * drawer, each test on a fresh install. The first test goes from the portfolio's prompt to the
 * follow screen, follows one tag, confirms the answer, and returns to Home, where the portfolio
 * must then show that tag. The second test types a symbol into the tag list's search field and
 * checks the intent that opens the tapped tag's page.
 */
package com.torrador.newsapp.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.SubscribeTagActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;
import com.torrador.newsapp.activities.TagsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Following tags from the follow screen, and the drawer's tag list with its search. */
@RunWith(RobolectricTestRunner.class)
public class FollowTagsTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /**
     * From the portfolio's prompt the follow screen lists every tag by type; following one asks
     * first, then marks its row, and the portfolio shows the tag's quote once refreshed.
     */
    @Test
    public void followATagFromThePortfolio() {
        ActivityController<? extends Activity> home = AppHarness.home();
        View portfolio = TagScreens.portfolio(home.get());
        // Before following, the portfolio must not contain the tag, so seeing it at the end proves
        // the follow reached it.
        assertNull(AppHarness.findText(portfolio, "فولاد"));

        // The portfolio's prompt text is the way to the follow screen.
        AppHarness.clickText(portfolio, home.get().getString(R.string.you_not_auth));
        Activity follow = AppHarness.next("the follow screen").get();
        assertTrue(follow instanceof SubscribeTagActivity);
        AppHarness.see(follow, "فولاد");
        String list = AppHarness.text(follow);
        // The list must show the group label and the other tags, not only the one about to be
        // followed.
        assertTrue(list, list.contains("نماد") && list.contains("خودرو") && list.contains("شستا"));

        // Following returns the answer shown to the user, which must carry the success message
        // before it is confirmed.
        View answer = TagScreens.follow(follow, "فولاد");
        assertNotNull(AppHarness.findText(answer, follow.getString(R.string.tag_subscribe_success_message)));
        TagScreens.confirm();
        // After the follow the row no longer takes a tap, so the same tag can't be followed twice
        // from this screen.
        assertFalse("a followed tag's row takes no tap", AppHarness.row(AppHarness.root(follow), "فولاد").isClickable());

        follow.finish();
        // Returning to Home lets the portfolio refresh; the same view is then checked for the tag.
        AppHarness.backTo(home);
        AppHarness.see(portfolio, "فولاد");
    }

    /** The drawer's tag list narrows to the typed text and opens the tapped tag's page. */
    @Test
    public void tagListSearchOpensTheTagPage() {
        Activity home = AppHarness.home().get();
        Activity tags = AppHarness.fromDrawer(home, R.string.title_tag_list).get();
        assertTrue(tags instanceof TagsListActivity);
        View root = tags.getWindow().getDecorView();
        AppHarness.see(root, "خودرو");

        ((EditText) tags.findViewById(R.id.txt_tags_search)).setText("شستا");
        // Settling lets the typed text filter the list before the check.
        AppHarness.settle();
        // A tag that doesn't match the typed text must be gone from the list.
        assertNull(AppHarness.findText(root, "خودرو"));
        AppHarness.clickText(root, "سرمایه‌گذاری تأمین اجتماعی");

        Intent page = AppHarness.nextStartedIntent();
        assertEquals(TagDetailsActivity.class.getName(), page.getComponent().getClassName());
        // Both extras default to 0 when absent, so a missing extra fails here rather than passing.
        assertEquals(103, page.getIntExtra("TAG_ID", 0));
        assertEquals(1, page.getIntExtra("TAG_TYPE", 0));
    }
}
