/*
 * Recommendation levels from STRONG_BUY, code 1, to STRONG_SELL, code 5, each mapped to a theme
 * colour and a localised label.
 */
package com.torrador.newsapp.enums;

import android.content.Context;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;

public enum Recommendation {
    STRONG_BUY(1),
    BUY(2),
    NEUTRAL(3),
    SELL(4),
    STRONG_SELL(5);

    private final int value;

    Recommendation(int value) {
        this.value = value;
    }

    /**
     * Unlike the enums here that fall back to a default constant, this returns null for an
     * unmatched code such as 0, so callers must check it before calling getColor or getLabel.
     */
    public static Recommendation from(int value) {
        for (Recommendation recommendation : Recommendation.values()) {
            if (recommendation.getValue() == value)
                return recommendation;
        }
        return null;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Colours are read from theme attributes through ColorUtils, so the result depends on the
     * Context's theme. BUY takes neutralColor, and NEUTRAL has no case, so it falls through to
     * unknownColor.
     */
    public int getColor(Context context) {
        switch (this) {
            case STRONG_BUY:
                return ColorUtils.getColorFromAttr(context, R.attr.positiveColor);
            case BUY:
                return ColorUtils.getColorFromAttr(context, R.attr.neutralColor);
            case SELL:
                return ColorUtils.getColorFromAttr(context, R.attr.negativeColor);
            case STRONG_SELL:
                return ColorUtils.getColorFromAttr(context, R.attr.strongNegativeColor);
        }
        return ColorUtils.getColorFromAttr(context, R.attr.unknownColor);
    }

    /**
     * Every constant has a case here, so the empty-string fallback is reached only by a constant
     * added without one.
     */
    public String getLabel(Context context) {
        switch (this) {
            case STRONG_BUY:
                return context.getString(R.string.analysis_recommendation_strong_buy);
            case BUY:
                return context.getString(R.string.analysis_recommendation_buy);
            case NEUTRAL:
                return context.getString(R.string.analysis_recommendation_nuetral);
            case SELL:
                return context.getString(R.string.analysis_recommendation_sell);
            case STRONG_SELL:
                return context.getString(R.string.analysis_recommendation_strong_sell);
        }
        return "";
    }
}
