/*
 * Holds a section header row of the search results, setting the default typeface once and showing
 * the section's text on each bind.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.font.TypefaceUtils;

class SearchSectionHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView title;

    SearchSectionHeaderViewHolder(Context context, View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.headerTextView);
        title.setTypeface(TypefaceUtils.getDefaultTypeface(context));
    }

    void bindHeader(SearchResultsAdapter.SectionItem sectionItem) {
        title.setText(sectionItem.getText());
        // Removing the listener and clickability on every bind keeps header rows from reacting to
        // taps.
        itemView.setOnClickListener(null);
        itemView.setClickable(false);
    }
}
