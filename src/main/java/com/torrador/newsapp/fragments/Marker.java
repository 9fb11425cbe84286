/*
 * Declares an empty marker interface with no methods.
 */
package com.torrador.newsapp.fragments;

public interface Marker {
}
