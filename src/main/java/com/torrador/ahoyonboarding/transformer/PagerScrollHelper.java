package com.torrador.ahoyonboarding.transformer;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.torrador.ahoyonboarding.OnboardingPagerAdapter;

/**
 * Page transformer for the onboarding pager: while enabled, the page in the middle is drawn 10%
 * larger and raised above the adapter's base elevation, and pages shrink back as they scroll away.
 * Disabled, every page keeps its normal size and the base elevation.
 */
public class PagerScrollHelper implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 0.1f;

    private final OnboardingPagerAdapter adapter;
    private boolean enabled;

    /**
     * viewPager is the pager whose pages this transforms; the caller sets this on it with
     * setPageTransformer.
     */
    public PagerScrollHelper(ViewPager viewPager, OnboardingPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void transformPage(View page, float position) {
        // 1 for the page in the middle, falling to 0 one page width away.
        float centered = enabled ? 1 - Math.min(1, Math.abs(position)) : 0;
        page.setScaleX(1 + MAX_SCALE * centered);
        page.setScaleY(1 + MAX_SCALE * centered);
        ViewCompat.setElevation(page, adapter.getBaseElevation() * (1 + centered));
    }
}
