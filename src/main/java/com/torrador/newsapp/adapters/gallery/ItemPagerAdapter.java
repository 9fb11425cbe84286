/*
 * Pages with one ContentFragment per ContentItem of a GalleryItem, using the older
 * FragmentPagerAdapter. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is
 * resumed while the others stay started.
 */
package com.torrador.newsapp.adapters.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torrador.newsapp.fragments.ContentFragment;
import com.torrador.newsapp.utils.gson_utils.adapters.models.ContentItem;
import com.torrador.newsapp.utils.gson_utils.adapters.media.GalleryItem;

import java.util.List;

public class ItemPagerAdapter extends FragmentPagerAdapter {
    private final List<ContentItem> items;

    public ItemPagerAdapter(FragmentManager fragmentManager, GalleryItem data) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A null GalleryItem leaves items null, which getCount turns into zero pages.
        this.items = (data == null) ? null : data.getItems();
    }

    @Override
    public Fragment getItem(int position) {
        return ContentFragment.newInstance(items.get(position));
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

}
