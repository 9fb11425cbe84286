/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which the registries reachable here do
 * not serve. The app only shows an image in it, so this is a plain ImageView without the pinch and
 * double-tap zoom of the library.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
