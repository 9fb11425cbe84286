package com.torrador.newsapp.utils.http_utils;

import java.io.IOException;

/**
 * Thrown by NetworkConnectivityInterceptor when the device has no connected network, before the
 * request is sent. ApiClient reports it to its callback as onNoNetwork.
 */
public class NoInternetConnectionException extends IOException {

    public NoInternetConnectionException() {
        super("No internet connection");
    }

}
