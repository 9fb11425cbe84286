package com.torrador.newsapp.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.logging.trace.StackTraceLogger;
import com.torrador.newsapp.net.ApiClient;

import java.io.IOException;

/**
 * Alert screen: shows the title and message and plays EXTRA_SOUND_URL, or the system tone if there
 * is none. Dismiss opens TagDetailsActivity with the tag extras.
 */
public class AlertAlarmActivity extends BaseActivity {

    /**
     * These keys also name the saved-state entries and the extras sent to TagDetailsActivity.
     */
    public static String EXTRA_TITLE = "TITLE";
    public static String EXTRA_MESSAGE = "MESSAGE";
    public static String EXTRA_SOUND_URL = "SOUND_URL";
    public static String EXTRA_TAG_ID = "TAG_ID";
    public static String EXTRA_TAG_TYPE = "TAG_TYPE";
    public static String EXTRA_TAG_TITLE = "TAG_TITLE";
    private String title;
    private String message;
    private String soundUrl = null;
    private Ringtone ringtone;
    private MediaPlayer mediaPlayer;
    private Integer tagId;
    private Integer tagType;
    private String tagTitle;

    private void stopRingtone(){
        if (this.ringtone != null && this.ringtone.isPlaying()) {
            this.ringtone.stop();
        }
    }

