/*
 * Plays a product preview video in full screen over a poster image. onCreate loads the poster, or
 * shows black when there is no poster URL, and about one second later calls playVideo. playVideo
 * resets the overlays, registers the player listeners and sets the video URI. The poster and
 * progress view stay visible until the first frame is drawn. An error or the end of playback hides
 * the video and shows the replay button, and the replay button calls playVideo again.
 */
package com.torrador.newsapp.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ShopProductVideoPreviewActivity extends BaseActivity {

  private VideoView videoView;

  private String posterUrl;

  private ImageView posterImage;

  private View progressView;
  private ImageView replayButton;

  private String videoUrl;

  /**
   * Safe to call more than once for replay: each call puts the overlays back to their loading
   * state and registers new listeners and a new MediaController. The URI is set last, so the
   * listeners are in place before the video starts loading.
   */
  private void playVideo() {
    posterImage.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.VISIBLE);
    replayButton.setVisibility(View.GONE);
    videoView.setVisibility(View.VISIBLE);
    MediaController mediaController = new MediaController(this);
    mediaController.setAnchorView(videoView);
    AppLogger.logWarning("videoUrl " + videoUrl);
    videoView.setVisibility(View.VISIBLE);
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mediaPlayer) {
        AppLogger.logWarning("Video player onPrepared");
        // The poster and progress stay up until the player reports that the first video frame
        // is rendered. This keeps the poster covering the view until frames are shown.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
          @Override
          public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
              progressView.setVisibility(View.GONE);
              posterImage.setVisibility(View.GONE);
            }
            return false;
          }
        });
        // Playback begins only after the player has prepared the stream.
        videoView.start();
      }
    });
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AppLogger.logWarning("onErrorPlaying video: what: " + what + ", extra: " + extra);
        replayButton.setVisibility(View.VISIBLE);
        posterImage.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        videoView.setVisibility(View.INVISIBLE);
        // Returning true marks the error as handled, so the player does not also report completion
        // for it.
        return true;
      }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mediaPlayer) {
        AppLogger.logWarning("onCompletion video: MediaPlayer: " + mediaPlayer);
        videoView.setVisibility(View.INVISIBLE);
        replayButton.setVisibility(View.VISIBLE);
        posterImage.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
      }
    });
    videoView.setMediaController(mediaController);

    videoView.setVideoURI(Uri.parse(ApiClient.buildFullUrl(videoUrl)));
  }

  @Override
  public void onBackPressed() {
    if (videoView != null) {
      if (videoView.isPlaying()) {
        // Stops the player only if it is still playing, and shows the poster again so it covers
        // the view while the screen closes.
        videoView.stopPlayback();
        videoView.setVisibility(View.INVISIBLE);
      }
    }
    posterImage.setVisibility(View.VISIBLE);
    super.onBackPressed();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shop_product_video_preview);

    // Handle the intent data
    if (getIntent().hasExtra("POSTER_URL")) {
      posterUrl = getIntent().getStringExtra("POSTER_URL");
    }
    if (getIntent().hasExtra("VIDEO_URL")) {
      videoUrl = getIntent().getStringExtra("VIDEO_URL");
    }

    posterImage = findViewById(R.id.activity_shop_product_video_preview_poster_imageView);

    progressView = findViewById(R.id.activity_shop_product_video_preview_progress);
    replayButton = findViewById(R.id.activity_shop_product_video_preview_replayButton);
    videoView = findViewById(R.id.activity_shop_product_video_preview_videoView);

    posterImage.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.VISIBLE);
    replayButton.setVisibility(View.GONE);
    videoView.setVisibility(View.INVISIBLE);

    Picasso picasso = Picasso.get();
    // A non-empty poster path is turned into a full URL and loaded with a placeholder; a null or
    // empty path gives a plain black poster.
    if (!com.torrador.newsapp.common.StringUtils.isNullOrEmpty(posterUrl)) {
      RequestCreator requestCreator = picasso.load(ApiClient.buildFullUrl(posterUrl));
      requestCreator.placeholder(R.drawable.ic_placeholder);
      requestCreator.into(posterImage);
    } else {
      // use black background
      posterImage.setImageDrawable(new ColorDrawable(Color.BLACK));
    }

    replayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        playVideo();
      }
    });

    // Playback starts after 1000 ms; the check skips it if the activity has gone in that time.
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!isActivityAlive()) return;
        playVideo();
      }
    }, 1000L);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // The restored URLs only affect playVideo, which runs later from the delayed post or the
    // replay button; the poster was already loaded from the intent in onCreate.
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
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The poster URL is saved only when non-empty. The video URL is always written, even when
    // null, so restoring then sets videoUrl to null.
    if (!com.torrador.newsapp.common.StringUtils.isNullOrEmpty(posterUrl))
      outState.putString("POSTER_URL", posterUrl);
    outState.putString("VIDEO_URL", videoUrl);
  }
}
