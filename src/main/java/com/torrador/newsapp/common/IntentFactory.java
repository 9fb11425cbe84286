package com.torrador.newsapp.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

/**
 * Builds the intents that take the user to a page outside the app.
 */
public class IntentFactory {

    public static final String EXTRA_PAGE_SIZE = "PAGE_SIZE";
    public static final String EXTRA_PAGE_DATA = "PAGE_DATA";

    /**
     * Opens url (e.g. the payment page) in the browser. The page title, its size and the JSON the
     * page is about go along as extras; the package name lets the browser reuse the app's tab.
     */
    public static Intent createPageIntent(Activity activity, String url, String size, String title, String json) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PAGE_SIZE, size);
        intent.putExtra(EXTRA_PAGE_DATA, json);
        return intent;
    }
}
