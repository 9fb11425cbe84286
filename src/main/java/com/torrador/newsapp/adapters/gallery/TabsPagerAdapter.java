/*
 * Fixed five-page pager for the top-level screens: editors' picks, portfolio, filter packages,
 * alerts and shop, in that order. getItemCount and the branches in createFragment must stay in
 * step, because any position outside 0 to 4 throws.
 */
package com.torrador.newsapp.adapters.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrador.newsapp.fragments.EditorsPickFragment;
import com.torrador.newsapp.fragments.FilterPackagesFragment;
import com.torrador.newsapp.fragments.ManageAlertsFragment;
import com.torrador.newsapp.fragments.ShopProductsFragment;
import com.torrador.newsapp.fragments.UserPortfolioFragment;

public class TabsPagerAdapter extends FragmentStateAdapter {

    public TabsPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == 0)
            return EditorsPickFragment.newInstance();
        if (position == 1)
            return UserPortfolioFragment.newInstance();
        if (position == 2)
            return FilterPackagesFragment.newInstance();
        if (position == 3)
            return ManageAlertsFragment.newInstance();
        if (position == 4)
            return ShopProductsFragment.newInstance();
        // Reached only for a position outside the five pages that getItemCount reports.
        throw new RuntimeException("Impossible Exception");
    }

    @Override
    public int getItemCount() {
        return 5;
    }

}
