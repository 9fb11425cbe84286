/*
 * Gives each bound portfolio list a new MyPortfolioWidgetFactory built from the application
 * context and the request intent.
 */
package com.torrador.newsapp.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MyPortfolioWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MyPortfolioWidgetFactory(getApplicationContext(), intent);
    }
}
