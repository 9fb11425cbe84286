/*
 * Checks that Home's "see all" link for trending tags opens the trending screen. That screen must
 * list its tags in order, most named in the news first. A tap on a tag must then start the tag's
 * detail page, with the tag's id and title passed as intent extras.
 */
package com.torrador.newsapp.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.TagDetailsActivity;
import com.torrador.newsapp.activities.TrendingTagsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The most watched tags. */
@RunWith(RobolectricTestRunner.class)
public class TrendingTagsTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    /** Home's "see all" lists the tags most named in the news, most first; a tap opens the tag's page. */
    @Test
    public void trendingTagsOpenTheirPages() {
        Activity home = AppHarness.home().get();
        AppHarness.click(home.findViewById(R.id.tvTrendingTagsViewMore));
        Activity trending = AppHarness.next("the most watched tags").get();
        assertTrue(trending instanceof TrendingTagsActivity);
        View list = trending.findViewById(R.id.tags_list);
        AppHarness.see(list, "شستا");

        String text = AppHarness.text(list);
        // Each title's position in the list's joined text shows the order. The failure message
        // carries that text.
        assertTrue(text, text.indexOf("فولاد") < text.indexOf("خودرو") && text.indexOf("خودرو") < text.indexOf("شستا"));
        AppHarness.clickText(list, "شستا");
        // The page is checked through the intent the tap started: its target class, the id 103
        // expected for شستا, and its title.
        Intent page = AppHarness.nextStartedIntent();
        assertEquals(TagDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(103, page.getIntExtra("TAG_ID", 0));
        assertEquals("شستا", page.getStringExtra("TAG_TITLE"));
    }
}
