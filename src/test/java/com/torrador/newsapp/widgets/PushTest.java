package com.torrador.newsapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.SourceDetailsActivity;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.api.request.DeviceInfo;
import com.torrador.newsapp.session.DeviceRegistrar;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.torrador.newsapp.utils.notification.NotificationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The device's registration with its push token, and a push notification's tap. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    static String deviceId() {
        return DeviceRegistrar.getInstance(AppHarness.app()).getDeviceRequest().getDeviceId();
    }

    /** The push token the push service gave this device. */
    static String pushToken() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    /**
     * The app is opened again, in a new process, an hour after it last saved the device: as the
     * app reads the wall clock, which can't be moved here, the saved device is dated back instead.
     */
    static void relaunchAnHourLater() {
        AppHarness.settle();
        AppHarness.newProcess();
        Context app = AppHarness.app();
        JsonObject saved = GsonHelper.getGson().toJsonTree(AppPreferences.getInstance().getDeviceInfo(app)).getAsJsonObject();
        saved.addProperty("lut", saved.get("lut").getAsLong() - TimeUnit.HOURS.toMillis(1) - 1);
        AppPreferences.getInstance().setDeviceInfo(app, GsonHelper.getGson().fromJson(saved, DeviceInfo.class));
        AppHarness.home();
        AppHarness.settle();
    }

    /** The server keeps the device with the push token it has on the device. */
    @Test
    public void theServerKeepsTheDeviceWithItsPushToken() {
        AppHarness.home();
        AppHarness.settle();
        AppHarness.newProcess();
        AppHarness.home();
        assertEquals(pushToken(), AppHarness.server().pushToken(deviceId()));
    }

    /** The device is updated with a new push token, and not when its token stays the same. */
    @Test
    public void pushTokenIsSentAgainOnlyWhenItChanges() {
        AppHarness.home();
        String device = deviceId();
        String token = pushToken();

        relaunchAnHourLater();
        assertEquals(Collections.emptyList(), AppHarness.server().pushTokenUpdates(device));

        // The push service renews the token: the stand-in makes a new one once its saved one is gone.
        AppHarness.app().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).edit().clear().commit();
        relaunchAnHourLater();
        String renewed = pushToken();
        assertNotEquals(token, renewed);
        AppHarness.waitFor("the new token", () -> AppHarness.server().pushTokenUpdates(device).equals(Collections.singletonList(renewed)));
        assertEquals(renewed, AppHarness.server().pushToken(device));
    }

    /** A tapped notification of a news source (a type without an action) opens the source. */
    @Test
    public void aNotificationOpensItsScreen() {
        AppHarness.home();
        AppHarness.newProcess();
        Intent push = new Intent();
        push.putExtra("nt", NotificationType.TYPE_NEWS_SOURCE_NEWS.getValue());
        push.putExtra("rii", "src-eghtesad");
        push.putExtra("rin", "اقتصاد امروز");
        AppHarness.home(push);

        Activity source = AppHarness.next("the source").get();
        assertTrue(source.toString(), source instanceof SourceDetailsActivity);
        assertEquals("اقتصاد امروز", ((TextView) source.findViewById(R.id.toolbar_title)).getText().toString());
        AppHarness.see(source, "افت قیمت سهام خودروسازان");
    }
}
