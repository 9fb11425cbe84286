/*
 * Shows one TagItem as a list row: the constructor looks up the three text views once and gives
 * them the default typeface, and bind fills them for each item. Because RecyclerView reuses
 * holders, bind sets every view state it touches in both branches, so nothing from a previous item
 * survives.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;

class EntityViewHolder extends RecyclerView.ViewHolder {

    private TextView name;
    private TextView subtitle;
    private TextView body;

    EntityViewHolder(Context context, View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tvTagName);
        subtitle = itemView.findViewById(R.id.feed_subtitle);
        body = itemView.findViewById(R.id.view_text);
        Typeface tf = TypefaceUtils.getDefaultTypeface(context);
        name.setTypeface(tf);
        subtitle.setTypeface(tf);
        body.setTypeface(tf);
    }

    /**
     * The click handler calls the listener without a null check, so callers must pass a non-null
     * one.
     */
    void bind(Context context, final TagItem item, StockAdapter.OnStockClickListener listener) {
        name.setText(item.getName());
        subtitle.setText(item.getFullName());

        // A null or empty full name hides the subtitle with GONE, so the row collapses instead of
        // keeping a blank line.
        if (!StringUtils.isNullOrEmpty(item.getFullName())) {
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
        }
        body.setText(item.getTypeName());

        // Top items get a tinted icon in the left compound drawable slot; other items have every
        // slot cleared so a reused row loses the icon.
        if (item.isTop()) {
            name.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.tintDrawableWithAttr(context, R.drawable.ic_top_item, R.color.highlight_tint), null, null, null);
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        this.itemView.setOnClickListener( e -> {
            listener.onStockClick(item);
        });
    }
}
