/*
 * Carries the subscribed flag that makes TagListFragment hide or show all tags.
 */
package com.torrador.newsapp.fragments;

public class TagSubscriptionEvent {
    public boolean subscribed;

    public TagSubscriptionEvent(boolean subscribed){
        this.subscribed=subscribed;
    }
}
