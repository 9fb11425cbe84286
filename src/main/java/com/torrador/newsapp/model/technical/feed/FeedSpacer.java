/*
 * An empty FeedItem subtype with no data of its own; only its type sets it apart from other feed
 * items.
 */
package com.torrador.newsapp.model.technical.feed;

public class FeedSpacer extends FeedItem {

}
