/*
 * Lists the tags of one news source in a vertical RecyclerView, fetched with
 * ApiClient.fetchTagsBySource; tapping a tag opens TagDetailsActivity with its id, type and name.
 * The view is built once per instance, and building it starts the first load and logs the
 * analytics view; later onCreateView calls reuse the cached view. loadingData keeps refresh from
 * sending a second request while one is running. On failure or no network, tags already shown stay
 * visible, while a server error always hides the list. Source id and name come from newInstance
 * and are restored from saved state.
 */
package com.torrador.newsapp.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.TagDetailsActivity;
import com.torrador.newsapp.adapters.feed.NewsAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.TagEntry;
import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.net.ApiClient;

import java.util.List;

public class SourceTagsFragment extends HandlerFragment implements Controller {

    /**
     * Set by newInstance and restored from saved state; used for both the request and analytics.
     */
    private String sourceHashId;
    private String sourceName;

    /**
     * Inflated layout reused across onCreateView calls until onDestroy.
     */
    private View rootView;
    private PishroidLoadAndErrorLayout loadAndErrorLayout;
    private View listContainer;

    private RecyclerView tagsRecyclerView;
    private NewsAdapter tagsAdapter;

    /**
     * True between a request being sent and any of its callbacks running.
     */
    private boolean loadingData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restore before building the view, because the first refresh below needs the source id.
        restoreFromBundle(savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tags, container, false);
            loadAndErrorLayout = rootView.findViewById(R.id.load_error_layout);
            loadAndErrorLayout.hideError();
            loadAndErrorLayout.showProgress();
            Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(getContext());
            loadAndErrorLayout.setTypeface(defaultTypeface);
            listContainer = rootView.findViewById(R.id.content_view);
            listContainer.setVisibility(View.INVISIBLE);

            tagsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
            tagsRecyclerView.setLayoutManager(layoutManager);
            tagsAdapter = new NewsAdapter(getActivity(), new NewsAdapter.OnArticleClickListener() {
                @Override
                public void onArticleClick(TagItem tagObject) {
                    AppLogger.logWarning("tagObject "+tagObject.getName());
                    Intent i=new Intent(getContext(), TagDetailsActivity.class);
                    i.putExtra("TAG_ID",tagObject.getId());
                    i.putExtra("TAG_TYPE",tagObject.getType());
                    i.putExtra("TAG_TITLE",tagObject.getName());
                    startActivity(i);
                }
            }
            );
            tagsRecyclerView.setAdapter(tagsAdapter);
            loadingData = false;
            // The first load and the analytics event happen only when the view is built, not each
            // time the cached view is reattached.
            refresh();

            trackScreen();
        } else {
            // Reuse the cached view: detach it from its previous parent first
            if (rootView.getParent() != null) {
                if (rootView.getParent() instanceof ViewGroup)
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // With no request in flight, clear any progress still shown on the reused view.
            if(loadingData==false){
                loadAndErrorLayout.hideProgress();
            }

            // Show the list again only if the adapter already holds tags.
            if(tagsAdapter!=null && tagsAdapter.getItems()!=null && tagsAdapter.getItems().size()>0){
                listContainer.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing these makes the next onCreateView rebuild the view, reload the tags and log the
        // screen again.
        listContainer=null;
        tagsRecyclerView=null;
        tagsAdapter=null;
        rootView = null;
        loadAndErrorLayout = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by restoreFromBundle under the same keys.
        outState.putString("SOURCE_HASH_ID",sourceHashId);
        outState.putString("SOURCE_NAME",sourceName);
    }

    @Override
    public boolean isLoading() {
        return loadingData;
    }
    protected void trackScreen() {
        AppAnalytics.logItemView(getContext(), "NewsOfSource",sourceHashId,sourceName);
    }

    public static SourceTagsFragment newInstance(String sourceHashId,String sourceName) {
        SourceTagsFragment fragment = new SourceTagsFragment();
        fragment.sourceHashId=sourceHashId;
        fragment.sourceName=sourceName;
        return fragment;
    }

    @Override
    public void refresh() {

        // While a request is running this does nothing. Otherwise it clears the error and shows
        // progress, even when tags are already listed.
        if(loadingData==false){
            loadingData=true;

            loadAndErrorLayout.hideError();
            loadAndErrorLayout.showProgress();

            ApiClient.fetchTagsBySource(getContext(),sourceHashId,new ApiClient.ApiCallback<List<TagEntry>>() {
                @Override
                public void onSuccess(List<TagEntry> response) {
                    if(isFragmentActive()==true){
                        // showTags runs only while the fragment is active; loadingData is cleared
                        // either way so later refreshes are not blocked.
                        showTags(response);
                    }
                    loadingData=false;
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    if(isFragmentActive()==true){
                        loadAndErrorLayout.hideProgress();

                        // Keep showing already loaded tags instead of the error
                        if(tagsAdapter==null || tagsAdapter.getItems()==null || tagsAdapter.getItems().size()==0){
                            PishroidLoadAndErrorLayout.ErrorType eTypeOutput = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                            loadAndErrorLayout.showError(eTypeOutput, loadAndErrorLayout.createErrorClickListener(eTypeOutput, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            }));
                            listContainer.setVisibility(View.INVISIBLE);
                        }else{
                            listContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    loadingData=false;
                }

                @Override
                public void onError(int errorType, int errorKind, int errorCode, String apiMethod, String message) {
                    if(isFragmentActive()==true){

                        loadAndErrorLayout.hideProgress();

                        listContainer.setVisibility(View.INVISIBLE);
                        // Unlike onFailure and onNoNetwork, a server error hides the list even
                        // when tags were already loaded, and passes this fragment as the
                        // Controller.
                        loadAndErrorLayout.showResponseError(getContext(), errorType, errorKind, errorCode, apiMethod, message, SourceTagsFragment.this);

                        listContainer.setVisibility(View.INVISIBLE);

                    }
                    loadingData=false;
                }

                @Override
                public void onNoNetwork() {
                    if(isFragmentActive()==true){
                        loadAndErrorLayout.hideProgress();

                        // Keep showing already loaded tags instead of the error
                        if(tagsAdapter==null || tagsAdapter.getItems()==null || tagsAdapter.getItems().size()==0){
                            PishroidLoadAndErrorLayout.ErrorType eTypeOutput = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                            loadAndErrorLayout.showError(eTypeOutput, loadAndErrorLayout.createErrorClickListener(eTypeOutput, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            }));
                            listContainer.setVisibility(View.INVISIBLE);
                        }else{
                            listContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    loadingData=false;
                }
            });
        }
    }
    private void showTags(List<TagEntry> tags){

        // A null or empty result shows the empty-search message through the network-error layout,
        // with a retry that calls refresh.
        if(tags==null || tags.size()==0){
            listContainer.setVisibility(View.INVISIBLE);

            loadAndErrorLayout.hideError();
            String message = getString(R.string.message_search_empty);
            loadAndErrorLayout.showNetworkError(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });

        } else {

            listContainer.setVisibility(View.VISIBLE);

            loadAndErrorLayout.hideError();
            loadAndErrorLayout.hideProgress();

            // Replaces the adapter's items with the new list.
            tagsAdapter.setItems(tags);
        }

    }
    private void restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Overwrites both fields from the bundle; a missing key yields null.
            sourceHashId=savedInstanceState.getString("SOURCE_HASH_ID");
            sourceName=savedInstanceState.getString("SOURCE_NAME");
        }
    }
}
