package com.torrador.newsapp.customviews;

import android.graphics.drawable.Drawable;

/**
 * One entry of a SpinnerEditText and of the SearchableListDialog it opens.
 */
public interface SpinnerItem {

    /**
     * Text shown in the field and as the row title; the search also matches it.
     */
    String getLabel();

    /**
     * Key of the entry. The dialog preselects the row whose value equals the selected one,
     * ignoring case.
     */
    String getValue();

    /**
     * Second row line; null or empty hides it.
     */
    String getSubtitle();

    /**
     * Icon drawable resource, or null for the default icon.
     */
    Integer getIconResId();

    /**
     * Compound drawables in left, top, right, bottom order; used only when exactly four are given.
     */
    Drawable[] getDrawables();
}
