/*
 * Holds the fixed title row of the feed, applying the default typeface to its title once when the
 * holder is created; nothing is bound for each position.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.font.TypefaceUtils;

class TitleViewHolder extends RecyclerView.ViewHolder {


    TitleViewHolder(final Context context,
                    final View view) {
        super(view);

        final Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(context);

        TextView titleView = view.findViewById(R.id.welcome_page_title);
        titleView.setTypeface(defaultTypeface);
    }

}
