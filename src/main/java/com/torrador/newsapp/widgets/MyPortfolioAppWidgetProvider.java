package com.torrador.newsapp.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.LaunchScreenActivity;
import com.torrador.newsapp.common.NotificationIntentHelper;
import com.torrador.newsapp.utils.notification.NotificationType;

/**
 * Portfolio widget: a list of subscribed tags with quotes, filled by MyPortfolioWidgetService.
 */
public class MyPortfolioAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.torrador.newsapp.myportfoliowidget.OPEN_TAG_ACTION".equals(action)) {
            // A -1 default marks a missing extra. A click without both the id and the type is
            // ignored.
            int tagId = intent.getIntExtra("com.torrador.newsapp.myportfoliowidget.TAG_ID", -1);
            int tagType = intent.getIntExtra("com.torrador.newsapp.myportfoliowidget.TAG_TYPE", -1);
            String tagTitle = intent.getStringExtra("com.torrador.newsapp.myportfoliowidget.TAG_TITLE");
            if (tagId != -1 && tagType != -1) {
                Intent launchIntent = new Intent(context, LaunchScreenActivity.class);
                // CLEAR_TASK replaces any existing app task, so the launch screen handles the tag
                // as a fresh notification-style entry.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                NotificationIntentHelper.putAction(launchIntent, "notify");
                // The tag id and type are passed as strings. The keys read here must match the
                // extras put by MyPortfolioWidgetFactory.getViewAt.
                NotificationIntentHelper.putNotificationExtras(launchIntent, NotificationType.TYPE_TAG_NEWS.getValue(), String.valueOf(tagId), String.valueOf(tagType), tagTitle, null, null, null, null, null, null);
                context.startActivity(launchIntent);
            }
        }
        super.onReceive(context, intent);
    }

    private RemoteViews buildWidgetViews(Context context, int appWidgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_my_portfolio);

        // Set up the intent that starts the widget service, which will
        // provide the views for this collection.
        Intent intent = new Intent(context, MyPortfolioWidgetService.class);
        // Add the app widget ID to the intent extras.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent.filterEquals ignores extras. Putting the intent, widget id included, into the
        // data URI gives each widget its own adapter intent, so the service builds a separate
        // factory per widget.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.widget_list, intent);
        // The empty view is displayed when the collection has no items.
        // It should be in the same layout used to instantiate the RemoteViews
        // object above.
        rv.setEmptyView(R.id.widget_list, R.id.empty_text_view);

        // This section makes it possible for items to have individualized
        // behavior. It does this by setting up a pending intent template.
        // Individuals items of a collection cannot set up their own pending
        // intents. Instead, the collection as a whole sets up a pending
        // intent template, and the individual items set a fillInIntent
        // to create unique behavior on an item-by-item basis.
        Intent refreshIntent = new Intent(context, MyPortfolioAppWidgetProvider.class);
        refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId,
                refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.widget_refresh_button, pendingIntent);

        // Set the touch intent template
        Intent clickIntentTemplate = new Intent(context, MyPortfolioAppWidgetProvider.class);
        clickIntentTemplate.setAction("com.torrador.newsapp.myportfoliowidget.OPEN_TAG_ACTION");
        clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The data URI makes this template distinct per widget for the same reason as the adapter
        // intent.
        clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.widget_list, clickPendingIntentTemplate);
        return rv;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Rebuilds the views without notifying a data change, so the list is not fetched again on
        // resize.
        RemoteViews rv = buildWidgetViews(context, appWidgetId);
        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, rv);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = buildWidgetViews(context, appWidgetId);
            // Makes the factory run onDataSetChanged, which fetches the subscriptions again.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
