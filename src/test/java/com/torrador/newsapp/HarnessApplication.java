package com.torrador.newsapp;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app's own application class, as the tests run it (robolectric.properties names it): after
 * each test the process ends, so the app's singletons go with it and the next test's application
 * sets them up again, as on a device. Nothing else differs.
 */
public class HarnessApplication extends TorraDorApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppHarness.endProcess();
    }
}
