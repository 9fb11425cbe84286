/*
 * Shows a paginated news feed for one tag. It first renders the copy cached on disk for that tag,
 * then requests the first page from the server, and appends further pages by cursor as the list is
 * scrolled to its end. setMenuVisibility triggers the first load once, 500 ms after the fragment
 * is made visible, together with a one-time analytics event. Each successful response or cache
 * read goes through displayResponse, which merges items, updates the adapter and rewrites or
 * deletes the cache. isLoading is the shared guard that keeps the cache read, the first-page fetch
 * and load-more from running at once.
 */
package com.torrador.newsapp.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.NewsDetailsActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;
import com.torrador.newsapp.adapters.feed.NewsFeedAdapter;
import com.torrador.newsapp.adapters.feed.TagNewsFeedAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.cache.FileCache;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.common.ui.ArticleViewBuilder.LayoutVariant;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.ItemList;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.market.dto.TimeSeriesNews;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag id, type and title are set by newInstance and carried across recreation only through the
 * saved-state bundle, not fragment arguments; refresh and isLoading are the overrides this class
 * supplies.
 */
public class TagNewsFragment extends HandlerFragment implements Marker, Controller {

    private PishroidLoadAndErrorLayout loadingLayout;
    private Integer tagId;
    private Integer tagType;
    private String tagTitle;
    /**
     * Inflated once and reused by later onCreateView calls; null means the next onCreateView
     * builds the whole view again.
     */
    private View rootView;

