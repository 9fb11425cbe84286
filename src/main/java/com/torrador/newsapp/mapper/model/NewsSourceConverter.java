/*
 * Copies seven values from a CachedArticle row into a fresh NewsSource, one getter per setter,
 * with no checks or defaults; a null row fails at the first getter.
 */
package com.torrador.newsapp.mapper.model;

import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.model.dto.NewsSource;
import com.torrador.newsapp.realm.model.CachedArticle;

/**
 * Builds a new NewsSource on each call; the cached row is only read, never changed.
 */
public class NewsSourceConverter implements RealmToModelConverter<CachedArticle, NewsSource> {
    @Override
    public NewsSource convert(CachedArticle realmObject) {
        NewsSource model = new NewsSource();
        // Fields do not pair by name: title takes the hash id, read takes isNotEligible, author
        // the last market, summary the last time, url the name and starred isVerified.
        model.setTitle(realmObject.getHashId());
        model.setId(realmObject.getId());
        model.setRead(realmObject.isNotEligible());
        model.setAuthor(realmObject.getLastMarket());
        model.setSummary(realmObject.getLastTime());
        model.setUrl(realmObject.getName());
        model.setStarred(realmObject.isVerified());
        return model;
    }
}
