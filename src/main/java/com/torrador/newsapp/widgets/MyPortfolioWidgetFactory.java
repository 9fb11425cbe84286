/*
 * Supplies the rows of the portfolio widget's list. Each data refresh fetches the user's portfolio
 * tags over the network and keeps only those that have a quote. getViewAt then turns one tag into
 * a row showing its name, price, and day and month volume with a colored change, plus a fill-in
 * intent whose tag extras are merged into the list's click template. Between refreshes the list
 * stays as last loaded, and a failed fetch keeps the previous rows.
 */
package com.torrador.newsapp.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.torrador.newsapp.R;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.TagQuote;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.common.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MyPortfolioWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private List<TagQuote> items = new ArrayList<TagQuote>();
    /**
     * INVALID_APPWIDGET_ID when the starting intent carries no id.
     */
    private int widgetId;

    public MyPortfolioWidgetFactory(Context context, Intent intent) {
        this.context = context;
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        // Results go into a new list and replace items only on success, so rows being read are
        // never half-filled and a failed call keeps the old rows.
        List<TagQuote> fresh = new ArrayList<TagQuote>();
        try {
            Response<ApiResponse<List<TagQuote>>> response = ApiClient.fetchUserPortfolioTags(context);
            if (response.body() != null) {
                // A null result list throws here and is caught below, also leaving items
                // unchanged.
                for (TagQuote t : response.body().getResult()) {
                    if (t.getQuote() != null) {
                        fresh.add(t);
                    }
                }
                items = fresh;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        items.clear();
    }

    @Override
    public int getCount() {
        // items is never assigned null in this class, so the null check is only a guard.
        return items == null ? 0 : items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(widgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int cells = calculateCells(minHeight);
        String packageName = context.getPackageName();
        int layout = R.layout.widget_my_portfolio_item;

        RemoteViews rv = new RemoteViews(packageName, layout);
        // A position past the end yields an empty row instead of throwing.
        if (position < getCount()) {
            TagQuote item = items.get(position);
            rv.setTextViewText(R.id.tag_text_view, item.getTag().getName());
            rv.setTextViewText(R.id.last_price_text_view, NumberFormatter.localizeDigits(NumberFormatter.formatNumber(item.getQuote().getCurrentPrice())));

            int upColor = ContextCompat.getColor(context, R.color.text_up_color);
            int downColor = ContextCompat.getColor(context, R.color.text_down_color);
            int flatColor = ContextCompat.getColor(context, R.color.flat_color);


            String dayVolume = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(item.getQuote().getVolume()));
            // Text is "volume change". For example, "1,200 0.45" puts the change at indexes 6 to
            // 10, after the space, and the spans below style only that part.
            String dayChange = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(NumberFormatter.round(item.getQuote().getCurrentChangeRate(), 2)));
            SpannableStringBuilder dayVolumeChange = new SpannableStringBuilder();
            dayVolumeChange.append(dayVolume);
            dayVolumeChange.append(" ");
            dayVolumeChange.append(dayChange);
            int dayChangeColor = flatColor;
            // The color follows the unrounded rate, so a rate of 0.001 is shown as 0 but still
            // gets the up color.
            if (item.getQuote().getCurrentChangeRate() == 0) {
                dayChangeColor = flatColor;
            } else if (item.getQuote().getCurrentChangeRate() > 0) {
                dayChangeColor = upColor;
            } else {
                dayChangeColor = downColor;
            }
            dayVolumeChange.setSpan(new ForegroundColorSpan(dayChangeColor), dayVolume.length() + 1, dayVolume.length() + 1 + dayChange.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            dayVolumeChange.setSpan(new RelativeSizeSpan(0.9f), dayVolume.length() + 1, dayVolume.length() + 1 + dayChange.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            rv.setTextViewText(R.id.day_change_text_view, dayVolumeChange);

            String monthVolume = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(item.getQuote().getMonthVolume()));
            String monthChange = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(NumberFormatter.round(item.getQuote().getMonthChangePercent(), 2)));
            SpannableStringBuilder monthVolumeChange = new SpannableStringBuilder();
            monthVolumeChange.append(monthVolume);
            monthVolumeChange.append(" ");
            monthVolumeChange.append(monthChange);
            int monthChangeColor = flatColor;
            if (item.getQuote().getMonthChangePercent() == 0) {
                monthChangeColor = flatColor;
            } else if (item.getQuote().getMonthChangePercent() > 0) {
                monthChangeColor = upColor;
            } else {
                monthChangeColor = downColor;
            }
            monthVolumeChange.setSpan(new ForegroundColorSpan(monthChangeColor), monthVolume.length() + 1, monthVolume.length() + 1 + monthChange.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            monthVolumeChange.setSpan(new RelativeSizeSpan(0.9f), monthVolume.length() + 1, monthVolume.length() + 1 + monthChange.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            rv.setTextViewText(R.id.month_change_text_view, monthVolumeChange);

            // Set the fill-in intent used when the item is clicked
            Bundle extras = new Bundle();
            // These keys match what MyPortfolioAppWidgetProvider reads when the row is tapped; it
            // ignores taps whose id or type is -1.
            extras.putInt("com.torrador.newsapp.myportfoliowidget.TAG_ID", item.getTag().getId());
            extras.putInt("com.torrador.newsapp.myportfoliowidget.TAG_TYPE", item.getTag().getType());
            extras.putString("com.torrador.newsapp.myportfoliowidget.TAG_TITLE", item.getTag().getName());
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.item_root_layout, fillInIntent);
        }

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // The loading placeholder is the row layout with nothing filled in.
        return new RemoteViews(context.getPackageName(), R.layout.widget_my_portfolio_item);
    }

    @Override
    public int getViewTypeCount() {
        // All rows and the loading view share one layout, so one view type suffices.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The tag id serves as the stable row id; positions past the end get -1.
        if (position < items.size()) {
            TagQuote item = items.get(position);
            return item.getTag().getId();
        }
        return -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Same rule as the market map widget: one less than the smallest n of at least 2 with 70n - 30
     * >= widgetSize.
     */
    private static int calculateCells(int widgetSize) {
        int minCount = 2;
        while (70 * minCount - 30 < widgetSize) {
            minCount++;
        }
        return minCount - 1;
    }
}
