/*
 * Lists the news of one source, identified by sourceHashId, on top of NewsListFragment: the first
 * page is requested with a null page URL and later pages with the URL passed in. The source id and
 * name come from newInstance and are carried through recreation by onSaveInstanceState and
 * readArguments.
 */
package com.torrador.newsapp.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.g.base.NewsListFragment;
import com.torrador.newsapp.market.dto.ItemList;
import com.torrador.newsapp.net.ApiClient;

public class SourceNewsFragment extends NewsListFragment {

    private String sourceHashId;

    private String sourceName;

    /**
     * Sets the fields directly rather than through fragment arguments, so after recreation they
     * come back only from saved state.
     */
    public static SourceNewsFragment newInstance(String sourceHashId,String sourceName) {
        SourceNewsFragment fragment = new SourceNewsFragment();
        fragment.sourceHashId=sourceHashId;
        fragment.sourceName=sourceName;
        return fragment;
    }
    @Override
    protected void readArguments(Bundle savedInstanceState){
        // Without saved state the fields keep the values set in newInstance.
        if(savedInstanceState!=null){
            sourceHashId=savedInstanceState.getString("SOURCE_HASH_ID");
            sourceName=savedInstanceState.getString("SOURCE_NAME");
        }
        super.restoreState(savedInstanceState);
    }
    @Override
    protected String getRequestUrl(){
        // Key includes the source id, so each source gets its own value.
        return "SOURCE_NEWS_"+sourceHashId;
    }
    @Override
    protected void loadInitialData(){
        // Only records an analytics item view for the source here.
        AppAnalytics.logItemView(getContext(), "NewsOfSource",sourceHashId,sourceName);
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SOURCE_HASH_ID",sourceHashId);
        outState.putString("SOURCE_NAME",sourceName);
    }

    @Override
    protected void requestNews(ApiClient.ApiCallback<ItemList> apiCallback){

        ApiClient.fetchNewsForSource(getContext(),sourceHashId, null,apiCallback);
    }

    @Override
    protected void requestMoreNews(String nextPageUrl,ApiClient.ApiCallback<ItemList> apiCallback){

        ApiClient.fetchNewsForSource(getContext(),sourceHashId,nextPageUrl,apiCallback);
    }

}
