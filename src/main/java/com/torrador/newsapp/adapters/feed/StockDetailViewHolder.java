/*
 * Binds one stock detail card: name and status, an image loaded with Picasso, a rating, and a
 * price block. The price block shows either a single price or a discounted price with the
 * struck-out original and a percentage. Views are looked up and given the default typeface once in
 * the constructor. Because holders are reused, bind resets every view for each item. Taps on the
 * card and on its action button both reach the article click listener with the item.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.StockItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

class StockDetailViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private TextView subtitle;
    private TextView discount;
    private TextView price;
    private TextView oldPrice;
    private ImageView image;
    private RatingBar rating;
    private Button actionButton;

    StockDetailViewHolder(Context context, View itemView) {
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.imageView);
        title = (TextView) itemView.findViewById(R.id.titleTextView);
        subtitle = (TextView) itemView.findViewById(R.id.subtitleTextView);
        discount = (TextView) itemView.findViewById(R.id.discountView);
        rating = (RatingBar) itemView.findViewById(R.id.authorRating);
        price = (TextView) itemView.findViewById(R.id.priceTextView);
        oldPrice = (TextView) itemView.findViewById(R.id.oldPriceTextView);
        actionButton = (Button) itemView.findViewById(R.id.actionButton);

        final Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(context);

        title.setTypeface(defaultTypeface);
        subtitle.setTypeface(defaultTypeface);
        discount.setTypeface(defaultTypeface);
        price.setTypeface(defaultTypeface);
        oldPrice.setTypeface(defaultTypeface);
        actionButton.setTypeface(defaultTypeface);
    }

    void bind(Context context, Picasso picasso, final StockItem item, final ArticleAdapter.ArticleClickListener listener) {
        title.setText(item.getName());

        if (!StringUtils.isNullOrEmpty(item.getStatus())) {
            subtitle.setText(item.getStatus());
        } else {
            // Cleared explicitly so a reused card does not keep the previous item's status.
            subtitle.setText("");
        }

        // The image source is chosen in order: getItemType if set, else getImageUrl, else the
        // launcher icon; both loaded paths go through ApiClient.buildFullUrl.
        if (!StringUtils.isNullOrEmpty(item.getItemType())) {
            // Cancelling any pending load for this view stops an earlier item's image from
            // arriving after this one.
            picasso.cancelRequest(image);
            RequestCreator tr = picasso.load(ApiClient.buildFullUrl(item.getItemType()));
            tr.placeholder(R.drawable.image_placeholder);
            tr.error(R.drawable.image_error_placeholder);
            // fit sizes the request to the view's measured bounds and centerInside keeps the whole
            // image within them.
            tr.fit();
            tr.centerInside();
            tr.into(image);

            image.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isNullOrEmpty(item.getImageUrl())) {
            picasso.cancelRequest(image);
            RequestCreator tr = picasso.load(ApiClient.buildFullUrl(item.getImageUrl()));
            tr.placeholder(R.drawable.image_placeholder);
            tr.error(R.drawable.image_error_placeholder);
            tr.fit();
            tr.centerInside();
            tr.into(image);

            image.setVisibility(View.VISIBLE);
        } else {
            // Cancelled here too so a late load cannot replace the launcher icon.
            picasso.cancelRequest(image);
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.mipmap.ic_launcher);
        }

        rating.setRating((float) item.getRatio());

        // A non-null getDelayedPublishTime marks a discounted item: it becomes the current price
        // and getPublishTime the struck-out old price.
        if (item.getDelayedPublishTime() != null) {
            discount.setVisibility(View.VISIBLE);

            double price = item.getDelayedPublishTime();
            double oldPrice = item.getPublishTime();

            // Percentage off, truncated toward zero: an old value of 200 and a new value of 150
            // give 100 - 75 = 25.
            String discountString = "" + (int)(100.0 - price * 100.0 / oldPrice);

            discount.setText(NumberFormatter.localizeDigits(discountString) + "\u066a");

            String oldPriceString = NumberFormatter.localizeDigits(formatPrice(context, item.getPublishTime()));

            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(oldPriceString);
            // The strikethrough spans the whole old-price text.
            sb.setSpan(new StrikethroughSpan(), 0, oldPriceString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            this.oldPrice.setText(sb);
            this.oldPrice.setVisibility(View.VISIBLE);

            this.price.setText(formatPrice(context, item.getDelayedPublishTime()));
        } else {
            // INVISIBLE rather than GONE keeps the space of the discount and old price, so the
            // card layout does not shift.
            discount.setVisibility(View.INVISIBLE);

            oldPrice.setVisibility(View.INVISIBLE);

            price.setText(formatPrice(context, item.getPublishTime()));
        }

        // One listener serves both the action button and the whole card.
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item);
            }
        };

        actionButton.setOnClickListener(listener1);
        itemView.setOnClickListener(listener1);
    }

    /**
     * Zero becomes the free_item string; any other amount is formatted with long_price_format and
     * its digits localized.
     */
    private String formatPrice(Context context, long price) {
        if (price == 0) {
            return context.getString(R.string.free_item);
        } else {
            return NumberFormatter.localizeDigits(NumberFormatter.formatNumber(price, context.getString(R.string.long_price_format)));
        }
    }
}
