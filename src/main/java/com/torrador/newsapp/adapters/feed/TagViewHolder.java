/*
 * Holds one post row from SectionAdapter: title, link subtitle and a status icon. The constructor
 * looks up the views once and sets their typeface. bind fills the texts and uses the checked flag
 * to choose between a check icon on a row that can't be clicked and a second icon on a row that
 * reports clicks to the listener.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.model.dto.Post;

class TagViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, subtitleView;
    private ImageView iconView;

    TagViewHolder(Context context, View view) {

        super(view);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        subtitleView = (TextView) view.findViewById(R.id.txt_subtitle);
        iconView = (ImageView) view.findViewById(R.id.img_icon);

        // set typeface
        Typeface typeface = TypefaceUtils.getDefaultTypeface(context);

        titleView.setTypeface(typeface);
        subtitleView.setTypeface(typeface);
    }

    void bind(final Context context, final Post item, final SectionAdapter.TagClickListener listener, boolean status) {

        titleView.setText(item.getTitle());
        subtitleView.setText(item.getLink());

        // The subtitle is hidden when the post has no link.
        if (!StringUtils.isNullOrEmpty(item.getLink())) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // Hidden posts get a tinted icon at the start of the title; other posts have it removed,
        // since the holder may be reused.
        if (item.isHidden()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtils.tintDrawableWithAttr(context, R.drawable.ic_visibility_gray_24dp, R.color.colorAccent),
                    null, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // status is the checked value SectionAdapter works out from checkedStates or the post's
        // pinned flag.
        if (status) {

            iconView.setImageDrawable(DrawableUtils.tintDrawable(context, R.drawable.ic_check_circle_black_24dp, R.attr.colorPrimary));

            // Both calls are needed because a reused holder may still have an earlier post's
            // listener, and setOnClickListener also makes the view clickable.
            itemView.setOnClickListener(null);
            itemView.setClickable(false);

        } else {

            iconView.setImageDrawable(DrawableUtils.tintDrawable(context, R.drawable.ic_public_black_24dp, R.attr.myColorAccent));

            // The listener is called without a null check, so an unchecked row needs one to be
            // passed in.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTagClick(item);
                }
            });
        }
    }
}
