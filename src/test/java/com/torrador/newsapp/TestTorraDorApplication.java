package com.torrador.newsapp;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The application Robolectric builds for every test in place of TorraDorApplication (it takes a
 * class named "Test" + the manifest's application class when there is one). Each test builds a new
 * application in the same JVM, and TorraDorApplication.onCreate hands its Picasso to
 * Picasso.setSingletonInstance, which refuses a second one: the previous test's is dropped first,
 * as a new process would start without one.
 */
public class TestTorraDorApplication extends TorraDorApplication {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
