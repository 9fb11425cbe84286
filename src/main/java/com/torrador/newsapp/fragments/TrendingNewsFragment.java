/*
 * Supplies the trending-news feed to NewsListFragment. The first page is requested with a null
 * cursor and later pages with the last item's id, both through ApiClient.fetchTrendingNews.
 * loadInitialData only records analytics for the screen, and arguments go straight to the base
 * class's restoreState.
 */
package com.torrador.newsapp.fragments;

import android.os.Bundle;

import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.g.base.NewsListFragment;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.ItemList;

public class TrendingNewsFragment extends NewsListFragment {

    public static TrendingNewsFragment newInstance(){
        return new TrendingNewsFragment();
    }

    @Override
    protected void requestNews(ApiClient.ApiCallback<ItemList> apiCallback) {
        ApiClient.fetchTrendingNews(getContext(), null, apiCallback);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        super.restoreState(arguments);
    }

    @Override
    protected void loadInitialData() {
        AppAnalytics.setScreen(getActivity(), "TRENDING_NEWS");
        AppAnalytics.logPageVisit(getContext(),"TRENDING_NEWS");
    }

    @Override
    protected void requestMoreNews(String lastId, ApiClient.ApiCallback<ItemList> apiCallback) {
        ApiClient.fetchTrendingNews(getContext(), lastId, apiCallback);
    }

    @Override
    protected String getRequestUrl() {
        return "TRENDING_NEWS";
    }


}
