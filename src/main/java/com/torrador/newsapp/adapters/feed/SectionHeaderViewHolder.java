/*
 * Holds a section header row: the typeface is applied once when the holder is built, and setTitle
 * only changes the text on each bind.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.font.TypefaceUtils;

class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;

    SectionHeaderViewHolder(Context context, View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.section_header_title);
        this.titleView.setTypeface(TypefaceUtils.getDefaultTypeface(context));
    }

    void setTitle(String title) {
        this.titleView.setText(title);
    }
}
