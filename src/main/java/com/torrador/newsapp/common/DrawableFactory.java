/*
 * Builds theme-colored backgrounds for views. Most methods resolve color attributes from the
 * Context's theme with resolveAttribute(..., true), read the color int from TypedValue.data, and
 * wrap it in a new GradientDrawable, ColorDrawable, StateListDrawable or LayerDrawable, so each
 * call returns a fresh drawable. Rounded solid shapes go through createSolidRoundedDrawable or
 * createRoundedBackgroundColor. createPressableDrawable relies on copyDrawable to tint copies
 * without touching the source drawable.
 */
package com.torrador.newsapp.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.torrador.newsapp.R;
import com.torrador.newsapp.logging.AppLogger;

import java.util.ArrayList;

public class DrawableFactory {

  public static Drawable copyDrawable(Drawable original) {
    // Makes a separate instance from the drawable's constant state and mutates it, so later
    // tinting stays on the copy; a null input gives null.
    return original != null
        ? original.getConstantState().newDrawable().mutate()
        : null;
  }

  // returns a rounded drawable filled with the accent color
  public static Drawable createFilledBackground(Context context) {
    Resources.Theme theme = context.getTheme();
    TypedValue typedValueAttrBackground = new TypedValue();
    TypedValue typedValueAccent = new TypedValue();
    TypedValue typedValuePressed = new TypedValue();
    theme.resolveAttribute(R.attr.colorSecondary, typedValueAttrBackground, true);
    theme.resolveAttribute(R.attr.colorAccent, typedValueAccent, true);
    theme.resolveAttribute(R.attr.colorAccentPressed, typedValuePressed, true);
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(typedValueAccent.data);
    // 8 dp is converted to pixels, so the rounding scales with screen density.
    drawable.setCornerRadius(ViewUtils.dpToPxFloat(context.getResources(), 8.0F));

    return drawable;
  }

  // returns a rounded transparent drawable outlined with the accent color
  public static Drawable createOutlinedBackground(Context context) {
    Resources.Theme theme = context.getTheme();
    TypedValue typedValueAttrBackground = new TypedValue();
    theme.resolveAttribute(R.attr.colorAccent, typedValueAttrBackground, true);
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(Color.TRANSPARENT);
    drawable.setCornerRadius(ViewUtils.dpToPxFloat(context.getResources(), 8.0F));
    // The stroke width 4 is in raw pixels, unlike the dp-based corner radius; the variable named
    // for background holds the accent color.
    drawable.setStroke(4, typedValueAttrBackground.data);

    return drawable;
  }

  public static Drawable createDefaultBackground(Context context) {
    Resources.Theme theme = context.getTheme();
    TypedValue typedValueAttrBackground = new TypedValue();
    theme.resolveAttribute(R.attr.colorNavigationBackground, typedValueAttrBackground, true);
    // Navigation background color with the shared 10 dp rounding.
    return createRoundedBackgroundColor(context, typedValueAttrBackground.data);

  }

  public static StateListDrawable createStateBackground(Context context) {
    StateListDrawable drawable = new StateListDrawable();
    Resources.Theme theme = context.getTheme();
    TypedValue typedValueAccent = new TypedValue();
    TypedValue typedValuePressed = new TypedValue();
    TypedValue typedValueBackground = new TypedValue();
    theme.resolveAttribute(R.attr.colorAccent, typedValueAccent, true);
    theme.resolveAttribute(R.attr.colorAccentPressed, typedValuePressed, true);
    theme.resolveAttribute(R.attr.colorNavigationButton, typedValueBackground, true);

    // 2 dp corners, tighter than the other rounded backgrounds here.
    float cornerRadius = ViewUtils.dpToPxFloat(context.getResources(), 2.0F);

    // StateListDrawable picks the first entry whose states match, so the order sets priority:
    // selected, then focused, then pressed. A view that is both selected and pressed shows the
    // accent color. The empty state set matches everything and must stay last.
    drawable.addState(new int[]{android.R.attr.state_selected},
        createSolidRoundedDrawable(typedValueAccent.data, cornerRadius));
    drawable.addState(new int[]{android.R.attr.state_focused},
        createSolidRoundedDrawable(typedValueAccent.data, cornerRadius));
    drawable.addState(new int[]{android.R.attr.state_pressed},
        createSolidRoundedDrawable(typedValuePressed.data, cornerRadius));
    drawable.addState(new int[]{},
        createSolidRoundedDrawable(typedValueBackground.data, cornerRadius));

    return drawable;
  }

