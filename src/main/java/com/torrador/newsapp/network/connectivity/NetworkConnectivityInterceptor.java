/*
 * OkHttp interceptor that stops a request early with NoInternetConnectionException when the device
 * reports no connected active network, and otherwise passes the request down the chain.
 */
package com.torrador.newsapp.network.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torrador.newsapp.utils.http_utils.NoInternetConnectionException;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class NetworkConnectivityInterceptor implements Interceptor {

  private final ConnectivityManager connectivityManager;

  public NetworkConnectivityInterceptor(Context context) {
    if (context == null) {
      throw new NullPointerException("Null context passed for retrofit rest client");
    }
    // Looked up once here and reused for every request.
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  private boolean isNetworkConnected() {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // A null NetworkInfo, meaning there is no active network, counts as disconnected.
    return networkInfo != null && networkInfo.isConnected();
  }

  @Override
  public Response intercept(Chain chain) throws IOException {

    if (!isNetworkConnected()) {
      // Thrown before chain.proceed, so no network call is attempted.
      throw new NoInternetConnectionException();
    }

    // continues the chain with a rebuilt copy of the original request
    return chain.proceed(chain.request().newBuilder().build());
  }
}
