/*
 * Pages for a StockSummary: page 0 is the source news fragment and page 1 the source tags
 * fragment, both given the summary's highlight and name. A null summary yields no pages.
 */
package com.torrador.newsapp.adapters.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrador.newsapp.fragments.SourceNewsFragment;
import com.torrador.newsapp.fragments.SourceTagsFragment;
import com.torrador.newsapp.market.dto.StockSummary;

public class DetailPagerAdapter extends FragmentStateAdapter {
    private final StockSummary detail;

    public DetailPagerAdapter(FragmentActivity fragmentActivity, StockSummary detail) {
        super(fragmentActivity);
        this.detail = detail;
    }

    @Override
    public Fragment createFragment(int position) {
        // Only reachable if a page is requested while detail is null, since getItemCount then
        // reports zero pages.
        if (detail == null)
            return null;

        if (position == 0)
            return SourceNewsFragment.newInstance(detail.getHighlight(), detail.getName());
        if (position == 1)
            return SourceTagsFragment.newInstance(detail.getHighlight(), detail.getName());
        // Positions other than 0 and 1 return null, matching the fixed count of two.
        return null;
    }

    @Override
    public int getItemCount() {
        return (detail == null) ? 0 : 2;
    }
}
