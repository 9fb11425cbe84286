/*
 * Picks text colors for prices: either the theme's primary text color, or a color for a percent
 * change that runs from green through yellow for gains, dark gray for no change, and toward red
 * for losses.
 */
package com.torrador.newsapp.common;

import android.content.Context;
import android.graphics.Color;

import com.torrador.newsapp.R;

public class PriceColors {

    public static int getPrimaryTextColor(Context context) {
        return ColorUtils.getColorFromAttr(context, R.attr.colorTextPrimary);
    }

    public static int getPriceChangeColor(Context context, double changePercent) {
        int redColor = ColorUtils.getColorFromAttr(context,R.attr.colorRed);
        int greenColor = Color.rgb(0,200,0);
        int yellowColor = ColorUtils.getColorFromAttr(context,R.attr.colorYellow);
        float minChangePercent = 5f;

        // At or beyond ±5 percent the color is pure green or Color.RED. Between those bounds, the
        // ratio of the absolute change to 5 blends the two colors, so 2.5 gives 0.5.
        if(changePercent >= minChangePercent) {
            return greenColor;
        } else if(changePercent > 0) {
            double subPercentAmount = changePercent / minChangePercent;
            return ColorUtils.blendColors(greenColor, yellowColor, subPercentAmount);
        } else if(changePercent == 0) {
            return Color.DKGRAY;
        } else if(changePercent > -minChangePercent) {
            double subPercentAmount = Math.abs(changePercent) / minChangePercent;
            return ColorUtils.blendColors(Color.RED, redColor, subPercentAmount);
        } else {
            // NaN fails every comparison above and also ends up here.
            return Color.RED;
        }

    }
}
