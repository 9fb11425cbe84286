/*
 * Shows a paged, cached news feed in a RecyclerView with pull-to-refresh, a load/error overlay and
 * a button that cycles the item layout. When the view is first built, the list cached under
 * getRequestUrl() is shown if it can be read. Then refresh() asks the subclass for fresh data
 * through requestNews. Reaching the end of the list, or the adapter's load-more item, calls
 * requestMoreNews with the stored next-page URL. Every result goes through updateData, which
 * replaces or appends items, rewrites the cache and stores the next-page URL. A single loading
 * flag keeps fetchData, refreshData and loadMoreData from overlapping, and UI updates are skipped
 * once isFragmentActive() is false.
 */
package com.torrador.newsapp.g.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.NewsDetailsActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;
import com.torrador.newsapp.adapters.feed.NewsFeedAdapter;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.cache.FileCache;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.fragments.Marker;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.ItemList;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public abstract class NewsListFragment extends HandlerFragment implements Marker, Controller {
    /**
     * Inflated once and kept across onCreateView calls, so the list and adapter survive view
     * recreation until onDestroy.
     */
    private View rootView;

    private PishroidLoadAndErrorLayout loadErrorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View listContainer;
    private RecyclerView recyclerView;
	private NewsFeedAdapter adapter;
    private FloatingActionButton fabViewSwitch;

    /**
     * Next-page key from the last updateData result. Null means no more pages, which makes
     * loadMoreData do nothing and removes the adapter's load-more item.
     */
    private String nextPageUrl;

    /**
     * True until a cached list has been shown; while true, a refresh not started by a swipe shows
     * the full-screen progress.
     */
    private boolean isInitialLoad = true;
    /**
     * In-flight guard shared by fetchData, refreshData, loadMoreData and the swipe handler. Every
     * request callback resets it, whether or not the fragment is still active.
     */
    private boolean loading = false;
    /**
     * Current item layout; null until applyViewType loads it from preferences.
     */
    private ArticleViewBuilder.LayoutVariant viewType = null;

    /**
     * Never reset, so loadInitialData runs at most once per fragment instance.
     */
    private boolean initialLoadStarted = false;

    /**
     * Receives savedInstanceState, not getArguments(), and is called from onCreate, onCreateView
     * and onActivityCreated in that order, so implementations must handle null and repeated calls.
     */
    protected abstract void readArguments(Bundle arguments);

    /**
     * Also the FileCache key; a null or empty value skips both the cache read and the cache write.
     */
    protected abstract String getRequestUrl();

    protected abstract void requestNews(ApiClient.ApiCallback<ItemList> apiCallback);

    /**
     * The url is the next-page key taken from the previous result.
     */
    protected abstract void requestMoreNews(String url, ApiClient.ApiCallback<ItemList> apiCallback);

    /**
     * Called from startInitialLoad after the adapter is attached and the cache read has started.
     */
    protected abstract void loadInitialData();

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        readArguments(savedInstanceState);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        readArguments(savedInstanceState);
        // The first call inflates and wires everything; later calls reuse the kept view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_list_fragment_layout,container,false);

            initializeViews();
        } else {
            // A view can have only one parent, so the kept view is taken out of its old container
            // before it is returned again.
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // With no request in flight, any progress or swipe spinner left over from before is
            // stale.
            if(!loading){
                loadErrorLayout.hideProgress();
                swipeRefreshLayout.setRefreshing(false);
            }

            // The list may have been hidden by setup or an earlier error; show it again when items
            // exist.
            if(adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0){
                listContainer.setVisibility(View.VISIBLE);
            }
        }

		return rootView;
	}

    private void initializeViews(){
        loadErrorLayout = rootView.findViewById(R.id.load_error_layout);

        // Starts in the loading state; the overlay stays until updateData or an error callback
        // hides the progress.
        loadErrorLayout.hideError();
        loadErrorLayout.showProgress();

        Typeface fontTypeFace = TypefaceUtils.getDefaultTypeface(getContext());

        loadErrorLayout.setTypeface(fontTypeFace);

        listContainer = rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While another request runs, the swipe is ignored. setRefreshing(false) is posted
                // to the view's queue so it takes effect after this refresh callback returns.
                boolean canHandleRefresh = !loading;
                if (canHandleRefresh) {
                    refreshData(true);
                } else {
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }

            }
        });

        // INVISIBLE keeps the list laid out but hidden, so only the overlay shows until data
        // arrives.
        listContainer.setVisibility(View.INVISIBLE);
        int[] colorsRes = ColorUtils.getSwipeRefreshColors(getContext());
        swipeRefreshLayout.setColorSchemeColors(colorsRes);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        // The adapter is still null here, so this only loads viewType from preferences, overriding
        // any value already in the field. The FAB icon below needs it to be non-null.
        applyViewType();

        fabViewSwitch = rootView.findViewById(R.id.fab_viewSwitch);
        fabViewSwitch.setImageResource(viewType.getActionButtonResourceIcon());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        fabViewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles to the next variant. Because the adapter exists by now, applyViewType
                // saves it to preferences and pushes it to the adapter.
                viewType = ArticleViewBuilder.LayoutVariant.getNext(viewType);

                fabViewSwitch.setImageResource(viewType.getActionButtonResourceIcon());

                applyViewType();
            }
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ArticleViewBuilder.createDivider(getContext()));
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rcView, int newState) {
                super.onScrollStateChanged(rcView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rcView, int dx, int dy) {
                super.onScrolled(rcView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) rcView
                        .getLayoutManager();

                // The next page is requested when idle and findLastVisibleItemPosition() equals the
                // last item index, e.g. 19 with 20 items.
                boolean hasMoreToLoad = !loading && adapter != null && layoutManager != null
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItems().size()-1;

                if (hasMoreToLoad) {
                    AppLogger.logWarning("MyNewsFragment onLoadMore Called");
                    loadMoreData();
                }
            }
        });

        // Built with the preference-loaded variant. The listeners open tag details, open a post,
        // or page in more items from the adapter's load-more item.
        adapter = new NewsFeedAdapter(getActivity(), viewType ,true,
                new TagView.TagClickListener<TagVisibility>() {
            @Override
            public void onTagClick(TagVisibility tagObject) {
                AppLogger.logWarning("tagObject " + tagObject.getTag().getName());

                Intent intent = new Intent(getContext(), TagDetailsActivity.class);
                intent.putExtra("TAG_ID", tagObject.getTag().getId());
                intent.putExtra("TAG_TYPE", tagObject.getTag().getType());
                intent.putExtra("TAG_TITLE", tagObject.getTag().getName());

                startActivity(intent);
            }
        }, new NewsFeedAdapter.ItemClickListener() {
        @Override
        public void onItemClick(Post post) {
            Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
            // The headline is sent under NEWS_HASH_ID. The full post JSON is added only when the
            // post has both pictures and a photo; otherwise only these two extras are sent.
            intent.putExtra("NEWS_HASH_ID", post.getHeadline());
            intent.putExtra("NEWS_TITLE", post.getTitle());

            if(post.getPictures() != null && post.getPhoto() != null) {
                intent.putExtra("NEWS_ITEM_JSON", GsonHelper.getGson().toJson(post));
            }

            startActivity(intent);
        }
    }, new NewsFeedAdapter.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            AppLogger.logWarning(" onLoadMore isLoadingData ? " + loading);
            // The adapter can fire while a request runs; this check and the one inside
            // loadMoreData drop such calls.
            if (!loading) {
                loadMoreData();
            }
        }
    });
        recyclerView.setAdapter(adapter);

        // Resets the flags so fetchData is not blocked. fetchData shows cached items and then
        // calls refresh(); startInitialLoad lets the subclass run its own first load.
        loading = false;
        isInitialLoad = true;

        fetchData();
        startInitialLoad();
    }

    @Override
    public void onDestroy() {
        // Drops view references. Callbacks arriving later are stopped by isFragmentActive(), which
        // needs isAdded() and a non-null getView().
        rootView = null;
        recyclerView = null;
        adapter = null;

        loadErrorLayout = null;
        swipeRefreshLayout = null;
        listContainer = null;
        fabViewSwitch = null;

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IS_INITIAL_LOAD", isInitialLoad);
        outState.putBoolean("IS_LOADING_DATA", loading);
        // The variant is written only when known; restoreState maps a missing entry to -1 for
        // LayoutVariant.from.
        if(viewType != null){
            outState.putInt("VIEW_TYPE", viewType.getValue());
        }
    }

    /**
     * Restores what onSaveInstanceState wrote, defaulting to initial load, not loading and variant
     * -1 for missing keys. A null bundle leaves every field unchanged.
     */
    protected void restoreState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            isInitialLoad = savedInstanceState.getBoolean("IS_INITIAL_LOAD", true);
            loading = savedInstanceState.getBoolean("IS_LOADING_DATA", false);
            viewType = ArticleViewBuilder.LayoutVariant.from(savedInstanceState.getInt("VIEW_TYPE", -1));
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    private void fetchData() {
        // Cache-first start: shows the list saved under the request URL, then calls refresh() for
        // network data whether the read succeeded or failed, provided the fragment is still
        // active.
        boolean canHandleFetchData = !loading;
        if (canHandleFetchData) {
            // Held true during the cache read, so a swipe or load-more cannot start in the
            // meantime.
            loading = true;
            loadErrorLayout.hideError();
            loadErrorLayout.showProgress();

            final String uniqueId = getRequestUrl();

            if(!StringUtils.isNullOrEmpty(uniqueId)) {
                FileCache.readObject(getContext(), uniqueId, ItemList.class,
                        GsonHelper.getGson(), new FileCache.ObjectCallback<ItemList>() {
                            @Override
                            public void onSuccess(ItemList result) {
                                // Cleared before refresh(), which would otherwise see loading and
                                // do nothing. Setting isInitialLoad to false makes that refresh
                                // skip the full-screen progress over the cached items.
                                loading = false;
                                isInitialLoad = false;

                                if (isFragmentActive()) {
                                    updateData(result);

                                    refresh();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // On a missing or unreadable cache, go straight to the network;
                                // isInitialLoad stays true, so the progress stays visible.
                                loading = false;

                                if (isFragmentActive()) {
                                    refresh();
                                }
                            }
                        });
            } else {
                // No key means no cache, so the flag is cleared first to let refresh() run.
                loading = false;
                refresh();
            }
        }
    }

    private void loadMoreData() {
        AppLogger.logWarning("MyNewsFragment loadingMoreData");
        // Runs only when idle and a next-page URL exists; after the last page it does nothing.
        if (!loading) {
            if(nextPageUrl != null) {
                AppLogger.logWarning("Really loadMoreData");
                loading = true;
                if (adapter != null) {
                    // Stops the adapter from asking for more until updateData gets a non-empty
                    // page and turns it back on. After a failure it stays off, though scrolling to
                    // the end still calls loadMoreData.
                    adapter.setShouldCallLoadMore(false);
                }

                requestMoreNews(nextPageUrl, new ApiClient.ApiCallback<ItemList>() {
                    @Override
                    public void onSuccess(ItemList newsPort) {
                        AppLogger.logWarning("MyNewsFragment LoadMore success, count:" + (newsPort == null || newsPort.getItems() == null ? 0 : newsPort.getItems().size()));

                        if (isFragmentActive()) {
                            // A null result is treated by updateData as a replacement with no
                            // items, which clears the list and shows the no-data error.
                            updateData(newsPort);
                        }

                        loading = false;
                    }

                    @Override
                    public void onNoNetwork() {
                        AppLogger.logWarning("MyNewsFragment LoadMore onNoNetwork");

                        if (isFragmentActive()) {
                            loadErrorLayout.hideProgress();
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            // A failed page keeps the items already shown visible; the full-screen
                            // no-network error with retry appears only when the list is empty.
                            if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0) {
                                PishroidLoadAndErrorLayout.ErrorType e = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                                loadErrorLayout.showError(e,
                                        loadErrorLayout.createErrorClickListener(e, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Retry reloads the first page through refresh(),
                                                // not the page that failed.
                                                refresh();
                                            }
                                        }));

                                listContainer.setVisibility(View.INVISIBLE);
                            } else {
                                listContainer.setVisibility(View.VISIBLE);
                            }

                        }

                        loading = false;
                    }

                    @Override
                    public void onError(int httpCode, int errorDomain, int errorCode, String errorTitle, String errorMessage) {
                        AppLogger.logWarning("MyNewsFragment LoadMore onServerError errorDomain:" + errorDomain +
                                ", errorCode:" + errorCode + ", errorMessage:" + errorMessage);

                        if (isFragmentActive()) {
                            loadErrorLayout.hideProgress();

                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            // Unlike the other failures, a server error always hides the list and
                            // shows the response error, even when items are already loaded.
                            loadErrorLayout.showResponseError(getContext(), httpCode, errorDomain, errorCode, errorTitle, errorMessage, NewsListFragment.this);

                            listContainer.setVisibility(View.INVISIBLE);
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        AppLogger.logWarning("MyNewsFragment LoadMore onFailure, status:" + status + ",message:" + message);

                        if (isFragmentActive()) {
                            loadErrorLayout.hideProgress();
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            // Same rule as no-network: existing items stay visible, and the
                            // retryable network error appears only for an empty list.
                            if (adapter == null || adapter.getItems() == null ||
                                    adapter.getItems().size() == 0) {
                                PishroidLoadAndErrorLayout.ErrorType e = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                                loadErrorLayout.showError(e,
                                        loadErrorLayout.createErrorClickListener(e, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                refresh();
                                            }
                                        }));

                                listContainer.setVisibility(View.INVISIBLE);
                            } else {
                                listContainer.setVisibility(View.VISIBLE);
                            }

                        }
                        loading = false;
                    }
                });
            }
        }
    }

    @Override
    public void refresh(){
        refreshData(false);
    }

    /**
     * Loads the first page from the network. A swipe already shows its own spinner, so the
     * full-screen progress appears only for a non-swipe refresh during the initial load.
     */
    private void refreshData(boolean fromSwipeRefresh) {
        boolean canHandleRefresh = !loading;
        if (canHandleRefresh) {
            loading = true;
            loadErrorLayout.hideError();

            if (!fromSwipeRefresh) {
                if (isInitialLoad) {
                    loadErrorLayout.showProgress();
                }
            }

            requestNews(new ApiClient.ApiCallback<ItemList>() {
                @Override
                public void onSuccess(ItemList result) {
                    if (isFragmentActive()) {
                        // updateData stops the spinners and sets the overlay; loading is cleared
                        // afterwards, whether or not the fragment was active.
                        updateData(result);
                    }
                    loading = false;
                }

                @Override
                public void onNoNetwork() {
                    AppLogger.logWarning("MyNewsFragment onNoNetwork: ");
                    if (isFragmentActive()) {
                        loadErrorLayout.hideProgress();

                        swipeRefreshLayout.setRefreshing(false);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // show error layout only if we have no data
                        if (adapter == null || adapter.getItems() == null ||
                            adapter.getItems().size() == 0){

                            PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                            loadErrorLayout.showError(errorType,
                                    loadErrorLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            refresh();
                                        }
                                    }));
                            listContainer.setVisibility(View.INVISIBLE);

                        } else {
                            listContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    loading = false;
                }

                @Override
                public void onError(int httpCode, int errorDomain, int errorCode, String errorTitle, String errorMessage) {
                    AppLogger.logWarning("MyNewsFragment onServerError: errorMessage: " + errorMessage);
                    // A server error on refresh always hides the list, even over loaded items, and
                    // passes this fragment to the error layout as Controller.
                    if (isFragmentActive()) {
                        loadErrorLayout.hideProgress();
                        swipeRefreshLayout.setRefreshing(false);
                        listContainer.setVisibility(View.INVISIBLE);

                        loadErrorLayout.showResponseError(getContext(), httpCode, errorDomain, errorCode, errorTitle, errorMessage, NewsListFragment.this);

                        listContainer.setVisibility(View.INVISIBLE);
                    }

                    loading = false;
                }

                @Override
                public void onFailure(int status, String message) {
                    AppLogger.logWarning("MyNewsFragment onFailure: message: " + message);
                    if (isFragmentActive()) {
                        loadErrorLayout.hideProgress();

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // Existing items stay visible; the retryable network error is shown only
                        // when the list is empty.
                        if (adapter == null || adapter.getItems() == null ||
                            adapter.getItems().size() == 0){

                            PishroidLoadAndErrorLayout.ErrorType e = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                            loadErrorLayout.showError(e,
                                    loadErrorLayout.createErrorClickListener(e, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            refresh();
                                        }
                                    }));

                            listContainer.setVisibility(View.INVISIBLE);
                        } else {
                            listContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    loading = false;
                }
            });
        }
    }

	/**
	 * Applies a page result to the adapter, overlay and cache. It is reached only from callbacks
	 * that first checked isFragmentActive(), so the views and adapter are present.
	 */
	private void updateData(ItemList result){
        AppLogger.logWarning("updateData");
        AppLogger.logWarning("result " + result);
        AppLogger.logWarning("isLoadingData " + loading);

        AppLogger.logWarning("newsCount " + (result == null || result.getItems() == null ?
                0 : result.getItems().size()));

        // A null result or a null item list counts as an empty page.
        List<FeedItem> newItems = result != null && result.getItems() != null ?
                result.getItems() : new ArrayList<>();
        // A null result also ends paging.
        nextPageUrl = result == null ? null : result.getNextKey();

        // otherwise the new items are appended to the ones already shown
        boolean replaceItems = result == null || result.isMore();
        // Example: with 20 items shown and a 10-item result, isMore() true yields just the 10 new
        // items. False yields a new 30-item list copied from the adapter, so the adapter's own
        // list is not changed in place.
        List<FeedItem> data = replaceItems ? newItems : new ArrayList<>(adapter.getItems());

        if (!replaceItems) {
            data.addAll(newItems);
        }

        // The adapter's load-more item is shown only while a next-page URL exists.
        if (nextPageUrl != null) {
            adapter.addLoadMore();
        } else {
            adapter.removeLoadMore();
        }

        // Stops the swipe spinner for every result, including the empty case.
        swipeRefreshLayout.setRefreshing(false);

        final String uniqueId = getRequestUrl();

        // An empty list clears the adapter, shows a retryable no-data error and deletes the cached
        // copy, so the next start does not show stale items.
        if (data.size() == 0) {
            listContainer.setVisibility(View.INVISIBLE);
            loadErrorLayout.hideProgress();

            PishroidLoadAndErrorLayout.ErrorType e = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
            loadErrorLayout.showError(e,
                    loadErrorLayout.createErrorClickListener(e, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refresh();
                        }
                    }));

            adapter.clearItems();

            if (!StringUtils.isNullOrEmpty(uniqueId)) {
                FileCache.deleteCache(getContext(), uniqueId);
            }
        } else {
            adapter.setItems(data);

            loadErrorLayout.hideProgress();
            loadErrorLayout.hideError();
            listContainer.setVisibility(View.VISIBLE);

            // lets save new items in cache for next time
            ItemList cacheData = new ItemList(data, nextPageUrl, true);
            // The whole list, not just this page, is written under the request URL together with
            // the next-page URL. With no callback, the outcome of the write is ignored.
            if (!StringUtils.isNullOrEmpty(uniqueId)) {
                FileCache.writeObject(getContext(), uniqueId, cacheData,
                        GsonHelper.getGson(), null);
            }

            // A page with no items leaves the adapter's load-more trigger off, so adapter-driven
            // paging stops there.
            if(newItems.size() > 0) {
                adapter.setShouldCallLoadMore(true);
            }
        }
        AppLogger.logWarning("updateData2");
	}

    /**
     * Once both a variant and the adapter exist, saves the variant to preferences and pushes it to
     * the adapter only if it differs. Otherwise it loads the variant from preferences.
     */
    private void applyViewType() {
        if (viewType != null && adapter != null) {
            AppPreferences.getInstance().setNewsListViewType(getContext(), viewType.getValue());

            if (viewType != adapter.getViewType()) {
                adapter.setViewType(viewType);
            }
        } else{
            viewType = ArticleViewBuilder.LayoutVariant.from(AppPreferences.getInstance().getNewsListViewType(getContext()));
        }
    }

    /**
     * Needs a context; if getContext() is null the flag stays false, so a later call can still
     * start the load.
     */
    private void startInitialLoad(){
        if(!initialLoadStarted) {
            if(getContext() != null) {
                initialLoadStarted = true;
                loadInitialData();
            }
        }
    }
}
