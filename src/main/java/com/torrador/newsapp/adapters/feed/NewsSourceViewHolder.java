/*
 * Fills a row from a NewsSource and the caller's vote flags, and wires every click back to a
 * NewsSourceAdapter.NewsSourceListener. The title text is the item's URL. The thumbnail request is
 * cancelled and rebuilt on each bind, so a recycled row does not receive the previous item's
 * image. Vote clicks report the opposite of the flags the row was bound with.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.image.RoundedCornersTransform;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.model.dto.NewsSource;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * NewsSource row with a title, a thumbnail and up/down vote icons. Images load through the shared
 * Picasso instance.
 */
class NewsSourceViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private ImageView upvoteIcon;
    private ImageView downvoteIcon;
    private ImageView thumbnail;

    /**
     * Kept to resolve the tint colors for the vote icons on each bind.
     */
    private Context context;
    private Picasso picasso;

    NewsSourceViewHolder(Context context, View v) {
        super(v);
        this.context = context;

        titleText = v.findViewById(R.id.textViewTitle);
        upvoteIcon = v.findViewById(R.id.upvoteButton);
        downvoteIcon = v.findViewById(R.id.downvoteButton);
        thumbnail = v.findViewById(R.id.image);

        titleText.setTypeface(TypefaceUtils.getDefaultTypeface(context));
        picasso = Picasso.get();
    }

    void bind(NewsSource article, boolean isUpvoted, boolean isDownvoted, NewsSourceAdapter.NewsSourceListener listener) {
        titleText.setText(article.getUrl());

        // The title and the thumbnail share this listener. A null listener makes these clicks do
        // nothing, and the clicked view is always reported as the title.
        final View.OnClickListener c = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(titleText, article);
            }
        };

        titleText.setOnClickListener(c);
        thumbnail.setOnClickListener(c);

        // The image source is the summary when present, otherwise the author. Both go through
        // ApiClient.buildFullUrl.
        if (article.getSummary() != null) {
            // Cancelling first stops an earlier load for this ImageView, started when the row
            // showed another item, from landing after the new request.
            picasso.cancelRequest(thumbnail);
            RequestCreator reqS = picasso.load(ApiClient.buildFullUrl(article.getSummary()));
            reqS.placeholder(R.drawable.news_thumbnail_placeholder);
            reqS.error(R.drawable.news_thumbnail_error);
            // fit sizes the decode to the thumbnail's measured bounds, and centerCrop fills those
            // bounds, cropping any overflow.
            reqS.fit();
            reqS.centerCrop();
            reqS.transform(new RoundedCornersTransform(10, 4));
            reqS.into(thumbnail);
            thumbnail.setVisibility(View.VISIBLE);
        } else if (article.getAuthor() != null) {
            picasso.cancelRequest(thumbnail);
            RequestCreator reqS = picasso.load(ApiClient.buildFullUrl(article.getAuthor()));
            reqS.placeholder(R.drawable.news_thumbnail_placeholder);
            reqS.error(R.drawable.news_thumbnail_error);
            reqS.fit();
            reqS.centerCrop();
            reqS.transform(new RoundedCornersTransform(10, 4));
            reqS.into(thumbnail);
            thumbnail.setVisibility(View.VISIBLE);
        } else {
            picasso.cancelRequest(thumbnail);
            // With neither source, the image is cleared so the row does not keep the last item's
            // thumbnail; visibility is left as it was.
            thumbnail.setImageDrawable(null);
        }

        // Upvote switches both its drawable and its tint, while downvote keeps one drawable and
        // switches only the tint. SRC_ATOP paints the color over the icon's opaque pixels.
        if (isUpvoted) {
            upvoteIcon.setImageResource(R.drawable.ic_thumbs_up_primary_24dp);
            upvoteIcon.setColorFilter(ContextCompat.getColor(context, R.color.verified_tint), PorterDuff.Mode.SRC_ATOP);
        } else {
            upvoteIcon.setImageResource(R.drawable.ic_thumbs_up_default_24dp);
            upvoteIcon.setColorFilter(ColorUtils.getColorFromAttr(context, R.attr.colorDefaultIcon), PorterDuff.Mode.SRC_ATOP);
        }

        downvoteIcon.setImageResource(R.drawable.ic_thumbs_down_default_24dp);
        if (isDownvoted) {
            downvoteIcon.setColorFilter(ContextCompat.getColor(context, R.color.verified_tint), PorterDuff.Mode.SRC_ATOP);
        } else {
            downvoteIcon.setColorFilter(ColorUtils.getColorFromAttr(context, R.attr.colorDefaultIcon), PorterDuff.Mode.SRC_ATOP);
        }

        upvoteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is fixed at bind time: a row bound with isUpvoted true sends false on
                // every click until the adapter binds it again.
                listener.onExpandedChange(article, !isUpvoted);
            }
        });
        downvoteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelectedChange(article, !isDownvoted);
            }
        });
    }
}
