package com.torrador.newsapp.callbacks;

/**
 * Failure kinds reported through onError when no server error parses.
 */
public enum ErrorType {
    NETWORK_ERROR,//connected to internet but still request failed
    NO_NETWORK,//no Internet connection
}
