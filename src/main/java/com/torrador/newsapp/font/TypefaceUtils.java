/*
 * Loads font assets as Typeface objects, caches them per FontFile, and pushes a typeface through a
 * view tree. applyTypeface walks a view recursively. Navigation drawers get their headers and menu
 * titles restyled, other containers have every child visited, and TextView leaves, including
 * buttons and edit fields, get setTypeface. Menu titles cannot take a typeface directly, so
 * applyMenuItemTypeface wraps each title in a TypefaceSpan. The cache is shared static state,
 * wrapped with synchronizedMap so that concurrent access does not corrupt it.
 */
package com.torrador.newsapp.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrador.newsapp.common.TypefaceSpan;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class TypefaceUtils {

    /**
     * Keys are enum constants, which stay strongly reachable, so entries in this weak map are in
     * practice kept for the life of the process.
     */
    private static Map<FontFile, Typeface> typefaceCache = Collections.synchronizedMap(new WeakHashMap<FontFile, Typeface>());

    public static Typeface loadTypeface(Context context, FontFile fontFile) {
        if (typefaceCache == null) {
            typefaceCache = Collections.synchronizedMap(new WeakHashMap<FontFile, Typeface>());
        }
        Typeface typeface = typefaceCache.get(fontFile);
        // On a miss with a null context nothing can be loaded and null is returned; a cached font
        // is returned even when context is null.
        if (typeface == null && context != null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "" + fontFile.getValue());
            } catch (Exception e) {
                // A failed load, such as a missing asset, returns null without caching, so the
                // next call tries again.
                return null;
            }
            typefaceCache.put(fontFile, typeface);
        }
        return typeface;
    }

    public static Typeface getSansTypeface(Context context) {
        return loadTypeface(context, FontFile.FONT_IRANSANS);
    }

    public static Typeface getDefaultTypeface(Context context) {
        // Resolves to the same font file as getSansTypeface.
        return loadTypeface(context, FontFile.FONT_IRANSANS);
    }

    public static void applyTypeface(View v, Typeface medium) {
        // Each recursive call has its own catch, so an exception inside one child's subtree is
        // swallowed there and its siblings are still styled; views that are neither containers nor
        // TextViews are left unchanged.
        try {
            // NavigationView is itself a ViewGroup, so it must be tested first; its ordinary
            // children are then not walked, only its headers and menu.
            if (v instanceof NavigationView) {
                NavigationView navigationView = (NavigationView) v;
                for (int index = 0; index < navigationView.getHeaderCount(); index++) {
                    View headerView = navigationView.getHeaderView(index);
                    applyTypeface(headerView, medium);
                }
                Menu m = navigationView.getMenu();
                for (int i = 0; i < m.size(); i++) {
                    MenuItem mi = m.getItem(i);
                    SubMenu subMenu = mi.getSubMenu();
                    // Sub-items are styled before their parent item, and the parent's own title is
                    // styled whether or not it has a sub-menu.
                    if (subMenu != null && subMenu.size() > 0) {
                        for (int j = 0; j < subMenu.size(); j++) {
                            MenuItem subMenuItem = subMenu.getItem(j);
                            applyMenuItemTypeface(subMenuItem, medium);
                        }
                    }
                    applyMenuItemTypeface(mi, medium);
                }
            } else if (v instanceof ViewGroup) {
                if (v instanceof CollapsingToolbarLayout) {
                    ((CollapsingToolbarLayout)v).setCollapsedTitleTypeface(medium);
                    ((CollapsingToolbarLayout)v).setExpandedTitleTypeface(medium);
                }
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyTypeface(child, medium);
                }
            } else if (v instanceof TextView) {
                TextView textView = (TextView) v;
                textView.setTypeface(medium);
            }
        } catch (Exception e) {
        }
    }

    public static void applyMenuItemTypeface(MenuItem mi, final Typeface medium) {
        SpannableString spannableString = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, and is inclusive at both ends.
        spannableString.setSpan(new TypefaceSpan(medium), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(spannableString);
    }

    public enum FontFile {
        FONT_IRANYEKAN_MOBILE_REGULAR("IRANYekanMobileRegular.ttf"),
        FONT_IRANSANS("IRANSans.TTF"),
        FONT_SAMIM("Samim.TTF"),
        FONT_VAZIRCODE("VazirCode.TTF");

        private final String value;

        FontFile(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * The match is exact and case-sensitive; an unknown or null value falls back to
         * FONT_IRANSANS.
         */
        public static FontFile from(String value) {
            for (FontFile fontFile : FontFile.values()) {
                if (fontFile.getValue().equals(value)) {
                    return fontFile;
                }
            }
            return FONT_IRANSANS;
        }

    }

}
