/*
 * Gives each bound stack view a new NewsStackWidgetFactory built from the application context and
 * the request intent.
 */
package com.torrador.newsapp.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class NewsStackWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NewsStackWidgetFactory(getApplicationContext(), intent);
    }
}
