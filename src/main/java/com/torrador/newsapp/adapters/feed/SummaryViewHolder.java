/*
 * Holds the title, subtitle and info views of one row and fills them from a TagEntry's tag and
 * count. The constructor looks up the views once and applies the default typeface. bind sets the
 * texts, subtitle visibility and icon, and click handling.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.TagEntry;

class SummaryViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, subtitleView, infoView;

    SummaryViewHolder(Context context, View view) {

        super(view);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        subtitleView = (TextView) view.findViewById(R.id.txt_subtitle);
        infoView = (TextView) view.findViewById(R.id.txt_info);

        // set typeface
        Typeface typeface = TypefaceUtils.getDefaultTypeface(context);

        titleView.setTypeface(typeface);
        subtitleView.setTypeface(typeface);
        infoView.setTypeface(typeface);
    }

    void bind(Context context, final TagEntry item, final NewsAdapter.OnArticleClickListener listener) {

        titleView.setText(item.getTag().getName());
        subtitleView.setText(item.getTag().getFullName());

        // The subtitle is hidden when the full name is null or empty, so the row doesn't keep an
        // empty line.
        if (!StringUtils.isNullOrEmpty(item.getTag().getFullName())) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // Top tags get a tinted icon at the start of the title; the else branch removes an icon
        // left from a previously bound entry.
        if (item.getTag().isTop()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtils.tintDrawableWithAttr(context, R.drawable.ic_visibility_gray_24dp, R.color.colorAccent),
                null, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The count is formatted, its digits are localized, and it is followed by the unit string,
        // a newline and the days string.
        String params = NumberFormatter.localizeDigits(
            NumberFormatter.formatNumber(item.getCount())) + " " +
            context.getString(R.string.articles_unit) + "\n" +
            context.getString(R.string.articles_days);
        infoView.setText(params);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so a listener must be supplied; it
                // receives the tag, not the whole entry.
                listener.onArticleClick(item.getTag());
            }
        });
    }
}
