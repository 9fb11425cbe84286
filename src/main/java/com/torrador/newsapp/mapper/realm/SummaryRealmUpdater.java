/*
 * Writes a stock summary's values onto a cached article, including its id.
 */
package com.torrador.newsapp.mapper.realm;

import com.torrador.newsapp.market.dto.StockSummary;
import com.torrador.newsapp.mapper.RealmUpdater;
import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.realm.model.CachedArticle;

import io.realm.RealmModel;

public class SummaryRealmUpdater implements RealmUpdater {
    /**
     * Raw interface: anything other than a CachedArticle and StockSummary pair throws
     * ClassCastException.
     */
    @Override
    public RealmModel update(RealmModel realmObject, DataModel newObject) {
        CachedArticle obj = (CachedArticle) realmObject;
        copyFields(obj, (StockSummary) newObject);
        return obj;
    }

    /**
     * Returns the same object it was given, so calls can be chained.
     */
    public CachedArticle copyFields(CachedArticle realmObject, StockSummary newObject) {
        realmObject.setId(newObject.getId());
        realmObject.setAbbreviation(newObject.getAbbreviation());
        realmObject.setGroup(newObject.getGroup());
        realmObject.setLastMarket(newObject.getLastMarket());
        realmObject.setLastTime(newObject.getLastTime());
        realmObject.setName(newObject.getName());
        realmObject.setNotEligible(newObject.isNotEligible());
        realmObject.setVerified(newObject.isVerified());
        // Every update marks the article unread again, whatever its previous read state was.
        realmObject.setRead(false);
        return realmObject;
    }
}