  public static StateListDrawable createStateColorBackground(Context context) {
    StateListDrawable drawable = new StateListDrawable();
    Resources.Theme theme = context.getTheme();
    TypedValue typedValueAccent = new TypedValue();
    TypedValue typedValuePressed = new TypedValue();
    theme.resolveAttribute(R.attr.colorAccent, typedValueAccent, true);
    theme.resolveAttribute(R.attr.colorAccentPressed, typedValuePressed, true);
    drawable.addState(new int[]{android.R.attr.state_selected},
        new ColorDrawable(typedValueAccent.data));
    drawable.addState(new int[]{android.R.attr.state_focused},
        new ColorDrawable(typedValueAccent.data));
    drawable.addState(new int[]{android.R.attr.state_pressed},
        new ColorDrawable(typedValuePressed.data));
    // Same priority order as createStateBackground but with flat colors; the transparent default
    // means only the active states paint.
    drawable.addState(new int[]{},
        new ColorDrawable(Color.TRANSPARENT));

    return drawable;

  }

  public static Drawable createGradientLeftRight(Context context) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(8);
    drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    Resources.Theme theme = context.getTheme();
    TypedValue color1 = new TypedValue();
    TypedValue color2 = new TypedValue();
    theme.resolveAttribute(R.attr.colorGradientLeft, color1, true);
    theme.resolveAttribute(R.attr.colorGradientRight, color2, true);
    // RIGHT_LEFT puts the first color at the right edge, so colorGradientLeft fills the right half
    // and fades into colorGradientRight at the left edge; the radius 8 is raw pixels.
    int[] colors = new int[]{color1.data, color1.data, color2.data};
    drawable.setColors(colors);
    drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
    return drawable;
  }

  public static Drawable createReversedGradient(Context context) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(8);
    drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    Resources.Theme theme = context.getTheme();
    TypedValue color1 = new TypedValue();
    TypedValue color2 = new TypedValue();
    theme.resolveAttribute(R.attr.colorGradientLeft, color1, true);
    theme.resolveAttribute(R.attr.colorGradientRight, color2, true);
    // colorGradientRight at both edges with colorGradientLeft in the middle.
    int[] colors = new int[]{color2.data, color1.data, color2.data};

    drawable.setColors(colors);
    drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
    return drawable;
  }

  public static Drawable createGradient(Context context) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(8);
    drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    Resources.Theme theme = context.getTheme();
    TypedValue color1 = new TypedValue();
    TypedValue color2 = new TypedValue();
    theme.resolveAttribute(R.attr.colorGradientLeft, color1, true);
    theme.resolveAttribute(R.attr.colorGradientRight, color2, true);
    // Same colors, orientation and radius as createGradientLeftRight, so both methods produce
    // equal gradients.
    int[] colors = new int[]{color1.data, color1.data, color2.data};

    drawable.setColors(colors);
    drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
    return drawable;
  }

  public static Drawable createOutlinedBorder(Context context) {
    Resources.Theme theme = context.getTheme();
    TypedValue borderValue = new TypedValue();
    theme.resolveAttribute(R.attr.colorSecondary, borderValue, true);
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(Color.TRANSPARENT);
    // A 1 dp stroke truncated to whole pixels; corner radius 0 keeps the corners square.
    gradientDrawable.setStroke((int) ViewUtils.dpToPxFloat(context.getResources(), 1.0F), borderValue.data);
    gradientDrawable.setCornerRadius(0);
    return gradientDrawable;

  }

  public static Drawable createPressableDrawable(Context context, Drawable originalDrawable) {
    StateListDrawable stateListDrawable = new StateListDrawable();
    // originalDrawable must be non-null, because copyDrawable returns null for null and
    // setColorFilter would then throw.
    Drawable defaultDrawable = copyDrawable(originalDrawable);
    // SRC_ATOP recolors the drawable's visible pixels while keeping its shape and transparency.
    defaultDrawable.setColorFilter(ColorUtils.getColorFromAttr(context, R.attr.colorSecondary), PorterDuff.Mode.SRC_ATOP);
    Drawable pressedDrawable = copyDrawable(originalDrawable);
    pressedDrawable.setColorFilter(ColorUtils.getColorFromAttr(context, R.attr.colorAccent), PorterDuff.Mode.SRC_ATOP);
    // Pressed, focused and selected share one accent-tinted copy; only the default state uses the
    // colorSecondary copy.
    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
    stateListDrawable.addState(new int[]{}, defaultDrawable);
    return stateListDrawable;
  }

    // two bars growing outward from the center, each sized by its percent of half the width;
    // a bar is only added when it is wider than the padding
    public static Drawable createInsetLayerDrawable(Context context, int filledRightColorId, double leftPercent, int filledLeftColorId, double rightPercent, float cornerRadius, int width) {
        // A 2 dp gap kept at the top and bottom and between each bar and the center.
        int padding = ViewUtils.dpToPx(context.getResources(), 2);

        // The drawable built from filledRightColorId is the bar on the left half, paired with
        // leftPercent, and filledLeftColorId's drawable is the right bar; both ids are used
        // directly as color ints.
        Drawable filledRightDrawable = createSolidRoundedDrawable(filledRightColorId, cornerRadius);
        Drawable filledLeftDrawable = createSolidRoundedDrawable(filledLeftColorId, cornerRadius);
        int centerPoint = width / 2;

        ArrayList<Drawable> drawables = new ArrayList<Drawable>();
        // A bar is added only for a positive percent whose outer inset plus padding stays left of
        // the center. Example with width 200 and padding 2 px: centerPoint is 100. leftPercent 30
        // gives (int)(100 × 70 / 100) = 70, and 72 < 100, so the left bar is added. rightPercent 1
        // gives 99 + 2 = 101, so no right bar is added.
        boolean hasLeft = leftPercent > 0 && (int) (centerPoint * (100.0 - leftPercent) / 100.0) + padding < centerPoint;
        if(hasLeft) {
            drawables.add(filledRightDrawable);
        }
        boolean hasRight = rightPercent > 0 && (int) (centerPoint * (100.0 - rightPercent) / 100.0) + padding < centerPoint;

        if(hasRight) {
            drawables.add(filledLeftDrawable);
        }
        AppLogger.logWarning("hasRight "+ hasRight + " hasLeft " + hasLeft);
        Drawable[] drawablesArray = new Drawable[drawables.size()];
        drawables.toArray(drawablesArray);
        LayerDrawable layerDrawable = new LayerDrawable(drawablesArray);
        if(hasLeft) {
            // The left bar runs from its computed inset to padding short of the center; with the
            // numbers above it covers x 70 to 98.
            layerDrawable.setLayerInset(0, (int) ((centerPoint * (100.0 - leftPercent) / 100.0)), padding, centerPoint + padding, padding);
        }
        if(hasRight) {
            // The right bar's layer index is 1 only when a left bar was added first, matching the
            // order of the list.
            layerDrawable.setLayerInset(hasLeft ? 1 : 0, centerPoint + padding, padding, ((int) (centerPoint * (100.0 - rightPercent) / 100.0)), padding);
        }
        return layerDrawable;
    }

    public static Drawable createSolidRoundedDrawable(int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

  public static Drawable createAccentBackground(Context context) {
    Resources.Theme theme = context.getTheme();
    TypedValue typedValueBackground = new TypedValue();
    theme.resolveAttribute(R.attr.colorAccent, typedValueBackground, true);
    return createRoundedBackgroundColor(context, typedValueBackground.data);
  }

  /**
   * colorId is applied as a color int, not a resource id; corners are 10 dp.
   */
  public static Drawable createRoundedBackgroundColor(Context context, int colorId) {
    GradientDrawable background = new GradientDrawable();
    background.setColor(colorId);
    background.setCornerRadius(ViewUtils.dpToPxFloat(context.getResources(), 10.0F));
    return background;
  }
}
