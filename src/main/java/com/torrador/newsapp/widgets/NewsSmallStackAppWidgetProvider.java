package com.torrador.newsapp.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.torrador.newsapp.R;

/**
 * Small stack variant. It inflates the same layout as the large one.
 */
public class NewsSmallStackAppWidgetProvider extends NewsStackAppWidgetProvider {
    @Override
    RemoteViews buildWidgetViews(Context context, int appWidgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_news_stack);

        // Set up the intent that starts the NewsStackWidgetService, which will
        // provide the views for this collection.
        Intent intent = new Intent(context, NewsStackWidgetService.class);
        // Add the app widget ID to the intent extras.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Puts the intent, widget id included, into the data URI so each widget gets its own
        // factory. filterEquals ignores extras.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.stack_view, intent);
        // The empty view is displayed when the collection has no items.
        // It should be in the same layout used to instantiate the RemoteViews
        // object above.
        rv.setEmptyView(R.id.stack_view, R.id.stack_empty_view);

        // This section makes it possible for items to have individualized
        // behavior. It does this by setting up a pending intent template.
        // Individuals items of a collection cannot set up their own pending
        // intents. Instead, the collection as a whole sets up a pending
        // intent template, and the individual items set a fillInIntent
        // to create unique behavior on an item-by-item basis.
        Intent refreshIntent = new Intent(context, NewsSmallStackAppWidgetProvider.class);
        refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId,
                refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.widget_refresh_button, pendingIntent);

        // Set the touch intent template
        Intent clickIntentTemplate = new Intent(context, NewsSmallStackAppWidgetProvider.class);
        clickIntentTemplate.setAction("com.torrador.newsapp.newsstackwidget.OPEN_NEWS_ACTION");
        clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Makes the template distinct per widget, because filterEquals compares data but not
        // extras.
        clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.stack_view, clickPendingIntentTemplate);
        return rv;
    }
}