    /**
     * Set when the delayed first load is scheduled; reset if the fragment was hidden again before
     * the delay ran, so a later visibility change retries.
     */
    private boolean initialLoadCalled = false;
    /**
     * Cursor for the next page from the last response; null means no further page, which makes
     * loadMoreData do nothing and hides the load-more row.
     */
    private String nextCursor;
    /**
     * Not saved in the bundle, so a recreated fragment logs the tag view again.
     */
    private boolean analyticsSent = false;
    /**
     * Stays true until cached data is displayed; while true, a non-user refresh shows the
     * full-screen progress.
     */
    private boolean isInitialLoad = true;
    /**
     * Shared guard for the cache read, first-page fetch and load-more; each callback clears it,
     * and the entry points return early while it is set.
     */
    private boolean isLoading = false;
    /**
     * Layout variant of the list rows; read from preferences when the view is built and cycled by
     * the floating button.
     */
    private LayoutVariant viewType = null;
    private SwipeRefreshLayout swipeRefresh;
    private View emptyView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onRestoreState(savedInstanceState);
    }

    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private TagNewsFeedAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRestoreState(savedInstanceState);
    }

    /**
     * Called from onCreate, onActivityCreated and onCreateView; restoreState keeps
     * initialLoadCalled and isLoading only when both the field and the saved value are true, so
     * repeated calls with the same bundle cannot turn them back on.
     */
    private void onRestoreState(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        onRestoreState(savedInstanceState);

        // A non-null rootView means the view survived from an earlier onCreateView; only the first
        // call, or the first after onDestroy, builds it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tag_news_layout, container, false);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            // Starts in the progress state; displayResponse or an error callback replaces it.
            loadingLayout.hideError();
            loadingLayout.showProgress();
            Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());

            loadingLayout.setTypeface(typeface);

            emptyView = rootView.findViewById(R.id.empty_view);

            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {

                            // A manual pull while another load runs is not queued; the spinner is
                            // just stopped, and clearing it is posted so it runs after this
                            // listener returns.
                            if (!isLoading) {
                                // true marks a user action, so fetchNews leaves the full-screen
                                // progress hidden and only the swipe spinner shows.
                                fetchNews(true);
                            } else {
                                swipeRefresh.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    }
            );

            // Kept hidden until displayResponse, or a failure with items already on screen, makes
            // it visible.
            emptyView.setVisibility(View.INVISIBLE);
            swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(getContext()));

            recyclerView = rootView.findViewById(R.id.recycler_view);
            // The adapter is still null here, so updateViewType takes its else branch and loads
            // the variant from preferences, replacing any value restored from the bundle.
            updateViewType();
            fab = rootView.findViewById(R.id.floating_action_button);
            fab.setImageResource(viewType.getActionButtonResourceIcon());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Advances to the next variant; updateViewType then stores it in preferences
                    // and applies it to the adapter, which exists by the time the button can be
                    // clicked.
                    viewType = LayoutVariant.getNext(viewType);
                    fab.setImageResource(viewType.getActionButtonResourceIcon());

                    updateViewType();
                }
            });

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ArticleViewBuilder.createDivider(getContext()));
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Fires when the last adapter position is on screen; with 20 items that is
                    // position 19. loadMoreData also needs a non-null cursor, so reaching the end
                    // after the last page does nothing.
                    if (!isLoading && adapter != null && layoutManager != null && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        AppLogger.logWarning("MyNewsFragment onLoadMore Called");
                        loadMoreData();
                    }
                }
            });

            // The load-more listener is a second trigger alongside the scroll listener, behind the
            // same isLoading guard.
            adapter = new TagNewsFeedAdapter(getActivity(), viewType, true, new TagView.TagClickListener<TagVisibility>() {
                @Override
                public void onTagClick(TagVisibility object) {
                    AppLogger.logWarning("tagObject " + object.getTag().getName());
                    Intent intent = new Intent(getContext(), TagDetailsActivity.class);
                    intent.putExtra("TAG_ID", object.getTag().getId());
                    intent.putExtra("TAG_TYPE", object.getTag().getType());
                    intent.putExtra("TAG_TITLE", object.getTag().getName());
                    startActivity(intent);
                }
            }, new NewsFeedAdapter.ItemClickListener() {
                @Override
                public void onItemClick(Post post) {
                    Intent intent = new Intent(getContext(), NewsDetailsActivity.class);
                    // NEWS_HASH_ID carries post.getHeadline(); the full post is serialized to JSON
                    // only when both getPictures() and getPhoto() are non-null.
                    intent.putExtra("NEWS_HASH_ID", post.getHeadline());
                    intent.putExtra("NEWS_TITLE", post.getTitle());
                    if (post.getPictures() != null && post.getPhoto() != null) {
                        intent.putExtra("NEWS_ITEM_JSON", GsonHelper.getGson().toJson(post));
                    }
                    startActivity(intent);
                }
            }, new TagNewsFeedAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    AppLogger.logWarning(" onLoadMore isLoadingData ? " + isLoading);
                    if (!isLoading)
                        loadMoreData();
                }
            });

            recyclerView.setAdapter(adapter);
            // Reset so the first load after building the view is not blocked by a flag left from
            // before, and so it shows the full-screen progress.
            isLoading = false;
            isInitialLoad = true;
        } else {
            // A View can have only one parent, so the reused rootView is detached from its old
            // container before being returned for the new one.
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
                parentViewGroup.removeView(rootView);
            }
            // No request will complete to clear the progress and the spinner, so they are cleared
            // here.
            if (!isLoading) {
                loadingLayout.hideProgress();
                swipeRefresh.setRefreshing(false);
            }

            // With items already loaded, emptyView is shown again, matching what displayResponse
            // does.
            if (adapter != null && adapter.hasItems()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {

        // Dropping the view references makes the next onCreateView rebuild everything; late
        // network callbacks check isFragmentActive() before touching these fields.
        rootView = null;
        recyclerView = null;
        adapter = null;
        loadingLayout = null;
        swipeRefresh = null;
        emptyView = null;
        fab = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by restoreState, where these flags are only ever cleared, never set, from the
        // bundle.
        outState.putBoolean("CALLED_INITIAL_LOAD_DATA", initialLoadCalled);
        outState.putBoolean("IS_INITIAL_LOAD", isInitialLoad);
        outState.putBoolean("IS_LOADING_DATA", isLoading);

        // Nullable values are written only when set; restoreState checks containsKey, so an absent
        // key leaves the field unchanged.
        if (viewType != null)
            outState.putInt("VIEW_TYPE", viewType.getValue());

        // Tag id, type and title are stored because newInstance puts them in fields, not fragment
        // arguments, and they would otherwise be lost on recreation.
        if (tagId != null)
            outState.putInt("TAG_ID", tagId);

        if (tagType != null)
            outState.putInt("TAG_TYPE", tagType);

        if (tagTitle != null)
            outState.putString("TAG_TITLE", tagTitle);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Acts as the first-load trigger: only a call with initialLoadCalled false schedules work,
        // 500 ms later. If the fragment is visible then, cached data loads and the analytics event
        // is sent; otherwise the flag is reset. Example: shown and swiped away within 500 ms, the
        // run finds isMenuVisible() false and the next call schedules again.
        if (!initialLoadCalled) {
            initialLoadCalled = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isMenuVisible()) {
                        loadCachedData();
                        sendTagAnalytics();
                    } else {
                        initialLoadCalled = false;
                    }
                }
            }, 500);
        }

        AppLogger.logWarning("TagNewsFragment menu visibility " + menuVisible);
    }

    /**
     * Shows cached items at once and then refreshes from the server. isLoading is cleared before
     * refresh() in each callback because fetchNews returns early while it is set.
     */
    private void loadCachedData() {
        if (isLoading)
            return;
        isLoading = true;
        loadingLayout.hideError();
        loadingLayout.showProgress();
        String cacheKey = buildTagCacheKey();
        if (!StringUtils.isNullOrEmpty(cacheKey)) {
            FileCache.readObject(getContext(), cacheKey, TimeSeriesNews.class, GsonHelper.getGson(), new FileCache.ObjectCallback<TimeSeriesNews>() {
                @Override
                public void onSuccess(TimeSeriesNews timeSeriesNews) {
                    isLoading = false;
                    // Marks the first display done, so the refresh that follows shows no
                    // full-screen progress over the cached list.
                    isInitialLoad = false;
                    if (isFragmentActive()) {
                        displayResponse(timeSeriesNews);
                        refresh();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A missing or unreadable cache still leads to a network refresh; the progress
                    // stays up until that request ends.
                    isLoading = false;

                    if (isFragmentActive())
                        refresh();
                }
            });
        } else {
            isLoading = false;
            refresh();
        }
    }

    /**
     * Sends the tag view event at most once per instance; with no context it returns without
     * setting the flag, so a later call can still send it.
     */
    private void sendTagAnalytics() {

        if (analyticsSent || getContext() == null)
            return;
        analyticsSent = true;
        logTagEvent();
    }

    protected void logTagEvent() {
        // The item id joins type and id, e.g. type 2 and id 15 give 2_15.
        AppAnalytics.logItemView(getContext(), "NewsOfTag", tagType + "_" + tagId, tagTitle);
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Requests the page after nextCursor and appends it via displayResponse. The adapter's own
     * load-more call is switched off while the request runs; only displayResponse turns it back
     * on, so the failure paths leave it off.
     */
    private void loadMoreData() {
        AppLogger.logWarning("MyNewsFragment loadingMoreData");

        if (!isLoading && nextCursor != null) {
            AppLogger.logWarning("Really loadMoreData");
            isLoading = true;

            if (adapter != null)
                adapter.setShouldCallLoadMore(false);

            ApiClient.fetchTagNewsWithStats(getContext(), tagId, tagType, nextCursor, new ApiClient.ApiCallback<TimeSeriesNews>() {
                @Override
                public void onSuccess(TimeSeriesNews data) {
                    if (isFragmentActive()) {
                        displayResponse(data);
                    }
                    isLoading = false;
                }

                @Override
                public void onNoNetwork() {
                    AppLogger.logWarning("MyNewsFragment LoadMore onNoNetwork");
                    if (isFragmentActive()) {

                        loadingLayout.hideProgress();
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);

                        // Items already shown stay; the error screen is used only when the list is
                        // empty, and its retry calls refresh(), which reloads the first page
                        // rather than the failed one.
                        if (adapter != null && adapter.hasItems()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                            loadingLayout.showError(errorType,
                                    loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            refresh();
                                        }
                                    }));
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                    }
                    isLoading = false;
                }

                @Override
                public void onError(int errorType, int errorDomain, int errorCode,
                        String errorLevel, String errorMessage) {
                    AppLogger.logWarning(
                            "MyNewsFragment LoadMore onServerError"
                                    + " errorDomain:" + errorDomain
                                    + ", errorCode:" + errorCode
                                    +
                                    ", errorMessage:" + errorMessage
                    );
                    if (isFragmentActive()) {
                        loadingLayout.hideProgress();
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);

                        // A server error is shown whether or not the adapter has items, unlike the
                        // no-network and failure paths.
                        loadingLayout.showResponseError(
                                getContext(),
                                errorType,
                                errorDomain,
                                errorCode,
                                errorLevel,
                                errorMessage,
                                TagNewsFragment.this
                        );
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(int status, String errorMessage) {
                    AppLogger.logWarning("MyNewsFragment LoadMore onFailure"
                            + ", status:" + status + ",message:" + errorMessage);
                    if (isFragmentActive()) {
                        loadingLayout.hideProgress();
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);

                        if (adapter != null && adapter.hasItems()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                            loadingLayout.showError(errorType, loadingLayout
                                    .createErrorClickListener(errorType, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            refresh();
                                        }
                                    }));
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                    }

                    isLoading = false;
                }
            });
        }
    }

    /**
     * Arguments are stored directly in fields; onSaveInstanceState and restoreState carry them
     * across recreation.
     */
    public static TagNewsFragment newInstance(
            int tagId,
            int tagType,
            String tagTitle) {
        TagNewsFragment fragment = new TagNewsFragment();
        fragment.tagId = tagId;
        fragment.tagType = tagType;
        fragment.tagTitle = tagTitle;
        return fragment;
    }

    /**
     * Two roles: with a variant and an adapter it persists the variant to preferences and pushes
     * it to the adapter if it differs; otherwise it only loads the variant from preferences.
     */
    private void updateViewType() {
        if (viewType != null && adapter != null) {
            AppPreferences.getInstance().setNewsListViewType(getContext(), viewType.getValue());
            if (viewType != adapter.getViewType()) {
                adapter.setViewType(viewType);

            }
        } else {
            viewType = LayoutVariant.from(AppPreferences.getInstance().getNewsListViewType(getContext()));
        }
    }

    @Override
    public void refresh() {
        fetchNews(false);
    }

    /**
     * Fetches the first page with a null cursor. It does nothing when the fragment is not active
     * or a load is already running; every callback clears isLoading at its end.
     */
    private void fetchNews(
            boolean isUserAction
    ) {
        if (!isFragmentActive())
            return;

        if (isLoading)
            return;

        isLoading = true;
        loadingLayout.hideError();
        // A user pull already shows the swipe spinner, and after the first display the list stays
        // visible, so progress is shown only for a non-user first load.
        if (!isUserAction && isInitialLoad)
            loadingLayout.showProgress();

        ApiClient.fetchTagNewsWithStats(getContext(), tagId, tagType, null, new ApiClient.ApiCallback<TimeSeriesNews>() {
            @Override
            public void onSuccess(TimeSeriesNews data) {
                if (isFragmentActive()) {
                    displayResponse(data);
                }
                isLoading = false;
            }

            @Override
            public void onNoNetwork() {
                AppLogger.logWarning("MyNewsFragment onNoNetwork: ");
                if (isFragmentActive()) {

                    loadingLayout.hideProgress();
                    swipeRefresh.setRefreshing(false);
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);

                    // With items on screen a failed refresh keeps them; the no-network error
                    // appears only for an empty list.
                    if (adapter != null && adapter.hasItems()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        PishroidLoadAndErrorLayout.ErrorType errorType =
                                PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                        loadingLayout.showError(errorType,
                                loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        refresh();
                                    }
                                }));
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                }
                isLoading = false;
            }

            @Override
            public void onError(int errorType, int errorDomain, int errorCode,
                    String errorLevel, String errorMessage) {
                AppLogger.logWarning("MyNewsFragment onServerError: "
                        + "errorMessage: "
                        + errorMessage);

                if (isFragmentActive()) {
                    loadingLayout.hideProgress();
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                    emptyView.setVisibility(View.INVISIBLE);
                    // A server error is shown whether or not the adapter has items.
                    loadingLayout.showResponseError(
                            getContext(),
                            errorType,
                            errorDomain,
                            errorCode,
                            errorLevel,
                            errorMessage,
                            TagNewsFragment.this
                    );
                    emptyView.setVisibility(View.INVISIBLE);
                }
                isLoading = false;
            }

            @Override
            public void onFailure(int status, String errorMessage) {
                AppLogger.logWarning("MyNewsFragment onFailure: "
                        + "message: "
                        + errorMessage);

                if (isFragmentActive()) {


                    loadingLayout.hideProgress();

                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);

                    if (adapter != null && adapter.hasItems()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                        loadingLayout.showError(errorType,
                                loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        refresh();
                                    }
                                }));

                        emptyView.setVisibility(View.INVISIBLE);
                    }
                }
                isLoading = false;
            }
        });
    }

    /**
     * Per-tag cache file name; tagType 2 and tagId 15 give TAG_NEWS_2_15, and null ids concatenate
     * as the text null.
     */
    private String buildTagCacheKey() {
        return "TAG_NEWS"
                + "_" + tagType
                + "_" + tagId;
    }

    /**
     * Merges a response into the list, updates the load-more row, and keeps the disk cache in step
     * with what is shown. A null response counts as an empty replacing page with no cursor.
     */
    private void displayResponse(TimeSeriesNews timeSeriesNews) {
        List<FeedItem> list;

        if (timeSeriesNews != null && timeSeriesNews.getNews().getItems() != null) {
            list = timeSeriesNews.getNews().getItems();
        } else {
            list = new ArrayList<>();
        }

        // A null cursor here hides the load-more row and makes later loadMoreData calls do
        // nothing.
        nextCursor = timeSeriesNews == null ? null : timeSeriesNews.getNews().getNextKey();

        // without a response or for a first page the new items replace the shown ones, otherwise they are appended
        List<FeedItem> allItems;
        if (timeSeriesNews == null
                || timeSeriesNews.getNews().isMore()
        ) {
            allItems = list;
        } else {
            // Example: 20 items shown and a page of 10 whose isMore() is false give 30 items.
            allItems = new ArrayList<>(adapter.getItems());
            allItems.addAll(list);
        }

        if (nextCursor != null) {
            adapter.showLoadMore();
        } else {
            adapter.hideLoadMore();
        }
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
        String cacheKey = buildTagCacheKey();
        // The model given to the adapter and the cache holds the full merged list, so the cache
        // file covers every page loaded so far, not just the latest.
        TimeSeriesNews responseModel = new TimeSeriesNews(
                timeSeriesNews == null ? null : timeSeriesNews.getTimeSeries(),
                new ItemList(allItems, nextCursor, true)
        );
        adapter.setData(responseModel);

        loadingLayout.hideProgress();
        loadingLayout.hideError();
        emptyView.setVisibility(View.VISIBLE);
        // Nothing to show and no time series: the list is cleared and the cache file removed, so
        // the next cache read does not bring back old items.
        if ((allItems == null || allItems.size() == 0) && responseModel.getTimeSeries() == null) {
            adapter.clear();
            if (!StringUtils.isNullOrEmpty(cacheKey)) {
                FileCache.deleteCache(getContext(), cacheKey);
            }
        } else {
            adapter.setData(responseModel);
            if (!StringUtils.isNullOrEmpty(cacheKey))
                FileCache.writeObject(getContext(), cacheKey, responseModel, GsonHelper.getGson(), null);

            // Load-more is re-enabled only when this response brought items; an empty page does
            // not turn it back on.
            if (list.size() > 0) {
                adapter.setShouldCallLoadMore(true);
            }
        }
    }

    /**
     * Values missing from the bundle leave their fields unchanged. The two AND-ed flags can only
     * be cleared here: a fresh instance has both false, so after recreation the first load is
     * scheduled again and no request counts as running.
     */
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("CALLED_INITIAL_LOAD_DATA")) {
                initialLoadCalled = initialLoadCalled && savedInstanceState.getBoolean("CALLED_INITIAL_LOAD_DATA");
            }
            if (savedInstanceState.containsKey("IS_INITIAL_LOAD")) {
                isInitialLoad = savedInstanceState.getBoolean("IS_INITIAL_LOAD");
            }
            if (savedInstanceState.containsKey("IS_LOADING_DATA")) {
                isLoading = isLoading && savedInstanceState.getBoolean("IS_LOADING_DATA");
            }
            if (savedInstanceState.containsKey("VIEW_TYPE")) {
                viewType = LayoutVariant.from(savedInstanceState.getInt("VIEW_TYPE", -1));
            }
            if (savedInstanceState.containsKey("TAG_ID")) {
                tagId = savedInstanceState.getInt("TAG_ID");
            }
            if (savedInstanceState.containsKey("TAG_TYPE")) {
                tagType = savedInstanceState.getInt("TAG_TYPE");
            }
            if (savedInstanceState.containsKey("TAG_TITLE")) {
                tagTitle = savedInstanceState.getString("TAG_TITLE");
            }
        }
    }
}
