package com.torrador.newsapp.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.torrador.newsapp.R;

/**
 * Colours from the theme, from hex strings and from tag types, and the tints built on them.
 */
public class ColorUtils {

    /**
     * One colour per tag type; types beyond the end start again from the first.
     */
    private static final int[] TAG_COLORS = {
            0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFFE53935, 0xFF00897B, 0xFF6D4C41
    };

    /**
     * Parses "#RRGGBB" or "#AARRGGBB"; the leading '#' may be left out.
     */
    @ColorInt
    public static int parseColor(String hex) {
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }

    /**
     * Resolves a colour attribute against the context's theme. An id that the theme does not
     * resolve is read as a colour resource.
     */
    @ColorInt
    public static int getColorFromAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return ContextCompat.getColor(context, attr);
        }
        // A reference (colour or colour state list) is read through its resource id.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    @ColorInt
    public static int getAccentColor(Context context) {
        return getColorFromAttr(context, R.attr.colorAccent);
    }

    /**
     * Colours for the spinner of a SwipeRefreshLayout.
     */
    public static int[] getSwipeRefreshColors(Context context) {
        return new int[]{getAccentColor(context)};
    }

    @ColorInt
    public static int getTagColor(int tagType) {
        return TAG_COLORS[Math.floorMod(tagType, TAG_COLORS.length)];
    }

    /**
     * A light shade of the colour, for the background behind text drawn in that colour.
     */
    @ColorInt
    public static int getBackgroundColor(@ColorInt int color) {
        return blendColors(color, Color.WHITE, 0.15);
    }

    /**
     * Mixes two colours: ratio 1 gives color1, ratio 0 gives color2, 0.5 an even mix.
     */
    @ColorInt
    public static int blendColors(@ColorInt int color1, @ColorInt int color2, double ratio) {
        return androidx.core.graphics.ColorUtils.blendARGB(color2, color1, (float) ratio);
    }

    /**
     * Black or white, whichever reads better on the given background colour.
     */
    @ColorInt
    public static int contrastColor(String backgroundHex) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(parseColor(backgroundHex)) > 0.5
                ? Color.BLACK : Color.WHITE;
    }

    /**
     * Tints the indeterminate drawable of the progress bar with a colour attribute.
     */
    public static void tintProgressBar(Context context, ProgressBar progressBar, int colorAttr) {
        progressBar.getIndeterminateDrawable()
                .setColorFilter(getColorFromAttr(context, colorAttr), PorterDuff.Mode.SRC_IN);
    }
}
