/*
 * Holds one post row: it shows the post's title and link, marks hidden posts with a tinted icon,
 * and forwards row clicks to the adapter's ItemClickListener.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.model.dto.Post;

class ItemViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Constructor
     */
    ItemViewHolder(Context context, View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.article_title_view);
        subtitleView = itemView.findViewById(R.id.article_subtitle_view);

        // set typeface
        Typeface typeface = TypefaceUtils.getDefaultTypeface(context);
        // The typeface is set once per holder here instead of on every bind.
        titleView.setTypeface(typeface);
        subtitleView.setTypeface(typeface);
    }

    void bind(final Context context, final Post item, final CollapsibleSectionAdapter.ItemClickListener listener) {
        titleView.setText(item.getTitle());
        subtitleView.setText(item.getLink());

        // The link line is hidden when the link is null or empty, so the title stands alone.
        if (!StringUtils.isNullOrEmpty(item.getLink())) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // Both branches set the drawable, because a reused holder may still carry the icon from a
        // hidden post it showed before.
        if (item.isHidden()) {
            Drawable drawable = DrawableUtils.tintDrawable(context,
                    R.drawable.ic_visible_off_48dp, R.attr.colorIconSecondary);
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The listener is replaced on every bind so a recycled row reports its current post; the
        // title view, not the whole row, is passed as the view.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(titleView, item);
            }
        });
    }
}
