/*
 * Holds the views of one story row and fills them from a Story in bind, which the adapter calls on
 * every bind. Clicks on the row are turned into the three
 * FilterableSelectAdapter.ItemEventListener callbacks: open, toggle bookmark and dismiss. Because
 * holders are recycled, bind resets every view state and listener, so nothing from the previously
 * shown story can leak into the row.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.model.dto.Story;

class NewsItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private TextView titleView;
    private TextView summaryView;
    private TextView dateView;
    private ImageView bookmarkView;
    private ImageView menuView;

    NewsItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.titleView = itemView.findViewById(R.id.news_title);
        this.summaryView = itemView.findViewById(R.id.news_summary);
        this.dateView = itemView.findViewById(R.id.news_date);
        this.bookmarkView = itemView.findViewById(R.id.favorite_image_view);
        this.menuView = itemView.findViewById(R.id.menu_image_view);

        // The font is set once here rather than in bind, since it does not depend on the story.
        Typeface font = TypefaceUtils.getDefaultTypeface(context);
        this.titleView.setTypeface(font);
        this.summaryView.setTypeface(font);
        this.dateView.setTypeface(font);
    }

    void bind(final Story story, final boolean bookmarked, final FilterableSelectAdapter.ItemEventListener listener) {
        this.titleView.setText(story.getTitle());
        // The summary text comes from isFlagged(), and the view is hidden entirely when that text
        // is null or empty, so empty rows do not keep a blank gap.
        this.summaryView.setText(story.isFlagged());
        if (!StringUtils.isNullOrEmpty(story.isFlagged()))
            this.summaryView.setVisibility(View.VISIBLE);
        else
            this.summaryView.setVisibility(View.GONE);
        this.dateView.setText(story.getDate());

        // Highlighted stories get a tinted bolt icon at the start of the title. The else branch
        // clears it so a recycled row does not keep the icon.
        if (story.isHighlighted()) {
            Drawable d = DrawableUtils.tintDrawableWithAttr(this.context,
                    R.drawable.ic_flash_bolt,
                    R.color.highlight_tint);
            this.titleView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        } else {
            this.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // A bookmarked story shows the filled icon in a fixed color, while an unbookmarked one
        // shows the outline icon in the theme's icon color read from an attribute.
        if (bookmarked) {
            this.bookmarkView.setImageResource(R.drawable.ic_bookmark);
            this.bookmarkView.setColorFilter(
                    ContextCompat.getColor(this.context, R.color.colorNewsFeedBookmarkView),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            this.bookmarkView.setImageResource(R.drawable.ic_bookmark_stroke);
            this.bookmarkView.setColorFilter(
                    ColorUtils.getColorFromAttr(this.context, R.attr.customIconFillColor),
                    PorterDuff.Mode.SRC_ATOP);
        }

        // Title, summary and date share one listener, which always reports titleView as the
        // clicked view, whichever of the three was tapped.
        View.OnClickListener viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(titleView, story);
            }
        };
        this.titleView.setOnClickListener(viewClickListener);
        this.summaryView.setOnClickListener(viewClickListener);
        this.dateView.setOnClickListener(viewClickListener);
        // Asks for the opposite of the state this row was bound with; the adapter stores it and
        // rebinds, which flips the icon.
        this.bookmarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemCheckedChange(story, !bookmarked);
            }
        });

        // The menu icon dismisses the story; the adapter then hides it and keeps it hidden.
        this.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDismissed(story);
            }
        });
    }
}
