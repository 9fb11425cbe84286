/*
 * Base provider for the news stack widgets, which differ only in how buildWidgetViews lays out
 * their views. On each update, every widget id gets freshly built views, and its stack view is
 * told its data changed so the list factory reloads its items. A tapped story arrives back here as
 * a broadcast carrying the story's hash id and title. onReceive turns it into a launch of the
 * start screen in a cleared task, with news-details notification extras so the app can open that
 * story.
 */
package com.torrador.newsapp.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.LaunchScreenActivity;
import com.torrador.newsapp.common.NotificationIntentHelper;
import com.torrador.newsapp.utils.notification.NotificationType;

public abstract class NewsStackAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.torrador.newsapp.newsstackwidget.OPEN_NEWS_ACTION".equals(action)) {
            // Both extras come from the tapped item's fill-in intent merged into the click
            // template, and either may be null.
            String newsHashId = intent.getStringExtra("com.torrador.newsapp.newsstackwidget.NEWS_HASH_ID");
            String newsTitle = intent.getStringExtra("com.torrador.newsapp.newsstackwidget.NEWS_TITLE");
            Intent launchIntent = new Intent(context, LaunchScreenActivity.class);
            // CLEAR_TASK removes any existing task of the app, so the launch screen starts fresh
            // and handles the extras.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            NotificationIntentHelper.putAction(launchIntent, "notify");
            NotificationIntentHelper.putNotificationExtras(launchIntent, NotificationType.TYPE_NEWS_DETAILS.getValue(), newsHashId, null, newsTitle, null, null, null, null, null, null);
            context.startActivity(launchIntent);
        }
        super.onReceive(context, intent);
    }

    /**
     * Subclasses return the complete views for one widget, including its list adapter and click
     * intents.
     */
    abstract RemoteViews buildWidgetViews(Context context, int appWidgetId);

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A resize rebuilds only this widget's views and does not ask its list to reload.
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
            // Marking the stack view's data changed makes its factory reload, so the refresh
            // button also fetches new stories.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.stack_view);
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
