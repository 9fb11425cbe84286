/*
 * Builds the Retrofit instance used by the concrete sources: an OkHttp client with timeouts, a
 * connectivity check, shared request headers, basic logging and a TLS socket factory, bound to a
 * Gson converter and an RxJava2 call adapter. Each subclass constructor calls super(context), so
 * each source instance gets its own Retrofit and client. The static createRetrofit can also be
 * called directly with a caller-supplied builder, and then the whole default client setup is
 * skipped.
 */
package com.torrador.newsapp.api.source;

import android.content.Context;

import com.torrador.newsapp.session.RequestHeaders;
import com.torrador.newsapp.logging.trace.StackTraceLogger;
import com.torrador.newsapp.network.connectivity.NetworkConnectivityInterceptor;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseApiSource {

    /**
     * Built once in the constructor and never replaced; subclasses reach it only through
     * getRetrofit.
     */
    private final Retrofit retrofit;

    public BaseApiSource(Context context) {
        this.retrofit = createRetrofit(context, null);
    }

    /**
     * With a non-null builder, none of the interceptors, timeouts or TLS settings below are added;
     * only the base URL, converter, call adapter and the built client are applied.
     */
    public static Retrofit createRetrofit(Context context, OkHttpClient.Builder builder) {
        if (builder == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            builder = new OkHttpClient.Builder();
            // Connect, read and whole-call limits are 50 seconds, and writes get 120 seconds;
            // callTimeout spans the entire call, so a slow upload can hit the 50-second call limit
            // before the write limit.
            builder.connectTimeout(50, TimeUnit.SECONDS);
            builder.readTimeout(50, TimeUnit.SECONDS);
            builder.callTimeout(50, TimeUnit.SECONDS);
            builder.writeTimeout(120, TimeUnit.SECONDS);
            // Interceptors run in the order added: connectivity check first, then header
            // injection, then logging, so the logged request already carries the injected headers.
            builder.addInterceptor(new NetworkConnectivityInterceptor(context));
            builder.addInterceptor(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder requestBuilder = chain.request().newBuilder();

                    // RequestHeaders is looked up on each request rather than captured when the
                    // client is built; header() replaces any existing value with the same name
                    // instead of appending.
                    for (Map.Entry<String, String> entry : RequestHeaders.getInstance(context).getHeaders().entrySet()) {
                        requestBuilder.header(entry.getKey(), entry.getValue());
                    }

                    return chain.proceed(requestBuilder.build());
                }

            });
            builder.addInterceptor(loggingInterceptor);

            // Tries TLSv1.2 first; if building that context throws anything, the error is logged
            // and TLSv1 is tried. If that fails too, it is only logged and the builder keeps
            // OkHttp's default socket factory.
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                X509TrustManager trustManager = defaultTrustManager();
                // A null key manager array means no client certificate is presented; the same
                // trust manager must go to sslSocketFactory, which is why it is held in a local.
                sslContext.init(null, new TrustManager[] {trustManager}, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            } catch (Throwable t1) {
                StackTraceLogger.logStackTrace(t1);
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLSv1");
                    X509TrustManager trustManager = defaultTrustManager();
                    sslContext.init(null, new TrustManager[] {trustManager}, new SecureRandom());
                    builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                } catch (Throwable t2) {
                    StackTraceLogger.logStackTrace(t2);
                }
            }

            // Applied whether or not the TLS setup above succeeded.
            builder.hostnameVerifier(defaultHostnameVerifier());
        }

        OkHttpClient okHttpClient = builder.build();

        Retrofit.Builder retrofit = new Retrofit.Builder();
        // Relative paths in the API interfaces resolve against this base, and Retrofit requires it
        // to end in a slash. The system property newsapp.api.url points the app at another server.
        retrofit.baseUrl(System.getProperty("newsapp.api.url", "https://newsportal.example/api/v1/"));
        // Responses are decoded with the shared Gson from GsonHelper, so the SerializedName keys
        // in the response classes drive the mapping.
        retrofit.addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()));
        // Lets API interfaces return RxJava2 Observables, as the fetch methods in the sources do.
        retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofit.client(okHttpClient);

        return retrofit.build();
    }

    // Looks up the platform's default X509 trust manager.
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Returns the first X509 trust manager the factory yields; init with a null KeyStore makes
        // the factory use the platform's default trust store.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // This exception reaches the Throwable handlers in createRetrofit, which log it and move
        // on.
        throw new IllegalStateException("No default X509TrustManager");
    }

    public static HostnameVerifier defaultHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Returns the same instance each time; the sources call create on it per fetch, producing a
     * fresh service proxy each call.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

}
