/*
 * Holds the views of one item_card_view card and fills them from a Listing. The constructor looks
 * up the views once and applies the default typeface. bind sets name, description and trade count,
 * colors the top strip and the title from the listing's code, attaches the click listener, and
 * shows a tinted dot for the volume level code. Holders are reused for other listings, so each
 * branch in bind sets the same properties as the other branch, which stops one listing's look from
 * carrying over to the next.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.Listing;

class QuoteViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, subtitleView, valueView;
    private View backgroundView;
    /**
     * Kept for bind, which needs resources, dimensions and theme colors.
     */
    private Context context;

    QuoteViewHolder(Context context, View view) {

        super(view);

        this.context = context;
        titleView = (TextView) view.findViewById(R.id.txt_name);
        subtitleView = (TextView) view.findViewById(R.id.txt_symbol);
        CardView cardView = (CardView) view.findViewById(R.id.card_item_container);
        backgroundView = view.findViewById(R.id.view_background);
        valueView = (TextView) view.findViewById(R.id.txt_volume);

        // set typeface
        Typeface typeface = TypefaceUtils.getDefaultTypeface(context);

        titleView.setTypeface(typeface);
        subtitleView.setTypeface(typeface);
        valueView.setTypeface(typeface);
    }

    void bind(final Listing item, final CardAdapter.QuoteClickListener listener) {

        titleView.setText(item.getName());
        subtitleView.setText(item.getDescription());

        // A null or zero trade count shows "-"; any other value is turned into a string and has
        // its digits localized.
        if (item.getTradeCount() != null && item.getTradeCount() != 0) {
            valueView.setText(NumberFormatter.localizeDigits(String.valueOf(item.getTradeCount())));
        } else {
            valueView.setText("-");
        }

        if (item.getCode() != null) {

            // The code's parsed color is used for the title text, and a background color derived
            // from it fills the strip.
            int color = ColorUtils.parseColor(item.getCode());
            int background = ColorUtils.getBackgroundColor(color);

            int radius = context.getResources().getDimensionPixelSize(R.dimen.card_corner_radius);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // GradientDrawable takes eight values, x and y pairs for top-left, top-right,
            // bottom-right and bottom-left, so only the top two corners are rounded.
            shape.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
            shape.setColor(background);

            backgroundView.setBackground(shape);
            titleView.setTextColor(color);
        } else {

            // Without a code the background is cleared and the title takes the theme's
            // colorOnSecondary, undoing any color left from a previous listing.
            backgroundView.setBackground(null);
            titleView.setTextColor(ColorUtils.getColorFromAttr(context, R.attr.colorOnSecondary));
        }

        // A new listener is made on each bind so a click reports the listing bound now; a null
        // listener makes clicks do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });

        // The arguments are start, top, end and bottom, so a non-empty volume level code puts a
        // dot tinted with the parsed code at the end of the title; an empty code removes it.
        if (StringUtils.isNullOrEmpty(item.getVolumeLevelCode())) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, DrawableUtils.tintDrawableWithColor(context, R.drawable.ic_circle_fill, ColorUtils.parseColor(item.getVolumeLevelCode())), null);
        }
    }
}
