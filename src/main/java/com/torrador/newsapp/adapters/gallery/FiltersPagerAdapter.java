/*
 * Pages with one FilterPackageWithTickersFragment per ListingResponse. The constructor finds the
 * largest ticker list across all filters, and every page receives that same maximum along with its
 * own filter.
 */
package com.torrador.newsapp.adapters.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrador.newsapp.fragments.FilterPackageWithTickersFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.ListingResponse;

import java.util.List;

public class FiltersPagerAdapter extends FragmentStateAdapter {
    private final List<ListingResponse> filters;
    private final int maxFilterCount;

    public FiltersPagerAdapter(FragmentActivity fragmentActivity, List<ListingResponse> filters) {
        super(fragmentActivity);
        this.filters = filters;
        // Keeps the largest ticker count seen; filters with null tickers are skipped. For example,
        // counts of 3, null and 5 give 5, and a null filters list gives 0.
        int count = 0;
        if (filters != null) {
            for (ListingResponse filter : filters) {
                if (filter.getTickers() != null && filter.getTickers().size() > count)
                    count = filter.getTickers().size();
            }
        }
        maxFilterCount = count;
        AppLogger.logWarning("EditorsPickFiltersPagerAdapter filter count " + (filters == null ? 0 : filters.size()));
    }

    @Override
    public Fragment createFragment(int position) {
        // Assumes filters is non-null, which holds whenever getItemCount reports at least one
        // page.
        return FilterPackageWithTickersFragment.newInstance(filters.get(position), maxFilterCount);
    }

    @Override
    public int getItemCount() {
        return (filters == null) ? 0 : filters.size();
    }
}
