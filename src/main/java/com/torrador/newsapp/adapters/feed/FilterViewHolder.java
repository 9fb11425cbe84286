/*
 * Renders one Section as a checkbox row: the label comes from the section, the icon shows a
 * checked or unchecked box from the flag the caller passes, and a tap reports the section together
 * with its id.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.model.dto.Section;

class FilterViewHolder extends RecyclerView.ViewHolder {

    private TextView label;
    private ImageView icon;

    FilterViewHolder(Context context, View itemView) {
        super(itemView);

        label = itemView.findViewById(R.id.view_text);
        icon = itemView.findViewById(R.id.image_icon);

        View root = itemView.findViewById(R.id.root_view);
        Typeface tf = TypefaceUtils.getDefaultTypeface(context);
        label.setTypeface(tf);
    }


    /**
     * Selection is not stored here; the caller supplies it on every bind, and both branches set an
     * image so a recycled row never keeps the old state.
     */
    void bind(final Section section, boolean isSelected, final CollapsibleSectionAdapter.SectionClickListener listener) {
        label.setText(section.getName());
        this.itemView.setOnClickListener( b -> {
            listener.onSectionClick(section, section.getId());
        });

        if (isSelected) {
            icon.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            icon.setImageResource(R.drawable.ic_checkbox_unchecked);
        }
    }
}
