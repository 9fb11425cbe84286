/*
 * Shows one TickerGroup as a row with a name and a rounded logo, and a tap on either reports the
 * group to the listener, which may be null. The logo path is the group's lastTrade, falling back
 * to lastMessage, loaded through the shared Picasso instance.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.TickerGroup;
import com.torrador.newsapp.image.RoundedCornersTransform;
import com.torrador.newsapp.font.TypefaceUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

class SourceViewHolder extends RecyclerView.ViewHolder {
    private Picasso picasso;
    private TextView title;
    private ImageView logo;

    SourceViewHolder(Context context, View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title_text);
        logo = itemView.findViewById(R.id.image_market_logo);
        Typeface tf = TypefaceUtils.getDefaultTypeface(context);
        title.setTypeface(tf);
        picasso = Picasso.get();
    }

    void bind(final TickerGroup group, final SearchResultsAdapter.SourceClickListener listener) {
        title.setText(group.getName());

        // One handler is shared by title and logo; with a null listener, taps do nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSourceClick(group);
                }
            }
        };

        title.setOnClickListener(onClickListener);
        logo.setOnClickListener(onClickListener);

        // Each branch cancels any earlier request on this reused view before loading, so a late
        // older response cannot replace this group's logo; lastTrade wins when both paths are set.
        if (group.getLastTrade() != null) {
            picasso.cancelRequest(logo);
            RequestCreator request = picasso.load(ApiClient.buildFullUrl(group.getLastTrade()));

            request.placeholder(R.drawable.default_placeholder_art);
            request.error(R.drawable.default_errored_art);
            request.fit();
            request.centerInside();
            request.transform(new RoundedCornersTransform(10, 4));

            request.into(logo);
            logo.setVisibility(View.VISIBLE);
        } else if (group.getLastMessage() != null) {
            picasso.cancelRequest(logo);

            RequestCreator request = picasso.load(ApiClient.buildFullUrl(group.getLastMessage()));

            request.placeholder(R.drawable.default_placeholder_art);
            request.error(R.drawable.default_errored_art);
            request.fit();
            request.centerInside();
            request.transform(new RoundedCornersTransform(10, 4));

            request.into(logo);
            logo.setVisibility(View.VISIBLE);
        } else {
            // With neither path, the pending load is cancelled and the image cleared, so a
            // recycled row shows no previous logo.
            picasso.cancelRequest(logo);
            logo.setImageDrawable(null);
        }

    }

}
