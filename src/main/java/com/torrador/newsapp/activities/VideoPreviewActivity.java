/*
 * Plays one video, named by the VIDEO_URL extra, over a poster image named by POSTER_URL. onCreate
 * shows the poster and a loading view, loads the poster through Picasso and schedules playVideo
 * one second later. The replay button calls playVideo again after an error or the end of playback.
 * playVideo registers the listeners that swap between poster, spinner, video and replay button,
 * then hands the full URL to the VideoView; both URLs are saved with the instance state and
 * restored from it.
 */
package com.torrador.newsapp.activities;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class VideoPreviewActivity extends BaseActivity {

    private ImageView posterView;
    private View loadingView;
    private ImageView replayButton;
    private String posterUrl;
    private String videoUrl;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        // Each extra is read only when present; a missing one leaves its field null.
        if (getIntent().hasExtra("POSTER_URL")) {
            posterUrl = getIntent().getStringExtra("POSTER_URL");
        }

        if (getIntent().hasExtra("VIDEO_URL")) {
            videoUrl = getIntent().getStringExtra("VIDEO_URL");
        }

        posterView = findViewById(R.id.poster_view);
        loadingView = findViewById(R.id.loading_view);
        replayButton = findViewById(R.id.replay_button);
        videoView = findViewById(R.id.video_view);

        posterView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.GONE);
        videoView.setVisibility(View.INVISIBLE);

        Picasso picasso = Picasso.get();
        // With no poster URL the poster view is hidden rather than left empty; otherwise Picasso
        // shows default_img until the image loads.
        if (!StringUtils.isNullOrEmpty(posterUrl)) {
            RequestCreator creator = picasso.load(ApiClient.buildFullUrl(posterUrl));
            creator.placeholder(R.drawable.default_img);
            creator.into(posterView);
        } else {
            posterView.setVisibility(View.INVISIBLE);
        }

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo();
            }
        });
        // Start playback automatically after a short delay
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can fire after the screen has closed within that second, so it
                // checks first that the activity is alive.
                if (!isActivityAlive()) {
                    return;
                }

                playVideo();
            }
        }, 1000);
    }

    /**
     * Puts the views back into the loading state on every run, replays included, and registers
     * fresh listeners before setting the URI, which starts preparing the stream. A new
     * MediaController is anchored to the video view on each call.
     */
    private void playVideo() {
        posterView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        AppLogger.logWarning("videoUrl " + videoUrl);
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                AppLogger.logWarning("Video player onPrepared");
                // Poster and spinner stay up after prepare and are removed only once the player
                // renders the first video frame.
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            loadingView.setVisibility(View.GONE);
                            posterView.setVisibility(View.GONE);
                        }
                        // Returning false leaves the info event unconsumed.
                        return false;
                    }
                });
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppLogger.logWarning("onErrorPlaying video: what: " + what + ", extra: " + extra);
                replayButton.setVisibility(View.VISIBLE);
                posterView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                // Returning true marks the error as handled, so the VideoView shows no error
                // dialog of its own and the completion listener is not called. The replay button
                // is then the way to try again.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                AppLogger.logWarning("onCompletion video: MediaPlayer: " + mp);
                videoView.setVisibility(View.INVISIBLE);
                replayButton.setVisibility(View.VISIBLE);
                posterView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
            }
        });
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(ApiClient.buildFullUrl(videoUrl)));
        // The analytics event uses the video URL as both the item id and the title.
        String itemTitle = videoUrl;
        AppAnalytics.logItemView(this, "NewsVideoFile", videoUrl, itemTitle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the URLs written in onSaveInstanceState. A saved key replaces the value read
        // from the intent extras in onCreate.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("POSTER_URL")) {
                posterUrl = savedInstanceState.getString("POSTER_URL");
            }

            if (savedInstanceState.containsKey("VIDEO_URL")) {
                videoUrl = savedInstanceState.getString("VIDEO_URL");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The poster URL is saved only when non-empty, while the video URL is always written, even
        // when null.
        if (!StringUtils.isNullOrEmpty(posterUrl)) {
            outState.putString("POSTER_URL", posterUrl);
        }

        outState.putString("VIDEO_URL", videoUrl);
    }

    @Override
    public void onBackPressed() {
        // Stops playback before leaving so the stream does not keep playing while the activity
        // finishes; the poster is then shown in place of the video.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.setVisibility(View.INVISIBLE);
        }

        posterView.setVisibility(View.VISIBLE);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
