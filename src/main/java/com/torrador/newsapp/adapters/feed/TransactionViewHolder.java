/*
 * Binds one PriceBar to an expandable row. The always-visible part shows the date, the volume, the
 * close price and the first price, each price followed by its Ytd percent in a smaller, colored
 * span. A details panel shows open, high, low, volume, total volume and trade count. Expansion
 * starts from the flag the adapter passes in; a click flips the panel and arrow in place, then
 * calls the adapter's listener so it can record the new state. All text goes through
 * NumberFormatter before display, and the typeface is set once in the constructor.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.market.dto.PriceBar;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.font.TypefaceUtils;

class TransactionViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView subtitleText;
    private TextView priceText;
    private TextView changeText;
    /**
     * Kept to resolve the three change colors from theme attributes on each bind.
     */
    private Context context;

    private ImageView arrowIcon;
    private View detailsPanel;

    private TextView openText;
    private TextView highText;
    private TextView lowText;
    private TextView volumeText;
    private TextView marketCapText;
    private TextView dividendText;

    TransactionViewHolder(Context context, View v) {
        super(v);
        this.context = context;

        // changeText is the view with id tvClosePrice, and bind fills it with the first price.
        titleText = v.findViewById(R.id.tvDate);
        subtitleText = v.findViewById(R.id.tvVolume);
        priceText = v.findViewById(R.id.tvFinalPrice);
        changeText = v.findViewById(R.id.tvClosePrice);
        arrowIcon = v.findViewById(R.id.roundedImageViewArrow);
        detailsPanel = v.findViewById(R.id.relativelayout2_containter_expandingarea);

        // The title views get only the typeface, so they are not kept as fields.
        TextView openTitle = v.findViewById(R.id.expanding_title0);
        openText = v.findViewById(R.id.expanding_param0);
        TextView highTitle = v.findViewById(R.id.expanding_title1);
        highText = v.findViewById(R.id.expanding_param1);
        TextView lowTitle = v.findViewById(R.id.expanding_title2);
        lowText = v.findViewById(R.id.expanding_param2);
        TextView volumeTitle = v.findViewById(R.id.expanding_title3);
        volumeText = v.findViewById(R.id.expanding_param3);
        TextView marketCapTitle = v.findViewById(R.id.expanding_title4);
        marketCapText = v.findViewById(R.id.expanding_param4);
        TextView dividendTitle = v.findViewById(R.id.expanding_title5);
        dividendText = v.findViewById(R.id.expanding_param5);

        Typeface font = TypefaceUtils.getDefaultTypeface(context);
        titleText.setTypeface(font);
        subtitleText.setTypeface(font);
        priceText.setTypeface(font);
        changeText.setTypeface(font);
        openTitle.setTypeface(font);
        openText.setTypeface(font);
        highTitle.setTypeface(font);
        highText.setTypeface(font);
        lowTitle.setTypeface(font);
        lowText.setTypeface(font);
        volumeTitle.setTypeface(font);
        volumeText.setTypeface(font);
        marketCapTitle.setTypeface(font);
        marketCapText.setTypeface(font);
        dividendTitle.setTypeface(font);
        dividendText.setTypeface(font);
    }

    void bind(PriceBar t, boolean expand, View.OnClickListener listener) {
        // The handler reads the panel's current visibility instead of the expand argument, so
        // repeated clicks keep alternating without a rebind. The adapter's listener runs after the
        // local toggle.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailsPanel.getVisibility() == View.VISIBLE) {
                    detailsPanel.setVisibility(View.GONE);
                    arrowIcon.setImageResource(R.drawable.btn_expand);
                } else {
                    detailsPanel.setVisibility(View.VISIBLE);
                    arrowIcon.setImageResource(R.drawable.btn_expanded);
                }
                listener.onClick(v);
            }
        });
        // Applied on every bind so a recycled view does not keep the panel state of the row it
        // showed before.
        if (expand) {
            detailsPanel.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(R.drawable.btn_expanded);
        } else {
            detailsPanel.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.btn_expand);
        }

        titleText.setText(NumberFormatter.localizeDigits(t.getDateString()));
        subtitleText.setText(NumberFormatter.localizeDigits(NumberFormatter.formatNumber(t.getVolume())));

        int increaseColor = ColorUtils.getColorFromAttr(context, R.attr.colorUpRed);
        int decreaseColor = ColorUtils.getColorFromAttr(context, R.attr.colorDownGreen);
        int noChangeColor = ColorUtils.getColorFromAttr(context, R.attr.colorNoChangeYellow);

        {
            String price = NumberFormatter.formatNumber(Long.valueOf(t.getClosePrice()));
            price = NumberFormatter.localizeDigits(price);
            // The displayed percent is NumberFormatter.round(value, 2), then formatted and
            // localized. Price and change are localized before joining, so the span offsets below
            // match the final text.
            String change = NumberFormatter.formatNumber(Double.valueOf(NumberFormatter.round(t.getClosePriceYtdPercent(), 2)));
            change = NumberFormatter.localizeDigits(change);

            SpannableStringBuilder str = new SpannableStringBuilder();
            str.append(price);
            str.append(" ");
            str.append(change);

            // The color follows the sign of the raw percent, not the rounded text: 0 picks
            // noChangeColor, above 0 picks increaseColor, and below 0 keeps decreaseColor. A small
            // positive value still takes increaseColor even if its rounded text shows zero.
            int changeColor = decreaseColor;
            if (t.getClosePriceYtdPercent() == 0)
                changeColor = noChangeColor;
            else if (t.getClosePriceYtdPercent() > 0)
                changeColor = increaseColor;
            // Both spans start just past the space and end at the string's end, so they cover only
            // the change: with a 5-character price and a 4-character change they run from 6 to 10.
            str.setSpan(new ForegroundColorSpan(changeColor),
                    price.length() + 1, price.length() + 1 + change.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // 0.8 renders the change at 80% of the price's text size.
            str.setSpan(new RelativeSizeSpan(0.8f),
                    price.length() + 1, price.length() + 1 + change.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            priceText.setText(str);
        }
        {
            // Same layout as the close-price block, using the first price and its own Ytd percent,
            // written into changeText.
            String price = NumberFormatter.formatNumber(Long.valueOf(t.getFirstPrice()));
            price = NumberFormatter.localizeDigits(price);
            String change = NumberFormatter.formatNumber(Double.valueOf(NumberFormatter.round(t.getFirstPriceYtdPercent(), 2)));
            change = NumberFormatter.localizeDigits(change);

            SpannableStringBuilder str = new SpannableStringBuilder();
            str.append(price);
            str.append(" ");
            str.append(change);

            int changeColor = decreaseColor;
            if (t.getFirstPriceYtdPercent() == 0)
                changeColor = noChangeColor;
            else if (t.getFirstPriceYtdPercent() > 0)
                changeColor = increaseColor;
            str.setSpan(new ForegroundColorSpan(changeColor),
                    price.length() + 1, price.length() + 1 + change.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new RelativeSizeSpan(0.8f),
                    price.length() + 1, price.length() + 1 + change.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            changeText.setText(str);
        }

        {
            // Detail values are formatted and localized with no coloring.
            final String price = NumberFormatter.formatNumber(Long.valueOf(t.getOpenPrice()));
            openText.setText(NumberFormatter.localizeDigits(price));
        }
        {
            final String price = NumberFormatter.formatNumber(Long.valueOf(t.getHighPrice()));
            highText.setText(NumberFormatter.localizeDigits(price));
        }
        {
            final String price = NumberFormatter.formatNumber(Long.valueOf(t.getLowPrice()));
            lowText.setText(NumberFormatter.localizeDigits(price));
        }
        {
            // Volume appears twice, in the subtitle and again in the details panel.
            final String price = NumberFormatter.formatNumber(Long.valueOf(t.getVolume()));
            volumeText.setText(NumberFormatter.localizeDigits(price));
        }
        {
            // The slot named marketCapText receives the total volume, and dividendText receives
            // the trade count.
            final String price = NumberFormatter.formatNumber(t.getTotalVolume());
            marketCapText.setText(NumberFormatter.localizeDigits(price));
        }
        {
            final String price = NumberFormatter.formatNumber(t.getTradeCount());
            dividendText.setText(NumberFormatter.localizeDigits(price));
        }

    }
}
