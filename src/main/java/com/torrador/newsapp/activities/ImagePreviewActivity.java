/*
 * Shows one image full screen in a zoomable photo view. The URL comes from the intent, is expanded
 * to a full address, and is loaded by Picasso into a target built around the photo view and the
 * progress bar. The URL is also saved to and read from instance state under the same key as the
 * intent extra.
 */
package com.torrador.newsapp.activities;

import android.os.Bundle;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.torrador.newsapp.R;
import com.torrador.newsapp.image.ImageViewProgressTarget;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImagePreviewActivity extends BaseActivity {

    private PhotoView photoView;
    private View progressView;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set content view
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        if (getIntent().hasExtra("IMAGE_URL"))
            imageUrl = getIntent().getStringExtra("IMAGE_URL");

        AppLogger.logWarning("imageUrl "+imageUrl);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        progressView = findViewById(R.id.progress_bar);
        // The target is given both views, and the request is delivered into it rather than
        // straight into the photo view.
        ImageViewProgressTarget imageViewProgressTarget = new ImageViewProgressTarget(photoView, progressView);
        // Picasso holds targets only weakly; the view's tag keeps this one until the load ends.
        photoView.setTag(imageViewProgressTarget);
        RequestCreator requestCreator = Picasso.get().load(ApiClient.buildFullUrl(imageUrl));
        requestCreator.placeholder(R.drawable.default_image_background);
        requestCreator.into(imageViewProgressTarget);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the URL back under the key that onSaveInstanceState writes.
        if (savedInstanceState != null && savedInstanceState.containsKey("IMAGE_URL"))
            imageUrl = savedInstanceState.getString("IMAGE_URL");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URL is written even when it is null, so the key is present after every save.
        outState.putString("IMAGE_URL", imageUrl);
    }
}