    /**
     * The field is set to null even when stop or release throws, so a later call skips this
     * player.
     */
    private void stopMediaPlayer() {
        if (this.mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Throwable e) {
                StackTraceLogger.logStackTrace(e);
            }
            try {
                mediaPlayer.release();
            } catch (Throwable e) {
                StackTraceLogger.logStackTrace(e);
            }

            mediaPlayer = null;
        }
    }

    /**
     * Falls back from alarm to ringtone to notification when a default URI is missing. Looping
     * exists only from API 28, so on older versions the tone plays once.
     */
    private void playRingtone(){
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }

        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        this.ringtone = RingtoneManager.getRingtone(this, ringtoneUri);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.ringtone.setLooping(true);
        }

        this.ringtone.play();
    }

    /**
     * Any previous player is stopped and released before a new one is created, so only one player
     * holds audio resources.
     */
    private void prepareMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Throwable e) {
                StackTraceLogger.logStackTrace(e);
            }
        }

        this.mediaPlayer = new MediaPlayer();

        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                AppLogger.logWarning("Mediaplayer on prepared");

                // Prepare is asynchronous, and onPause may have cleared the field meanwhile. Start
                // only if isActive() and a player is still set.
                if (isActivityAlive() && AlertAlarmActivity.this.mediaPlayer != null) {
                    AlertAlarmActivity.this.mediaPlayer.start();
                }
            }
        });
        //set the looping to true;
        this.mediaPlayer.setLooping(true);
        //set the on completion listener
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (AlertAlarmActivity.this.mediaPlayer != null) {
                    AlertAlarmActivity.this.mediaPlayer.seekTo(0);
                }
            }
        });
        //set the error listener
        this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // On an error the screen switches to the system tone and drops the field, so later
                // stop calls skip this player.
                AppLogger.logWarning("Mediaplayer on error");

                playRingtone();
                mediaPlayer.release();
                AlertAlarmActivity.this.mediaPlayer = null;
                return false;
            }
        });
        try {
            // Set the data source.
            mediaPlayer.setDataSource(ApiClient.buildFullUrl(soundUrl));
            // Prepare the player
            mediaPlayer.prepareAsync(); // might take long for buffering.
        } catch (IOException e) {
            AppLogger.logWarning("Could not open file " + soundUrl + " for playback." + e);
            // fall back to the default ringtone
            playRingtone();

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alert_alarm);

        // Each field is read only when its extra is present. tagId and tagType stay null without
        // it, and -1 comes back only for a present value that is not an int.
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            this.title = getIntent().getStringExtra(EXTRA_TITLE);
        }

        if (getIntent().hasExtra(EXTRA_MESSAGE)) {
            this.message = getIntent().getStringExtra(EXTRA_MESSAGE);
        }

        if (getIntent().hasExtra(EXTRA_SOUND_URL)) {
            this.soundUrl = getIntent().getStringExtra(EXTRA_SOUND_URL);
        }

        if (getIntent().hasExtra(EXTRA_TAG_ID)) {
            this.tagId = getIntent().getIntExtra(EXTRA_TAG_ID, -1);
        }

        if (getIntent().hasExtra(EXTRA_TAG_TYPE)) {
            this.tagType = getIntent().getIntExtra(EXTRA_TAG_TYPE, -1);
        }

        if (getIntent().hasExtra(EXTRA_TAG_TITLE)) {
            this.tagTitle = getIntent().getStringExtra(EXTRA_TAG_TITLE);
        }

        TextView titleTv = findViewById(R.id.titleTv);
        TextView messageTv = findViewById(R.id.messageTv);
        Button btnDismiss = findViewById(R.id.btnDismiss);
        Typeface defaultTypeFace = TypefaceUtils.getDefaultTypeface(this);

        titleTv.setTypeface(defaultTypeFace);
        messageTv.setTypeface(defaultTypeFace);
        btnDismiss.setTypeface(defaultTypeFace);

        if (this.title != null){
            titleTv.setText(this.title);
        }

        if (this.message != null) {
            messageTv.setText(this.message);
        }

        // A null or empty URL goes straight to the system tone.
        if (!StringUtils.isNullOrEmpty(this.soundUrl)) {
            this.prepareMediaPlayer();
        } else {
            this.playRingtone();
        }

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound stops before finishing so it doesn't keep playing behind the next screen.
                if (ringtone != null && ringtone.isPlaying()) {
                    ringtone.stop();
                }

                if (mediaPlayer != null) {
                    stopMediaPlayer();
                }

                AlertAlarmActivity.this.finish();

                Intent intent = new Intent(AlertAlarmActivity.this, TagDetailsActivity.class);

                if (tagId != null) {
                    intent.putExtra(EXTRA_TAG_ID, tagId);
                }
                if (tagType != null) {
                    intent.putExtra(EXTRA_TAG_TYPE, tagType);
                }

                if (tagTitle != null) {
                    intent.putExtra(EXTRA_TAG_TITLE, tagTitle);
                }

                AlertAlarmActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.ringtone = null;
        this.mediaPlayer = null;
    }

    /**
     * Sound stops whenever the screen leaves the foreground, not only on dismiss.
     */
    @Override
    protected void onPause() {
        super.onPause();

        this.stopRingtone();
        this.stopMediaPlayer();
    }

    /**
     * Runs after onCreate. Restored values replace the fields, but the sound already chosen in
     * onCreate is not chosen again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.restoreState(savedInstanceState);
    }

    /**
     * Only non-null fields are saved, so restoreState leaves the missing ones as they are.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (this.title != null) {
            outState.putString(EXTRA_TITLE, this.title);
        }

        if (this.message != null) {
            outState.putString(EXTRA_MESSAGE, this.message);
        }

        if (this.soundUrl != null) {
            outState.putString(EXTRA_SOUND_URL, this.soundUrl);
        }

        if (this.tagId != null) {
            outState.putInt(EXTRA_TAG_ID, this.tagId);
        }

        if (this.tagType != null) {
            outState.putInt(EXTRA_TAG_TYPE, this.tagType);
        }

        if (this.tagTitle != null) {
            outState.putString(EXTRA_TAG_TITLE, this.tagTitle);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_TITLE)) {
                this.title = savedInstanceState.getString(EXTRA_TITLE);
            }

            if (savedInstanceState.containsKey(EXTRA_MESSAGE)) {
                this.message = savedInstanceState.getString(EXTRA_MESSAGE);
            }

            if (savedInstanceState.containsKey(EXTRA_SOUND_URL)) {
                this.soundUrl = savedInstanceState.getString(EXTRA_SOUND_URL);
            }

            if (savedInstanceState.containsKey(EXTRA_TAG_ID)) {
                this.tagId = savedInstanceState.getInt(EXTRA_TAG_ID);
            }

            if (savedInstanceState.containsKey(EXTRA_TAG_TYPE)) {
                this.tagType = savedInstanceState.getInt(EXTRA_TAG_TYPE);
            }

            if (savedInstanceState.containsKey(EXTRA_TAG_TITLE)) {
                this.tagTitle = savedInstanceState.getString(EXTRA_TAG_TITLE);
            }
        }
    }
}
