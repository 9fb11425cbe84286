package com.torrador.newsapp.alerts;

import static com.torrador.newsapp.AppHarness.see;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.AlertAlarmActivity;
import com.torrador.newsapp.activities.HomeActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** An alert's notification opens the alarm, which sounds until dismissed. */
@RunWith(RobolectricTestRunner.class)
public class AlertAlarmTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    @Test
    public void theNotificationSoundsTheAlarmAndDismissOpensTheTag() {
        // The user leaves Home, and opens the app again another day; later the alert fires.
        AppHarness.home().get().onBackPressed();
        AppHarness.newProcess();
        assertTrue(AppHarness.launchThroughDialogs(null).get() instanceof HomeActivity);
        // The host plays no audio: the sound on the stand-in's media host is made known to the
        // player's shadow, so a wrong address fails as an unknown source would.
        String sound = System.getProperty("newsapp.media.url") + "/media/alerts/alarm.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // A tap on the alert's notification opens the app with the push's extras.
        Intent tap = new Intent(Intent.ACTION_MAIN)
                .putExtra("at", "notify").putExtra("nt", 1)
                .putExtra("rii", "101").putExtra("rit", "1").putExtra("rin", "فولاد")
                .putExtra("t", "هشدار فولاد").putExtra("m", "قیمت پایانی از ۵۰۰۰ گذشت.")
                .putExtra("asu", "/media/alerts/alarm.mp3");
        Activity home = AppHarness.launchThroughDialogs(tap).get();
        assertTrue(home.getClass().getName(), home instanceof HomeActivity);
        Activity alarm = AppHarness.next("the alarm").get();
        assertTrue(alarm instanceof AlertAlarmActivity);
        see(alarm, "هشدار فولاد");
        see(alarm, "قیمت پایانی از ۵۰۰۰ گذشت.");
        AppHarness.waitFor("the sound", () -> players.size() == 1 && players.get(0).isPlaying());

        AppHarness.click(alarm.findViewById(R.id.btnDismiss));
        assertFalse(players.get(0).isPlaying());
        Activity tagPage = AppHarness.next("the tag page").get();
        assertTrue(tagPage instanceof TagDetailsActivity);
        see(tagPage, "فولاد مبارکه اصفهان");
    }

    @Test
    public void aSoundThatBreaksOffLeavesTheAlarmOpen() {
        // The alert's sound stops with an error half a second in, as a dropped connection does.
        String sound = System.getProperty("newsapp.media.url") + "/media/alerts/alarm.mp3";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), info);
        // The phone's own alarm tone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Intent extras = new Intent()
                .putExtra(AlertAlarmActivity.EXTRA_TITLE, "هشدار فولاد")
                .putExtra(AlertAlarmActivity.EXTRA_SOUND_URL, "/media/alerts/alarm.mp3")
                .putExtra(AlertAlarmActivity.EXTRA_TAG_ID, 101)
                .putExtra(AlertAlarmActivity.EXTRA_TAG_TYPE, 1);
        Activity alarm = AppHarness.start(AlertAlarmActivity.class, extras).get();
        AppHarness.waitFor("the sound", () -> players.size() == 1 && players.get(0).isPlaying());
        AppHarness.settle();

        see(alarm, "هشدار فولاد");
        AppHarness.click(alarm.findViewById(R.id.btnDismiss));
        assertTrue(AppHarness.next("the tag page").get() instanceof TagDetailsActivity);
    }
}
