package com.torrador.newsapp;

import android.app.Application;
import android.content.Context;

import a.h.a_2;

import com.torrador.crisp.CrispSupport;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.session.DeviceRegistrar;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.n;
import com.squareup.picasso.t;
import com.squareup.picasso.u;

import g.c_2;
import g.x;

import io.realm.v;
import io.realm.y;

import ir.metrix.sdk.Metrix;
import ir.metrix.sdk.MetrixConfig;
import ir.metrix.sdk.OnReceiveUserIdListener;
import ir.metrix.sdk.OnSessionIdListener;
import ir.tapsell.sdk.Tapsell;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Runs once per process before any activity starts. Every SDK and shared client is configured
 * here, in this order.
 */
public class TorraDorApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Called right after super.attachBaseContext, so the base context is already attached when
        // a_2.d receives this.
        a_2.d(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MetrixConfig metrixConfig = new MetrixConfig(this, "YOUR_METRIX_APP_ID");

        // Both listeners pass the received id to the DeviceRegistrar singleton. They use the
        // application as context because they are called back from Metrix, not from an activity.
        metrixConfig.setOnReceiveUserIdListener(new OnReceiveUserIdListener() {
            @Override
            public void onReceiveUserId(String id) {
                DeviceRegistrar.getInstance(TorraDorApplication.this).setRegistrationToken(id);
            }
        });
        metrixConfig.setOnSessionIdListener(new OnSessionIdListener() {
            @Override
            public void onReceiveSessionId(String id) {
                DeviceRegistrar.getInstance(TorraDorApplication.this).removeFcmToken(id);
            }
        });

        // AppConstants.defaultTrackerToken is null, so this branch is skipped until that constant
        // holds a non-empty value.
        if (!StringUtils.isNullOrEmpty(AppConstants.defaultTrackerToken)) {
            metrixConfig.setDefaultTrackerToken(AppConstants.defaultTrackerToken);
        }

        metrixConfig.setStore("GooglePlay");

        // All listeners, the tracker and the store are set on metrixConfig before it is handed to
        // Metrix.onCreate.
        Metrix.onCreate(metrixConfig);

        // v.b(this) is called with the context before the built configuration is passed to v.b
        // below. Keep that order.
        v.b(this);
        y.a_2 realmConfigBuilder = new y.a_2();
        realmConfigBuilder.a("torrador.realm");
        realmConfigBuilder.a(4L);
        realmConfigBuilder.b();
        y realmConfig = realmConfigBuilder.a();
        v.b(realmConfig);
        FirebaseApp.a(this);
        CrispSupport.init(this);
        CrispSupport.get().setWebsiteId("YOUR_CRISP_WEBSITE_ID");

        Tapsell.initialize(this, "YOUR_TAPSELL_APP_KEY");

        //Configure the Disk Cache
        int cacheSize = 100 * 1024 * 1024; // 100 MiB
        int memoryCacheSize = 100 * 1024 * 1024; // 100 MiB
        // 100 * 1024 * 1024 = 104,857,600 bytes for both the disk and the memory size, which fits
        // in an int.
        File cacheUrl = new File(getApplicationContext().getCacheDir(), "picasso_cache");

        if (!cacheUrl.exists()) {
            cacheUrl.mkdirs();
        }

        c_2 cache = new c_2(cacheUrl, cacheSize);

        //Configure the Memory Cache
        n memoryCache = new n(memoryCacheSize);

        x.b_2 okHttpClientBuilder = new x.b_2();

        int CONNECT_TIMEOUT_IN_SECS = 120;
        okHttpClientBuilder.b(CONNECT_TIMEOUT_IN_SECS, TimeUnit.SECONDS);
        okHttpClientBuilder.a(true);

        // The disk cache goes on the HTTP client. The memory cache goes on the picasso builder
        // below.
        okHttpClientBuilder.a(cache); //Set disk cache

        x okHttpClient = okHttpClientBuilder.a();

        u.b_2 picassoBuilder = new u.b_2(this);
        picassoBuilder.a(memoryCache); //Set memory cache
        picassoBuilder.a(new t(okHttpClient));

        // Last step. The builder is fully configured before u.a receives its result.
        u.a(picassoBuilder.a());
    }

}
