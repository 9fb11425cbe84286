package com.torrador.newsapp.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.torrador.newsapp.R;

public class DrawableUtils {

    /**
     * tints and applies an attr color to the drawable, applies the mutate method so changing the tint color won't affect other shared states.
     * @param context the given android context.
     * @param res the drawable resource to be tinted.
     * @param colorAttr the color attribute
     * @return a tinted mutated drawable with the supplied resources attributes.
     */
    public static Drawable tintDrawable(Context context, @DrawableRes int res, @AttrRes int colorAttr) {
        // The result of getDrawable is mutated before any filter is set.
        Drawable tintedDrawable = ContextCompat.getDrawable(context, res).mutate();
        // SRC_ATOP keeps the drawable's alpha and replaces its color, so the shape stays and only
        // the color changes.
        tintedDrawable.setColorFilter(ColorUtils.getColorFromAttr(context, colorAttr) , PorterDuff.Mode.SRC_ATOP);
        return tintedDrawable;
    }

    /**
     * tints the drawable with the given color
     * @param context the given android context.
     * @param res the drawable resource to be tinted.
     * @param color a color to tint the drawable with.
     * @return a tinted mutated drawable with the supplied resources attributes.
     */
    public static Drawable tintDrawableWithColor(Context context, @DrawableRes int res, @ColorInt int color) {
        Drawable tintedDrawable = ContextCompat.getDrawable(context, res).mutate();
        tintedDrawable.setColorFilter(color , PorterDuff.Mode.SRC_ATOP);
        return tintedDrawable;
    }

    /**
     * tints the drawable with the given color resource
     * @param context the given android context.
     * @param res the drawable resource to be tinted.
     * @param colorAttr the color resource
     * @return a tinted mutated drawable with the supplied resources attributes.
     */
    public static Drawable tintDrawableWithAttr(Context context, @DrawableRes int res, int colorAttr) {
        // colorAttr is read with ContextCompat.getColor, so it must be a color resource id, not a
        // theme attribute.
        Drawable tintedDrawable = ContextCompat.getDrawable(context, res).mutate();
        tintedDrawable.setColorFilter(ContextCompat.getColor(context, colorAttr) , PorterDuff.Mode.SRC_ATOP);
        return tintedDrawable;
    }

    // accent colored background whose corner radius is half the given size
    public static Drawable createRoundedBackground(Context context, int size) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(ColorUtils.getColorFromAttr(context, R.attr.colorAccent));
        // Integer division rounds down, so size 41 gives a radius of 20. A radius of half the size
        // makes a square view fully round.
        background.setCornerRadius(size/2);
        return background;
    }

    public static int getDefaultIconRes() {
        // Below API 17 the plain notification icon is used instead of the colored one.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return R.drawable.ic_notification;
        }
        return R.drawable.ic_notification_colored;
    }
}
