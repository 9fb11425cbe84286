/*
 * Drives the article page end to end under Robolectric, starting each test from a fresh install.
 * The article is reached either by tapping its row on Home (open) or by handing a
 * push-notification intent to the launch (fromLaunch with push), and shown then waits until the
 * details view is visible. open stores Home in the static field home, which
 * ArticleRulesTest.reopen later reads. Media tests step from the article into the preview
 * activities through next. The audio tests read AudioPreviewActivity's private mediaPlayer and
 * mediaController fields by reflection through field. Expected media addresses are built from the
 * newsapp.media.url system property.
 */
package com.torrador.newsapp.article;

import static com.torrador.newsapp.AppHarness.click;
import static com.torrador.newsapp.AppHarness.findText;
import static com.torrador.newsapp.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.AudioPreviewActivity;
import com.torrador.newsapp.activities.ImagePreviewActivity;
import com.torrador.newsapp.activities.NewsDetailsActivity;
import com.torrador.newsapp.activities.VideoPreviewActivity;
import com.torrador.newsapp.utils.notification.NotificationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.LocalTime;

/**
 * The article page's jobs, from the app's start: read an article, save it, like it, listen to it,
 * open its media and its gallery, share it, and open it from a notification (from a widget:
 * WidgetsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Before
    public void setUp() {
        // Every test begins from a fresh install, so saves and reactions start from the server's
        // counts (14 likes here).
        AppHarness.freshInstall();
        // Android's media framework: every stream the app opens plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Home, as the last open() left it. */
    static Activity home;

    /** From a fresh install to Home, where the user taps the article's row on the first tab. */
    static Activity open(String title) {
        // Overwrites the shared home field on every call; reopen in ArticleRulesTest relies on
        // this being the Home of the current test.
        home = AppHarness.home().get();
        View root = home.getWindow().getDecorView();
        // The title must be visible on Home before it is tapped.
        AppHarness.see(root, title);
        AppHarness.clickText(root, title);
        // The activity started by the tap must be the article, and the helper waits for it to be
        // shown.
        return shown(next("the article"));
    }

    /** Waits until the article page has its item on screen. */
    static Activity shown(Activity article) {
        // Any other activity fails, with the activity's name in the message.
        assertTrue(article.toString(), article instanceof NewsDetailsActivity);
        // The details view becomes VISIBLE only once the item is on screen, so this wait ends the
        // loading phase.
        waitFor("the article", () -> article.findViewById(R.id.activity_details).getVisibility() == View.VISIBLE);
        return article;
    }

    /**
     * Goes from a tap on a notification that names an article, through the screens a fresh install
     * passes, to the article.
     */
    static Activity fromLaunch(Intent intent) {
        AppHarness.home(intent);
        // Does not wait for the details, so a test expecting an error can use it; callers that
        // expect success wrap it in shown().
        return next("the article");
    }

    /** The push notification of an article, as the system hands it to the launcher activity. */
    static Intent push(String hashId, String title) {
        Intent intent = new Intent();
        intent.putExtra("at", "notify");
        // nt carries the value of the news-details notification type; rii holds the article's hash
        // id and rin its title, and at is set to "notify".
        intent.putExtra("nt", NotificationType.TYPE_NEWS_DETAILS.getValue());
        intent.putExtra("rii", hashId);
        intent.putExtra("rin", title);
        return intent;
    }

    static boolean showsBitmap(ImageView view) {
        // Returns true only when the drawable is a BitmapDrawable; another drawable type, or none,
        // returns false.
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /** The activity the app starts next, built as Android would. */
    static Activity next(String what) {
        // Returns the activity of the controller that AppHarness.next builds.
        return AppHarness.next(what).get();
    }

    @Test
    public void readsAnArticle() {
        Activity article = open("رشد سود فصلی فولاد مبارکه");
        View root = article.getWindow().getDecorView();

        assertNotNull(findText(root, "رشد سود فصلی فولاد مبارکه"));
        assertNotNull(findText(root, "سود خالص فولاد مبارکه در سه‌ماهه‌ی پاییز"));
        assertNotNull(findText(root, "۳۷٬۲۰۰"));
        assertNotNull(findText(root, "خبرگزاری بورس"));
        String date = ((TextView) article.findViewById(R.id.date)).getText().toString();
        // published 20 minutes before the server started: today, unless that was before midnight
        assertTrue(date, date.equals("امروز") || LocalTime.now().isBefore(LocalTime.of(0, 30)));
        // The time must be two digits, a colon and two digits, all in Persian numerals.
        assertTrue(((TextView) article.findViewById(R.id.time)).getText().toString().matches("[۰-۹]{2}:[۰-۹]{2}"));
        // The same thumbnail id is used by gallery pages (see pagesThroughAGallery), so the lookup
        // is limited to contentlayout.
        ImageView header = article.findViewById(R.id.contentlayout).findViewById(R.id.imgVideoThumbnail);
        // isShown also requires every ancestor to be visible, not only the image view itself.
        waitFor("the header image", () -> showsBitmap(header) && header.isShown());
    }

    @Test
    public void savesAnArticle() {
        Activity article = open("رشد سود فصلی فولاد مبارکه");
        TextView save = article.findViewById(R.id.favourite_textview);
        assertEquals(article.getString(R.string.add_to_favourites), save.getText().toString());

        click(article.findViewById(R.id.favourite_button));
        AppHarness.dialogWith(article.getString(R.string.added_to_favourites));
        // The label changes as soon as the dialog appears.
        assertEquals(article.getString(R.string.remove_from_favourites), save.getText().toString());
    }

    @Test
    public void likesAnArticle() {
        Activity article = open("رشد سود فصلی فولاد مبارکه");
        TextView likes = article.findViewById(R.id.count_like);
        // The page starts from the server's count of 14.
        assertEquals("۱۴", likes.getText().toString());

        click(article.findViewById(R.id.icon_like));
        waitFor("the new count", () -> likes.getText().toString().equals("۱۵"));
    }

    @Test
    public void listensToAnArticle() {
        Activity article = open("رشد سود فصلی فولاد مبارکه");
        TextView listen = article.findViewById(R.id.speech_textview);
        assertEquals(article.getString(R.string.listen_to_news), listen.getText().toString());

        click(article.findViewById(R.id.speech_button));
        // Playback has started once the label reads "stop listening".
        waitFor("the spoken news", () -> listen.getText().toString().equals(article.getString(R.string.stop_listening_news)));

        click(article.findViewById(R.id.speech_button));
        // Stopping takes effect on the click itself, so the label is checked without waiting.
        assertEquals(article.getString(R.string.listen_to_news), listen.getText().toString());
    }

    @Test
    public void opensTheArticlesMedia() {
        Activity article = open("رشد سود فصلی فولاد مبارکه");
        View root = article.getWindow().getDecorView();

        // The chart image in the body, above its caption.
        View caption = findText(root, "نمودار سود فصلی");
        // The chart's image is the view just before its caption in the same parent.
        click(previousSibling(caption));
        Activity image = next("the image preview");
        assertTrue(image instanceof ImagePreviewActivity);
        ImageView photo = image.findViewById(R.id.photo_view);
        // The full image counts as loaded only when the bitmap is shown and the progress bar is
        // GONE.
        waitFor("the full image", () -> showsBitmap(photo)
                && image.findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        // The video's thumbnail sits just before its caption in the same way.
        click(previousSibling(findText(root, "گفت‌وگو با مدیرعامل")));
        Activity video = next("the video preview");
        assertTrue(video instanceof VideoPreviewActivity);
        waitFor("the poster", () -> showsBitmap((ImageView) video.findViewById(R.id.poster_view)));
        VideoView player = video.findViewById(R.id.video_view);
        waitFor("the video", () -> player.getVisibility() == View.VISIBLE);
        // The player is given the mp4 address built from the media property.
        assertEquals(mediaUrl("/media/news/n-1001.mp4"), shadowOf(player).getVideoURIString());

        // The audio row's play icon.
        View audioRow = (View) findText(root, "فایل صوتی گفت‌وگو").getParent().getParent();
        // The audio row is two levels above its title text, and its play icon is looked up inside
        // that row.
        click(audioRow.findViewById(R.id.attachment_icon));
        Activity audio = next("the audio preview");
        assertTrue(audio instanceof AudioPreviewActivity);
        // The preview gets its address through the AUDIO_URL extra.
        assertEquals(mediaUrl("/media/news/n-1001-interview.mp3"), audio.getIntent().getStringExtra("AUDIO_URL"));
        waitFor("the audio to play", () -> playing(audio));
    }

    @Test
    public void playsTheAudioAgainAfterComingBack() {
        Activity article = open("رشد سود فصلی فولاد مبارکه");
        View audioRow = (View) findText(article.getWindow().getDecorView(), "فایل صوتی گفت‌وگو").getParent().getParent();
        click(audioRow.findViewById(R.id.attachment_icon));
        // Keeps the controller rather than only the activity, so the lifecycle can be driven
        // below.
        ActivityController<? extends Activity> audio = AppHarness.next("the audio preview");
        waitFor("the audio to play", () -> playing(audio.get()));
        // a released player refuses calls, as on a device
        shadowOf((android.media.MediaPlayer) field(audio.get(), "mediaPlayer"))
                .setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // to another app and back, then the controller's play button
        audio.pause().stop().restart().start().resume();
        // The controller is read again from the activity after the restart.
        View controller = (View) field(audio.get(), "mediaController");
        // The play/pause button inside Android's MediaController carries the framework id "pause",
        // looked up through the system resources.
        click(controller.findViewById(android.content.res.Resources.getSystem().getIdentifier("pause", "id", "android")));
        // This passes only if the player accepts play after the stop and restart, because EMULATE
        // was set on it above.
        waitFor("the audio to play again", () -> playing(audio.get()));
    }

    @Test
    public void pagesThroughAGallery() {
        // The gallery article is opened from a push intent and waited for until shown.
        Activity article = shown(fromLaunch(push("n-1004", "ثبات نرخ ارز در بازار آزاد")));
        ViewPager gallery = article.findViewById(R.id.vpGallery);
        // The gallery holds three items.
        assertEquals(3, gallery.getAdapter().getCount());
        ImageView first = gallery.getChildAt(0).findViewById(R.id.imgVideoThumbnail);
        // The first page's thumbnail must be shown as a bitmap.
        waitFor("the first picture", () -> showsBitmap(first) && first.isShown());

        gallery.setCurrentItem(2);
        // Lets the pager lay out and bind the third page before its text is searched.
        AppHarness.settle();
        // The third page is an audio item, found by its duration text.
        View page = findText(gallery, "مدت: ۴۰ ثانیه");
        assertNotNull(AppHarness.text(gallery), page);
        // Tapping two levels above the duration text opens the audio preview.
        click((View) page.getParent().getParent());
        Activity audio = next("the audio preview");
        assertEquals(mediaUrl("/media/news/n-1004-3.mp3"), audio.getIntent().getStringExtra("AUDIO_URL"));
    }

    @Test
    public void sharesAnArticleWithItsPicture() {
        Activity article = open("رشد سود فصلی فولاد مبارکه");
        click(article.findViewById(R.id.action_share));

        Intent chooser = AppHarness.started("the share sheet");
        // The share goes through a chooser, which wraps the actual send intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the title on its own line and carries the lead sentence.
        assertTrue(text, text.startsWith("رشد سود فصلی فولاد مبارکه\n"));
        assertTrue(text, text.contains("سود خالص فولاد مبارکه در سه‌ماهه‌ی پاییز"));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared through a content URI from the app's file provider.
        assertEquals("com.torrador.fileprovider", picture.getAuthority());
        // The picture is written into the cache directory before sharing, and the file must not be
        // empty.
        assertTrue(new File(article.getCacheDir(), "images/shared_image.jpeg").length() > 0);
    }

    static View previousSibling(View view) {
        android.view.ViewGroup parent = (android.view.ViewGroup) view.getParent();
        // When the view is the first child, the index is -1 and getChildAt returns null.
        return parent.getChildAt(parent.indexOfChild(view) - 1);
    }

    static String mediaUrl(String path) {
        // If the property is unset, getProperty returns null and the result starts with "null".
        return System.getProperty("newsapp.media.url") + path;
    }

    static boolean playing(Activity audio) {
        // Reads the activity's private player by reflection and asks whether it is playing.
        return ((android.media.MediaPlayer) field(audio, "mediaPlayer")).isPlaying();
    }

    static Object field(Activity audio, String name) {
        try {
            // Looks the field up on AudioPreviewActivity itself, so only fields declared there can
            // be read.
            java.lang.reflect.Field f = AudioPreviewActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(audio);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }
}
