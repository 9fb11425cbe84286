package com.torrador.newsapp.model.technical.feed;

/**
 * A base class for feed items
 **/

public abstract class FeedItem {

}
