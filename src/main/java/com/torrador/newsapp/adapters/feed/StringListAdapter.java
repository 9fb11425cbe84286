/*
 * Shows each string in a list as one section-header row, bound by position. The list is kept by
 * reference rather than copied, so later changes to it appear only after the adapter is notified.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<SectionHeaderViewHolder> {

    final Context context;
    final List<String> items;

    public StringListAdapter(Context context, List<String> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public SectionHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHeaderViewHolder(
            context,
            LayoutInflater.from(context).inflate(R.layout.item_section_header, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(SectionHeaderViewHolder holder, int position) {
        // The string at this position becomes the header title.
        holder.setTitle(items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

}
