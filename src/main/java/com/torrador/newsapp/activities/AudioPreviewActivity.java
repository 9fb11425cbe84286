package com.torrador.newsapp.activities;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.MediaController;

import androidx.lifecycle.Lifecycle;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.logging.trace.StackTraceLogger;

import java.io.IOException;

/**
 * Streams AUDIO_URL with a MediaController. Playback starts once prepared while the screen is
 * shown; the player is paused in onStop and released in onDestroy.
 */
public class AudioPreviewActivity extends BaseActivity {

    private String audioUrl;
    private MediaPlayer mediaPlayer;
    private MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_preview);

        if (getIntent().hasExtra("AUDIO_URL")) {
            this.audioUrl = getIntent().getStringExtra("AUDIO_URL");
        }

        this.mediaPlayer = new MediaPlayer();
        this.mediaController = new MediaController(AudioPreviewActivity.this);

        // setAudioAttributes exists from API 21. Older versions set the stream type directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build()
            );
        } else {
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                AudioPreviewActivity.this.mediaController.setMediaPlayer(new MediaController.MediaPlayerControl() {
                    @Override
                    public boolean canPause() {
                        return true;
                    }

                    @Override
                    public boolean canSeekBackward() {
                        return true;
                    }

                    @Override
                    public boolean canSeekForward() {
                        return true;
                    }

                    // Returning 0 here reports no audio session id and no buffering progress.
                    @Override
                    public int getAudioSessionId() {
                        return 0;
                    }

                    @Override
                    public int getBufferPercentage() {
                        return 0;
                    }

                    // Every player call is wrapped because the controller can still call in after
                    // onDestroy has released the player.
                    @Override
                    public int getCurrentPosition() {
                        try {
                            return AudioPreviewActivity.this.mediaPlayer.getCurrentPosition();
                        } catch (Throwable ignored) {}

                        return 0;
                    }

                    @Override
                    public int getDuration() {
                        try {
                            return AudioPreviewActivity.this.mediaPlayer.getDuration();
                        } catch (Throwable ignored) {}

                        return 0;
                    }

                    @Override
                    public boolean isPlaying() {
                        try {
                            return AudioPreviewActivity.this.mediaPlayer.isPlaying();
                        } catch (Throwable e) {
                            StackTraceLogger.logStackTrace(e);
                        }

                        return false;
                    }

                    @Override
                    public void pause() {
                        try {
                            AudioPreviewActivity.this.mediaPlayer.pause();
                        } catch (Throwable e) {
                            StackTraceLogger.logStackTrace(e);
                        }
                    }

                    @Override
                    public void seekTo(int pos) {
                        try {
                            AudioPreviewActivity.this.mediaPlayer.seekTo(pos);
                        } catch (Throwable e) {
                            StackTraceLogger.logStackTrace(e);
                        }
                    }

                    @Override
                    public void start() {
                        try {
                            AudioPreviewActivity.this.mediaPlayer.start();
                        } catch (Throwable e) {
                            StackTraceLogger.logStackTrace(e);
                        }
                    }
                });
                // The anchor is set only after prepare, so the controller is attached once there
                // is something to play.
                AudioPreviewActivity.this.mediaController.setAnchorView(findViewById(R.id.audioContainer));
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    mp.start();
                }
                // Posted to mainHandler so enabling and showing run after this callback returns.
                mainHandler.post(new Runnable() {
                    public void run() {
                        AudioPreviewActivity.this.mediaController.setEnabled(true);
                        AudioPreviewActivity.this.mediaController.show();
                    }
                });
            }
        });

        // An IOException is only logged. Nothing plays and the controller never gets a player.
        try {
            this.mediaPlayer.setDataSource(this.audioUrl);

            this.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            AppLogger.logWarning("Could not open file " + this.audioUrl + " for playback." + e);
        }

        // Logged whether or not the data source opened, with the URL passed for both trailing
        // arguments.
        AppAnalytics.logItemView(
                this,
                "NewsAudioFile",
                audioUrl,
                audioUrl
        );
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("AUDIO_URL")) {
            this.audioUrl = savedInstanceState.getString("AUDIO_URL");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved even when null, so the key is always present in the restored bundle.
        outState.putString("AUDIO_URL", this.audioUrl);
    }

    /**
     * The player is only paused here: it is created only in onCreate, so the controller can play
     * it again when the user comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            this.mediaPlayer.pause();
        } catch (Throwable ignored) {}

        try {
            this.mediaController.hide();
        } catch (Throwable ignored) {}
    }

    /**
     * Releases the player, whatever its state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            this.mediaPlayer.release();
        } catch (Throwable ignored) {}
    }

    /**
     * Any touch shows the controller. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.mediaController.show();

        return false;
    }
}
