/*
 * Event carrying the chosen Quote; SubscriptionFlow submits that quote's headline.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.market.dto.Quote;

public class ChoiceSubmitEvent {

    Quote event;

    public ChoiceSubmitEvent(Quote event) {
        this.event = event;
    }
}
