/*
 * Holds one section-header row of a RecyclerView: the constructor finds the name view and sets the
 * default typeface once, and bind writes the section's name and makes the row non-clickable.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.model.dto.Section;

/**
 * Display the Section Header.
 * <p/>
 */
class HeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    HeaderViewHolder(Context context, View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.section_name);
        itemView.findViewById(R.id.section_colour);

        titleView.setTypeface(TypefaceUtils.getDefaultTypeface(context));
    }

    void bind(Section section) {
        titleView.setText(section.getName());

        // setClickable(false) must come after this call, because Android's setOnClickListener
        // marks the view clickable even when it is given null.
        itemView.setOnClickListener(null);
        itemView.setClickable(false);
    }
}
