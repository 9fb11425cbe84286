/*
 * Pages with one TagListFragment per row of tags. Each fragment gets the same ItemActionListener,
 * which decides per TagItem whether it can be selected or removed.
 */
package com.torrador.newsapp.adapters.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrador.newsapp.fragments.TagListFragment;
import com.torrador.newsapp.market.dto.TagItem;

import java.util.List;

public class ListPagerAdapter extends FragmentStateAdapter {
    public interface ItemActionListener {
        boolean isSelectable(TagItem item);
        boolean isRemovable(TagItem item);
    }

    private final ItemActionListener itemListener;
    private final List<List<TagItem>> rows;

    public ListPagerAdapter(FragmentActivity fragmentActivity, ItemActionListener itemListener, List<List<TagItem>> rows) {
        super(fragmentActivity);
        this.rows = rows;
        this.itemListener = itemListener;
    }

    @Override
    public Fragment createFragment(int position) {
        // A null rows list or a position past the end yields no fragment rather than an index
        // error.
        if (rows == null || position >= rows.size())
            return null;
        return TagListFragment.newInstance(rows.get(position), itemListener);
    }

    @Override
    public int getItemCount() {
        return (rows == null) ? 0 : rows.size();
    }

}
