/*
 * Checks three screens reached from Home's drawer: contact us, the sources list and the support
 * chat. Contact us is checked through the intents its entries start, the sources list through the
 * screen's whole text, and the chat through the user and session data it hands to CrispSupport,
 * read back by its static getters before and after a restart.
 */
package com.torrador.newsapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torrador.crisp.CrispSupport;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.ChatSupportActivity;
import com.torrador.newsapp.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Contact us, the sources list and the support chat, each opened from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Home's controller, from which each test opens its screen through the drawer.
     */
    private ActivityController<? extends Activity> home;

    @Before
    public void setUp() {
        AppHarness.freshInstall();
        home = AppHarness.home();
    }

    /** Contact us shows the version; its entries open the Telegram links and the chat. */
    @Test
    public void contactUsOpensItsLinks() {
        Activity contact = AppHarness.fromDrawer(home.get(), R.string.drawer_contact_us).get();
        // The version shows in Persian digits here, while the chat's session data carries it as
        // "1.1.7".
        assertNotNull(AppHarness.findText(contact.getWindow().getDecorView(), "Version ۱.۱.۷"));
        // Each pair is an entry's label and the address its ACTION_VIEW intent must carry; the
        // loop clicks each label and checks the next started intent.
        String[][] links = {
                {contact.getString(R.string.contact_telegram_channel), "https://t.me/exampleNewsChannel"},
                {contact.getString(R.string.contact_telegram_admin), "https://t.me/exampleNewsAdmin"},
                {contact.getString(R.string.contact_telegram_bot), "https://t.me/exampleNewsBot"},
        };
        for (String[] link : links) {
            AppHarness.clickText(contact.getWindow().getDecorView(), link[0]);
            Intent view = AppHarness.nextStartedIntent();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
        // The chat entry starts ChatSupportActivity rather than a link.
        AppHarness.clickText(contact.getWindow().getDecorView(), contact.getString(R.string.contact_chat_support));
        assertEquals(ChatSupportActivity.class.getName(), AppHarness.nextStartedIntent().getComponent().getClassName());
    }

    /** The sources screen lists its four entries under its title. */
    @Test
    public void sourcesListItsEntries() {
        Activity sources = AppHarness.fromDrawer(home.get(), R.string.sources_title).get();
        // The screen's text must be exactly the title and then four entries, each followed by a
        // newline, so any added or reordered text fails.
        assertEquals(sources.getString(R.string.sources_title) + "\n"
                        + sources.getString(R.string.sources_all) + "\n"
                        + sources.getString(R.string.sources_industries) + "\n"
                        + sources.getString(R.string.sources_industry_bodies) + "\n"
                        + sources.getString(R.string.sources_market_industries) + "\n",
                AppHarness.text(sources));
    }

    /**
     * The chat gets the signed-in user and the session's data; starting a new conversation resets
     * the session, which then gets them again.
     */
    @Test
    public void chatCarriesTheUserAndStartsAnew() {
        // SARA signs in first so the chat gets a user whose name and phone it can pass on.
        AppHarness.signInFromHome(home, AppHarness.SARA);
        Activity chat = AppHarness.fromDrawer(home.get(), R.string.contact_chat_support).get();
        // The user's hash id, kept to compare the session data with before and after the restart.
        String userHashId = UserSession.getInstance(chat).getUserModel().getUserHashId();
        assertEquals("سارا کاظمی", CrispSupport.CrispUser.getName());
        assertEquals(AppHarness.SARA, CrispSupport.CrispUser.getPhone());
        assertEquals(userHashId, CrispSupport.CrispSession.getSessionData().get("userHashId"));
        assertEquals("1.1.7", CrispSupport.CrispSession.getSessionData().get("versionName"));

        // What the conversation so far carried, beside the app's own data.
        CrispSupport.CrispSession.setSessionData("topic", "a question about alerts");
        // The refresh item asks to restart the chat; answering yes must drop the extra topic key
        // while the user hash id and name are set again.
        shadowOf(chat).clickMenuItem(R.id.action_refresh);
        View dialog = AppHarness.latestDialog().getWindow().getDecorView();
        assertTrue(AppHarness.text(dialog).contains(chat.getString(R.string.restart_chat_message)));
        AppHarness.clickText(dialog, chat.getString(R.string.yes));

        Map<String, String> session = CrispSupport.CrispSession.getSessionData();
        assertFalse(session.containsKey("topic"));
        assertEquals(userHashId, session.get("userHashId"));
        assertEquals("سارا کاظمی", CrispSupport.CrispUser.getName());
    }
}
