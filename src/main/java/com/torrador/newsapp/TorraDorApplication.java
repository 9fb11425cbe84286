package com.torrador.newsapp;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.torrador.crisp.CrispSupport;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.session.DeviceRegistrar;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import io.realm.Realm;
import io.realm.RealmConfiguration;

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
        // MultiDex.install receives this.
        MultiDex.install(this);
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

        // Realm.init(this) is called with the context before the built configuration is passed to
        // Realm.setDefaultConfiguration below. Keep that order.
        Realm.init(this);
        RealmConfiguration.Builder realmConfigBuilder = new RealmConfiguration.Builder();
        realmConfigBuilder.name("torrador.realm");
        realmConfigBuilder.schemaVersion(4L);
        realmConfigBuilder.deleteRealmIfMigrationNeeded();
        RealmConfiguration realmConfig = realmConfigBuilder.build();
        Realm.setDefaultConfiguration(realmConfig);
        FirebaseApp.initializeApp(this);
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

        Cache cache = new Cache(cacheUrl, cacheSize);

        //Configure the Memory Cache
        LruCache memoryCache = new LruCache(memoryCacheSize);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        int CONNECT_TIMEOUT_IN_SECS = 120;
        okHttpClientBuilder.connectTimeout(CONNECT_TIMEOUT_IN_SECS, TimeUnit.SECONDS);
        okHttpClientBuilder.retryOnConnectionFailure(true);

        // The disk cache goes on the HTTP client. The memory cache goes on the picasso builder
        // below.
        okHttpClientBuilder.cache(cache); //Set disk cache

        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        Picasso.Builder picassoBuilder = new Picasso.Builder(this);
        picassoBuilder.memoryCache(memoryCache); //Set memory cache
        picassoBuilder.downloader(new OkHttp3Downloader(okHttpClient));

        // Last step. The builder is fully configured before Picasso.setSingletonInstance receives
        // its result.
        Picasso.setSingletonInstance(picassoBuilder.build());
    }

}
