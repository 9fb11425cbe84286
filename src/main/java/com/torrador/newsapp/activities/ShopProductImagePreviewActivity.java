/*
 * Shows product images full screen from a URL array passed in the intent, starting at a given
 * index. A touch listener turns quick horizontal swipes into calls to showNextImage or
 * showPreviousImage. Each of these steps currentIndex, plays a slide-out animation, loads the new
 * URL with Picasso and then plays a slide-in animation. loadingLayout shows progress while an
 * image loads, and on failure it shows an error whose retry reloads the current index through
 * loadCurrentImage. The URL array and both indexes are saved to and restored from the instance
 * state bundle.
 */
package com.torrador.newsapp.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.net.ApiClient;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ShopProductImagePreviewActivity extends BaseActivity {

    /**
     * Progress and error overlay; while it shows either one, swipes on the image are ignored.
     */
    private PishroidLoadAndErrorLayout loadingLayout;

    private ImageView imageView;

    /**
     * Holds URLs that ApiClient.buildFullUrl turns into full URLs at load time.
     */
    private String[] imageUrls;

    /**
     * Index of the image on screen. initialIndex keeps the index the screen opened with, so that
     * onBackPressed can tell whether the user moved to another image.
     */
    private int currentIndex;
    private int initialIndex;

    /**
     * Does nothing at the last index. Otherwise the index advances before the load starts, so
     * after a failed load the retry reloads the new image through loadCurrentImage, without
     * animation.
     */
    private void showNextImage() {

        if (currentIndex < imageUrls.length - 1) {

            currentIndex += 1;

            final String url = imageUrls[currentIndex];
            loadingLayout.showProgress( );
            final Animation in, out;
            in = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
            out = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
            // The image is swapped only when the first animation ends. The view is then hidden and
            // loaded with no placeholder, so nothing shows while the request runs.
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    imageView.setVisibility(View.INVISIBLE);
                    RequestCreator picassoRequest = Picasso.get().load(ApiClient.buildFullUrl(url));
                    picassoRequest.noPlaceholder( );
                    picassoRequest.into(imageView, new Callback( ) {
                        @Override
                        public void onSuccess() {
                            //animation start only after image load done
                            imageView.setVisibility(View.VISIBLE);
                            loadingLayout.hideProgress( );
                            loadingLayout.hideError( );
                            out.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            // The second animation plays on the image that is now visible; its
                            // listener does nothing.
                            imageView.startAnimation(out);
                        }

                        @Override
                        public void onError(Exception e) {
                            loadingLayout.hideProgress( );
                            // On failure the progress indicator is replaced by a network error,
                            // and clicking it retries the current index.
                            loadingLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR, new View.OnClickListener( ) {
                                @Override
                                public void onClick(View v) {
                                    loadCurrentImage( );
                                }
                            });
                        }
                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageView.startAnimation(in);

        }
    }

    /**
     * Mirrors showNextImage: it does nothing at index 0, and otherwise steps back and plays the
     * right-hand slide animations around the load.
     */
    private void showPreviousImage() {

        if (currentIndex > 0) {
            currentIndex -= 1;
            final String url = imageUrls[currentIndex];

            loadingLayout.showProgress( );

            final Animation in, out;
            in = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
            out = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    imageView.setVisibility(View.INVISIBLE);

                    RequestCreator picassoRequest = Picasso.get().load(ApiClient.buildFullUrl(url));
                    picassoRequest.noPlaceholder( );
                    picassoRequest.into(imageView, new Callback( ) {
                        @Override
                        public void onSuccess() {

                            imageView.setVisibility(View.VISIBLE);
                            loadingLayout.hideProgress( );
                            loadingLayout.hideError( );
                            out.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            imageView.startAnimation(out);

                        }

                        @Override
                        public void onError(Exception e) {
                            loadingLayout.hideProgress( );
                            loadingLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR, new View.OnClickListener( ) {
                                @Override
                                public void onClick(View v) {
                                    loadCurrentImage( );
                                }
                            });
                        }
                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageView.startAnimation(in);
        }

    }

    /**
     * Loads imageUrls[currentIndex] directly, with a placeholder drawable and no animation. It is
     * used on start, after state restore and by every retry button. Clearing the error first lets
     * a retry show progress instead of the old error.
     */
    private void loadCurrentImage() {
        loadingLayout.hideError( );
        loadingLayout.showProgress( );
        RequestCreator picassoRequest = Picasso.get().load(ApiClient.buildFullUrl(imageUrls[currentIndex]));
        picassoRequest.placeholder(R.drawable.keras_png_wp);
        picassoRequest.into(imageView, new Callback( ) {
            @Override
            public void onSuccess() {
                imageView.setVisibility(View.VISIBLE);
                loadingLayout.hideProgress( );
                loadingLayout.hideError( );
            }

            @Override
            public void onError(Exception e) {
                loadingLayout.hideProgress( );
                loadingLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR, new View.OnClickListener( ) {
                    @Override
                    public void onClick(View v) {
                        loadCurrentImage( );
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed( ) {
        // When the shown image differs from the one the screen opened on, the exit and
        // shared-element exit transitions are cleared, so the window leaves without them. This
        // applies only from API 21, where these window transitions exist.
        if (initialIndex != currentIndex && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow( ).setExitTransition(null);
            getWindow( ).setSharedElementExitTransition(null);
        }
        super.onBackPressed( );
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_image_preview);


        if (getIntent( ).hasExtra("IMAGE_URLS"))
            imageUrls = getIntent( ).getStringArrayExtra("IMAGE_URLS");

        // A missing index starts at 0. imageUrls is set only when the intent carries IMAGE_URLS.
        currentIndex = getIntent( ).getIntExtra("IMAGE_INDEX", 0);
        initialIndex = currentIndex;

        imageView = (ImageView) findViewById(R.id.imagePreview);
        loadingLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.customLoadingViewForPictures);
        loadingLayout.setTypeface(TypefaceUtils.getDefaultTypeface(this));

        // Loads the first image immediately, before the swipe listener is set.
        loadCurrentImage( );

        imageView.setOnTouchListener(new View.OnTouchListener() {

            // These fields keep the down position and time so that the up event can compare
            // against them.
            float x1, y1, x2, y2;
            long t1, t2;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false while progress or an error is showing lets the touch pass on to
                // other views, such as the error's retry.
                if (loadingLayout.isShowingLoadingOrError( )) return false;

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = motionEvent.getX();
                        y1 = motionEvent.getY();
                        t1 = System.currentTimeMillis();
                        // Consuming ACTION_DOWN is what makes the view receive the matching
                        // ACTION_UP.
                        return true;

                    case MotionEvent.ACTION_UP:
                        x2 = motionEvent.getX();
                        y2 = motionEvent.getY();
                        t2 = System.currentTimeMillis();
                        // a quick swipe that is not a plain tap
                        if ((x1 != x2 || y1 != y2 || t2 - t1 >= 200) && t2 - t1 < 200) {
                            if (x1 > x2) {

                                showPreviousImage();

                            } else if (x1 < x2) {

                                showNextImage();

                            }
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * This runs after onCreate has already loaded the image at the intent's index, so it replaces
     * that index with the saved one and loads again. INITIAL_INDEX falls back to the restored
     * current index if it is absent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("IMAGE_URLS"))
                imageUrls = savedInstanceState.getStringArray("IMAGE_URLS");
            currentIndex = savedInstanceState.getInt("IMAGE_INDEX", 0);
            initialIndex = savedInstanceState.getInt("INITIAL_INDEX", currentIndex);
            loadCurrentImage( );
        }
    }

    /**
     * Saves the array and both indexes under the keys that onRestoreInstanceState reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("IMAGE_URLS", imageUrls);
        outState.putInt("IMAGE_INDEX", currentIndex);
        outState.putInt("INITIAL_INDEX", initialIndex);
    }

}
