package com.torrador.newsapp.utils.advertising_utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrador.newsapp.logging.AppLogger;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends ad tracker URLs (a GET each). A URL stays queued in the preferences until its server has
 * answered, so one that fails for want of a network goes out with a later flush, for example at
 * the next launch.
 */
public class TrackerSender {

    private static final String PREFERENCES = "TrackerSender";
    private static final String KEY_PENDING = "pending-tracker-urls";

    private static TrackerSender instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Set<String> sending = new HashSet<>();

    private TrackerSender() {
    }

    public static synchronized TrackerSender getInstance() {
        if (instance == null) {
            instance = new TrackerSender();
        }
        return instance;
    }

    /**
     * Queues the URL and sends it.
     */
    public void track(Context context, String url) {
        Context appContext = context.getApplicationContext();
        synchronized (this) {
            Set<String> pending = new HashSet<>(preferences(appContext).getStringSet(KEY_PENDING, new HashSet<String>()));
            pending.add(url);
            preferences(appContext).edit().putStringSet(KEY_PENDING, pending).apply();
        }
        flush(appContext);
    }

    /**
     * Sends every queued URL not already on its way, in the background. Any answer from the
     * server takes the URL off the queue; a URL that is not http(s) can never be sent and is
     * dropped.
     */
    public synchronized void flush(Context context) {
        final Context appContext = context.getApplicationContext();
        for (final String url : new HashSet<>(preferences(appContext).getStringSet(KEY_PENDING, new HashSet<String>()))) {
            if (sending.contains(url)) {
                continue;
            }
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                remove(appContext, url);
                continue;
            }
            sending.add(url);
            client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AppLogger.logWarningWithThrowable("tracker not sent " + url, e);
                    synchronized (TrackerSender.this) {
                        sending.remove(url);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                    synchronized (TrackerSender.this) {
                        sending.remove(url);
                        remove(appContext, url);
                    }
                }
            });
        }
    }

    private synchronized void remove(Context appContext, String url) {
        Set<String> pending = new HashSet<>(preferences(appContext).getStringSet(KEY_PENDING, new HashSet<String>()));
        pending.remove(url);
        preferences(appContext).edit().putStringSet(KEY_PENDING, pending).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
