package com.torrador.ahoyonboarding;

import android.graphics.Typeface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One OnboardingFragment per page, in list order, each card raised by the base elevation and
 * written in the given typeface (null for the default).
 */
public class OnboardingPagerAdapter extends FragmentStatePagerAdapter {

    private final List<OnboardingPage> pages;
    private final float baseElevation;
    private final Typeface typeface;

    public OnboardingPagerAdapter(List<OnboardingPage> pages, FragmentManager fragmentManager, float baseElevation, Typeface typeface) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
        this.baseElevation = baseElevation;
        this.typeface = typeface;
    }

    @Override
    public Fragment getItem(int position) {
        return OnboardingFragment.newInstance(pages.get(position), baseElevation, typeface);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public float getBaseElevation() {
        return baseElevation;
    }
}
