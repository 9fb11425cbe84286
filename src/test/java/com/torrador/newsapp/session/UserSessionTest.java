package com.torrador.newsapp.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.market.dto.UserProfile;
import com.torrador.newsapp.realm.model.CachedNewsDetail;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

/** The signed-in user goes through the Realm stand-in: stored, read back, replaced by key. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    private static UserProfile profile(String json) {
        return GsonHelper.getGson().fromJson(json, UserProfile.class);
    }

    @Test
    public void storesReadsAndReplacesTheUser() {
        UserSession session = UserSession.getInstance(AppHarness.app());
        session.updateUser(profile("{\"uhi\":\"h1\",\"u\":\"u1\",\"fn\":\"Sara\",\"t\":\"tok1\",\"uli\":1}"));
        AppHarness.settle();
        assertEquals("Sara", session.getUserModel().getFirstName());
        assertEquals("h1", session.getUserHashId());

        session.updateUser(profile("{\"uhi\":\"h1\",\"u\":\"u1\",\"fn\":\"Sara B\",\"t\":\"tok2\",\"uli\":2}"));
        AppHarness.settle();
        assertEquals("Sara B", session.getUserModel().getFirstName());
        assertEquals(2, session.getUserModel().getUserLevelId());
        // One row per hash id: the second write replaced the first.
        assertEquals(1, Realm.getDefaultInstance().where(CachedNewsDetail.class).equalTo("userHashId", "h1").findAll().size());

        session.updateUser(null);
        AppHarness.settle();
        assertNull(session.getUserModel());
        assertNotNull(Realm.getDefaultInstance().where(CachedNewsDetail.class).equalTo("userHashId", "h1").findFirst());
    }
}
