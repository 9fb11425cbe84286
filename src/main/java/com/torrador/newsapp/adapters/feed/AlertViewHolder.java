/*
 * Row view holder for one alert. It looks up the title, count and action icon once and gives the
 * texts the default typeface. On each bind it fills them from the alert and routes taps on the
 * icon to the given delete listener.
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
import com.torrador.newsapp.model.dto.UserAlert;

class AlertViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private TextView count;
    private ImageView actionIcon;
    private Context context;

    AlertViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        title = (TextView) itemView.findViewById(R.id.titleTextView);
        count = (TextView) itemView.findViewById(R.id.countTextView);
        actionIcon = (ImageView) itemView.findViewById(R.id.actionIcon);

        final Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(context);

        count.setTypeface(defaultTypeface);
        title.setTypeface(defaultTypeface);
    }

    void bind(UserAlert category, AlertAdapter.OnDeleteClickListener listener) {
        title.setText(category.getName());
        // The alert's description is inserted into the title_article_count format string.
        count.setText(context.getString(R.string.title_article_count, category.getDescription()));

        // Replaced on every bind, so a reused row reports the alert it now shows rather than an
        // earlier one.
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(category);
            }
        });
    }
}
