/*
 * Common contract for controllers: start or repeat a fetch, and report whether one is running.
 */
package com.torrador.newsapp.callbacks;

public interface Controller {

    void refresh();

    boolean isLoading();
}
