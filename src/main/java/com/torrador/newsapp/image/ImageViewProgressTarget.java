/*
 * Receives Picasso's load callbacks for one ImageView and shows a progress view while the image
 * loads. onPrepareLoad puts up the placeholder and shows the progress view. onBitmapLoaded or
 * onBitmapFailed then hides it and sets the final image. Every view reference is null-checked, so
 * any of them may be absent.
 */
package com.torrador.newsapp.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.torrador.newsapp.logging.AppLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageViewProgressTarget implements Target {

    private View progressBar;  //shown while loading, hidden once loading ends
    /**
     * Made visible only when a bitmap arrives; it is left untouched on prepare and on failure.
     */
    private View contentView;     //optional
    private ImageView imageView;

    public ImageViewProgressTarget(ImageView imageView, View progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
        // The two-argument constructor leaves contentView null, so its visibility is never
        // changed.
        this.contentView=null;
        AppLogger.logWarning("ImageViewProgressTarget");
    }

    public ImageViewProgressTarget(ImageView imageView, View progressBar, View contentView) {
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.contentView=contentView;
        AppLogger.logWarning("ImageViewProgressTarget");
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        AppLogger.logWarning("onPrepareLoad");
        if(imageView != null){
            // A null placeholder keeps whatever image the view already shows instead of clearing
            // it.
            if(drawable != null){
                imageView.setImageDrawable(drawable);
            }
        }
        if(progressBar!= null){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        AppLogger.logWarning("onBitmapLoaded");
        if(contentView != null){
            contentView.setVisibility(View.VISIBLE);
        }
        if(imageView != null){
            AppLogger.logWarning("imageView not null");
            imageView.setImageBitmap(bitmap);
        }else {
            AppLogger.logWarning("imageView null");

        }
        if(progressBar!= null){
            AppLogger.logWarning("progressBar not null");

            // GONE rather than INVISIBLE, so the progress view stops taking layout space.
            progressBar.setVisibility(View.GONE);
        }else {
            AppLogger.logWarning("progressBar null");
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
        // Shows the error drawable in place of the image
        AppLogger.logWarning("onBitmapFailed");
        if(imageView != null){
            // Unlike onPrepareLoad, a null drawable here is passed through, which clears the
            // view's image.
            imageView.setImageDrawable(drawable);
        }
        if(progressBar!= null){
            progressBar.setVisibility(View.GONE);
        }
    }


}
