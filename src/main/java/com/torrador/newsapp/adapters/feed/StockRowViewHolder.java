/*
 * Row view holder for one tag in search results. It shows the tag's name and, when present, its
 * full name, with a tinted marker icon for top tags. Row taps go to the tag click listener.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.TagItem;

class StockRowViewHolder extends RecyclerView.ViewHolder {
    private TextView name;
    private TextView detail;

    StockRowViewHolder(Context context, View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.countTextView);
        detail = (TextView) itemView.findViewById(R.id.detailTextView);

        final Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(context);
        name.setTypeface(defaultTypeface);
        detail.setTypeface(defaultTypeface);
    }

    void bind(Context context, final TagItem item, final SearchResultsAdapter.TagClickListener listener) {
        name.setText(item.getName());
        detail.setText(item.getFullName());

        // GONE collapses the detail line when there is no full name, leaving the name alone in the
        // row.
        if (!StringUtils.isNullOrEmpty(item.getFullName())) {
            detail.setVisibility(View.VISIBLE);
        } else {
            detail.setVisibility(View.GONE);
        }

        // Top tags get ic_top, tinted with themeIconColor, before the name; other rows clear the
        // drawable, which a reused row would otherwise keep.
        if (item.isTop()) {
            name.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.tintDrawableWithAttr(context, R.drawable.ic_top, R.color.themeIconColor), null, null, null);
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Set on every bind so a reused row reports the tag it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTagClick(item);
            }
        });
    }
}
