/*
 * Binds one holding row for a symbol: its name, its share count with the change, and its opening
 * price with the change. Numbers are formatted and their digits localized before the spans are
 * placed, so span offsets are counted on the final strings. Each change part is tinted by its sign
 * and shrunk to 80% size.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.SymbolStats;

class OwnershipViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private TextView valueView;
    private TextView changeView;

    OwnershipViewHolder(Context context, View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.check_with_value_name);
        valueView = itemView.findViewById(R.id.check_with_value_value);
        changeView = itemView.findViewById(R.id.check_with_value_subValue);
        Typeface typeface = TypefaceUtils.getDefaultTypeface(context);
        nameView.setTypeface(typeface);
        valueView.setTypeface(typeface);
        changeView.setTypeface(typeface);
    }

    void bind(Context context , SymbolStats symbolStats) {
        nameView.setText(NumberFormatter.localizeDigits(symbolStats.getSymbolName()));
        // The three colors are read from theme attributes on each bind, so rows follow the active
        // theme.
        int positiveValueColor = ColorUtils.getColorFromAttr(context, R.attr.increaseColor);
        int negativeValueColor = ColorUtils.getColorFromAttr(context, R.attr.decreaseColor);
        int commonValueColor = ColorUtils.getColorFromAttr(context, R.attr.UnchangeColor);

        String numberOfShares = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(symbolStats.getNumberOfShares()));
        String numberOfSharesChange = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(symbolStats.getNumberOfSharesChange()));
        // The text is built as "(change) shares". The span end, 1 + change length + 1, covers the
        // opening parenthesis, the change and the closing one. Example: a 3-character change gives
        // a span from 0 to 5, the first five characters.
        SpannableStringBuilder ssValue2= new SpannableStringBuilder();
        ssValue2.append("(");
        ssValue2.append(numberOfSharesChange);
        ssValue2.append(")");
        ssValue2.append(" ");
        ssValue2.append(numberOfShares);
        // A zero change takes the unchanged color, a positive one the increase color and a
        // negative one the decrease color.
        int valueColor2 = symbolStats.getNumberOfSharesChange() == 0 ? commonValueColor : symbolStats.getNumberOfSharesChange() > 0 ? positiveValueColor: negativeValueColor;
        ssValue2.setSpan(new ForegroundColorSpan(valueColor2), 0, 1+ numberOfSharesChange.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssValue2.setSpan(new RelativeSizeSpan(0.8f), 0, 1+ numberOfSharesChange.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        valueView.setText(ssValue2);


        // Both price values are rounded to two decimals before formatting.
        String openPrice = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(NumberFormatter.round(symbolStats.getOpenPrice(),2)));
        String openPriceChange = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(NumberFormatter.round(symbolStats.getOpenPriceChange(),2)));
        // The text is built as "open (change)". The span starts after the open price and its
        // space, at the parenthesis, and ends at the end of the string. Example: a 4-character
        // open price and a 2-character change make 4+1+1+2+1 = 9 characters, with a span from 5 to
        // 9.
        SpannableStringBuilder ssValue = new SpannableStringBuilder();
        ssValue.append(openPrice);
        ssValue.append(" ");
        ssValue.append("(");
        ssValue.append(openPriceChange);
        ssValue.append(")");
        // The sign test uses the unrounded change, in the same way as for shares.
        int valueColor3 = symbolStats.getOpenPriceChange() == 0 ? commonValueColor : symbolStats.getOpenPriceChange() > 0 ? positiveValueColor: negativeValueColor;
        ssValue.setSpan(new ForegroundColorSpan(valueColor3), openPrice.length() + 1, openPrice.length() + 1 + 1 + openPriceChange.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssValue.setSpan(new RelativeSizeSpan(0.8f), openPrice.length() + 1, openPrice.length() + 1 + 1 + openPriceChange.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        changeView.setText(ssValue);

    }
}
