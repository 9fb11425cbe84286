/*
 * Shows the user's favourite news as a paged list that can be refreshed. On creation the views are
 * set up, then the last saved list is read from a file cache and shown, and a fresh first page is
 * fetched from the API. Later pages are fetched with a cursor when the user scrolls to the end or
 * the adapter asks for more. Every response goes through updateData, which merges items into the
 * adapter, rewrites or deletes the cache, and switches between the list, progress and error
 * layouts. A single loading flag is shared by all fetch paths so only one request runs at a time,
 * and each callback clears it.
 */
package com.torrador.newsapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.NewsFeedAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.cache.FileCache;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout.ErrorType;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.net.ApiClient.ApiCallback;
import com.torrador.newsapp.market.dto.ItemList;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Controller so the error layouts can call back into refresh() and isLoading().
 */
public class MyFavouriteNewsActivity extends BaseActivity implements
                                                        Controller {

    /**
     * this flag used to make empty loading layout on first load but on refresh just show progress bar.
     */
    private boolean firstLoad = true;
    /**
     * True while a cache read or API request is running. refresh, loadMore and fetchFavourites
     * return early while it is set, and each of their callbacks resets it.
     */
    private boolean loading = false;
    /**
     * Cursor for the next page, taken from the last response. Null means there are no more pages:
     * loadMore does nothing and the adapter's load-more row is removed.
     */
    private String nextCursor;
    /**
     * Made visible when the list holds items, and invisible whenever an error or no-data view is
     * shown.
     */
    private View emptyView;
    private RecyclerView recyclerView;
    private NewsFeedAdapter adapter;
    private PishroidLoadAndErrorLayout loadingLayout;
    private FloatingActionButton fab;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Current list layout variant. It stays null until applySortMode first loads it from
     * AppPreferences, and the floating button advances it with LayoutVariant.getNext.
     */
    private ArticleViewBuilder.LayoutVariant sortMode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView headerText = toolbar.findViewById(R.id.news_toolbar_header);
        headerText.setText(getString(R.string.favorite_news));
        headerText.setTextColor(Color.WHITE);
        headerText.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));

        // The title is left empty so the text appears only in the custom header TextView.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        // initViews must run first: it creates loadingLayout, swipeRefresh and the adapter that
        // fetchFavourites and updateData use, and resets loading to false.
        initViews();
        fetchFavourites();
        trackScreen();
    }

    @Override
    protected void onDestroy() {

        //Clear view references
        recyclerView = null;
        // API and cache callbacks that arrive later guard their UI work with isActivityAlive()
        // rather than null checks on these fields.
        adapter = null;
        loadingLayout = null;
        swipeRefresh = null;
        emptyView = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so the toolbar gets no action items.
        return true;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Applies one page of results; a null item list counts as empty. When items.isMore() is true,
     * the page replaces the items shown; otherwise it is appended to a copy of the adapter's
     * current items. For example, with 20 items shown and isMore() false, a 10-item page gives 30
     * items. nextCursor decides whether the load-more row is kept.
     */
    private void updateData(ItemList items){

        List<FeedItem> postList;

        if(items.getItems() == null){
            postList = new ArrayList<>();
        }else{
            postList = items.getItems();
        }

        // Set before the load-more toggle and the cache write, so both use this response's key.
        nextCursor = items.getNextKey();

        List combinedItems;

        if(items.isMore()){
            combinedItems = postList;
        }else{
            // Copied into a new list so that addAll does not change the list returned by the
            // adapter.
            combinedItems = new ArrayList<>(adapter.getItems());
            combinedItems.addAll(postList);
        }

        // Stops the pull-to-refresh spinner on every response, whether or not a pull started it.
        swipeRefresh.setRefreshing(false);

        if(nextCursor != null){
            adapter.addLoadMore();
        } else {
            adapter.removeLoadMore();
        }

        // Nothing at all to show: the no-data error appears with a retry that calls refresh(), the
        // adapter is cleared and the cached copy is deleted, so a later start does not show stale
        // favourites.
        if(combinedItems.size() == 0){
            //No items from server
            emptyView.setVisibility(View.INVISIBLE);
            loadingLayout.hideProgress();
            ErrorType errorType = ErrorType.ERROR_TYPE_NO_DATA;
            loadingLayout.showErrorView(
                    getString(R.string.no_favorite_post_title),
                    getString(R.string.no_favorite_post_detail),
                    R.drawable.let_error,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh();
                        }
                    }
            );
            adapter.clearItems();
            FileCache.deleteCache(this, getSourceKey());

        }else {
            adapter.setItems(combinedItems);

            loadingLayout.hideProgress();
            loadingLayout.hideError();

            emptyView.setVisibility(View.VISIBLE);

            // The merged list and cursor are written under getSourceKey(), the same key
            // fetchFavourites reads on the next start.
            ItemList itemListToCache;
            itemListToCache = new ItemList(combinedItems, nextCursor, true);
            FileCache.writeObject(this, getSourceKey(), itemListToCache, GsonHelper.getGson(), null);
            // Load-more is turned back on only when this page brought posts; an empty page leaves
            // the adapter's flag as it was.
            if(postList.size() > 0) {
                adapter.setShouldCallLoadMore(true);
            }
        }
        AppLogger.logWarning("updateData2");
    }

    /**
     * Fetches the page after nextCursor, and returns at once if a request is running or there is
     * no next page. The adapter's load-more trigger is switched off before the request so it
     * cannot fire again mid-flight; updateData turns it back on when the page has posts. The
     * callbacks handle results and errors in the same way as refresh().
     */
    private void loadMore() {

        if (loading || nextCursor == null) {
            return;
        }

        loading = true;

        if (adapter != null) {
            adapter.setShouldCallLoadMore(false);
        }

        ApiClient.fetchFavouriteNews(this,
                nextCursor,
                new ApiCallback<ItemList>() {

                    @Override
                    public void onSuccess(final ItemList itemList) {

                        // UI work is skipped once the activity is gone, but loading is reset
                        // either way so later fetches are not blocked.
                        if (MyFavouriteNewsActivity.this.isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {

                                    updateData(itemList);
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onNoNetwork() {
                        // If items are already listed they stay visible and no error is shown;
                        // only an empty list gets the full no-network view, with a retry that
                        // calls refresh().
                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hideProgress();
                                    swipeRefresh.setRefreshing(false);
                                    //Show empty list if exist
                                    if (adapter != null && adapter.getItems() != null && adapter.getItems().size() != 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        //Show no network error layout
                                        loadingLayout.showError(ErrorType.ERROR_TYPE_NO_NETWORK, loadingLayout.createErrorClickListener(ErrorType.ERROR_TYPE_NO_NETWORK, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                refresh();
                                            }
                                        }));
                                        emptyView.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onError(final int subsystem, final int source, final int errorCode, final String errorID, final String errorMessage) {
                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hideProgress();
                                    swipeRefresh.setRefreshing(false);
                                    // Passes this activity both as Context and as Controller,
                                    // giving the error view access to refresh() and isLoading().
                                    loadingLayout.showResponseError(MyFavouriteNewsActivity.this, subsystem, source, errorCode, errorID, errorMessage, MyFavouriteNewsActivity.this);
                                    emptyView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(int errorCode, String errorDetail) {

                        // Same handling as onNoNetwork, but with the generic network-error type.
                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hideProgress();
                                    swipeRefresh.setRefreshing(false);
                                    //Show empty list if exist
                                    if (adapter != null && adapter.getItems() != null && adapter.getItems().size() != 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        //Show error layout
                                        loadingLayout.showError(ErrorType.ERROR_TYPE_NETWORK_ERROR, loadingLayout.createErrorClickListener(ErrorType.ERROR_TYPE_NETWORK_ERROR, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                refresh();
                                            }
                                        }));
                                        emptyView.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                        loading = false;
                    }
                });
    }

    /**
     * Controller entry point used by error-view retries. It counts as a non-pull refresh, so the
     * full progress layout can appear on first load.
     */
    @Override
    public void refresh() {
        refresh(false);
    }

    /**
     * Reloads from the first page by fetching with a null cursor. Full-screen progress is shown
     * only for a non-pull refresh while firstLoad is still true. During a pull the
     * SwipeRefreshLayout spinner is already running, and after a cached list has been shown
     * firstLoad is false, so the cached items stay visible during the fetch.
     */
    private void refresh(boolean isPullToRefresh) {
        if (loading) {
            return;
        }

        loading = true;
        // Clears any earlier error so that the list or the progress view can show.
        loadingLayout.hideError();
        if (!isPullToRefresh && firstLoad) {
            //Show empty loading layout
            loadingLayout.showProgress();
        }
        ApiClient.fetchFavouriteNews(this,
                null,
                new ApiCallback<ItemList>() {
                    @Override
                    public void onSuccess(final ItemList itemList) {

                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {

                                    updateData(itemList);
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onNoNetwork() {
                        // Mirrors the load-more handling: items already listed stay visible, and
                        // the no-network view appears only when nothing is listed.
                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {

                                    loadingLayout.hideProgress();
                                    swipeRefresh.setRefreshing(false);
                                    //Show empty list if exist
                                    if(adapter != null && adapter.getItems() != null && adapter.getItems().size() != 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }else{
                                        //Show no network error layout
                                        loadingLayout.showError(ErrorType.ERROR_TYPE_NO_NETWORK, loadingLayout.createErrorClickListener(ErrorType.ERROR_TYPE_NO_NETWORK, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                refresh();
                                            }
                                        }));
                                        emptyView.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onError(final int subsystem, final int source, final int errorCode, final String errorID, final String errorMessage) {

                        // A server-reported error always replaces the list with the response error
                        // view, even when items are shown.
                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hideProgress();
                                    swipeRefresh.setRefreshing(false);
                                    loadingLayout.showResponseError(MyFavouriteNewsActivity.this, subsystem, source, errorCode, errorID, errorMessage, MyFavouriteNewsActivity.this);
                                    emptyView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(int errorCode, String errorDetail) {
                        // Keeps any listed items; otherwise it shows the network-error view with a
                        // retry.
                        if (isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {

                                    loadingLayout.hideProgress();
                                    swipeRefresh.setRefreshing(false);
                                    //Show empty list if exist
                                    if (adapter != null && adapter.getItems() != null && adapter.getItems().size() != 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        //Show error layout
                                        loadingLayout.showError(ErrorType.ERROR_TYPE_NETWORK_ERROR, loadingLayout.createErrorClickListener(ErrorType.ERROR_TYPE_NETWORK_ERROR, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                refresh();
                                            }
                                        }));
                                        emptyView.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                        loading = false;
                    }
                });
    }

    /**
     * Finds and configures the views and builds the adapter. applySortMode runs while adapter is
     * still null, so at that point it only loads sortMode from preferences; the fab icon needs
     * that non-null value. The method ends by resetting loading and firstLoad so the first fetch
     * starts from a clean state.
     */
    private void initViews() {

        loadingLayout = findViewById(R.id.loadingLayout);
        loadingLayout.hideError();
        // Progress is shown at once so the screen is not blank while the cache is read.
        loadingLayout.showProgress();

        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);
        loadingLayout.setTypeface(typeface);

        emptyView = findViewById(R.id.emptyView);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running fetch does not start a second one. Instead, the spinner
                // the gesture started is turned off, posted to the view's queue rather than set
                // inline.
                if (!loading) {
                    refresh(true);
                } else {
                    swipeRefresh.post(new Runnable() {
                        @Override
                        public void run() {

                            swipeRefresh.setRefreshing(false);
                        }
                    });
                }
            }
        });

        emptyView.setVisibility(View.INVISIBLE);
        swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(this));
        recyclerView = findViewById(R.id.recyclerView);
        applySortMode();
        fab = findViewById(R.id.fab);
        fab.setImageResource(sortMode.getActionButtonResourceIcon());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By now the adapter exists, so applySortMode saves the new variant to preferences
                // and switches the adapter's view type.
                sortMode = ArticleViewBuilder.LayoutVariant.getNext(sortMode);
                fab.setImageResource(sortMode.getActionButtonResourceIcon());
                applySortMode();
            }
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ArticleViewBuilder.createDivider(this));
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

                // Guarded by loading, and by adapter being non-null because onDestroy clears it.
                if (!loading && adapter != null && layoutManager != null) {
                    // Triggers loadMore when findLastVisibleItemPosition() reaches the index of the
                    // last entry in adapter.getItems(). With 20 items that is 19.
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItems().size() - 1) {
                        loadMore();
                    }
                }
            }
        });

        // Built with the current sortMode. Tag clicks open TagDetailsActivity with the tag's id,
        // type and name. Post clicks open NewsDetailsActivity. The load-more listener calls
        // loadMore only when idle, and loadMore repeats its own checks.
        adapter = new NewsFeedAdapter(
                this,
                sortMode,
                true,
                new TagView.TagClickListener<TagVisibility>() {
                    @Override
                    public void onTagClick(TagVisibility tagVisibilityObject) {
                        AppLogger.logWarning("tagObject " + tagVisibilityObject.getTag().getName());
                        Intent intent = new Intent(MyFavouriteNewsActivity.this, TagDetailsActivity.class);
                        intent.putExtra("TAG_ID", tagVisibilityObject.getTag().getId());
                        intent.putExtra("TAG_TYPE", tagVisibilityObject.getTag().getType());
                        intent.putExtra("TAG_TITLE", tagVisibilityObject.getTag().getName());
                        MyFavouriteNewsActivity.this.startActivity(intent);
                    }
                },
                new NewsFeedAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(Post article) {
                        Intent startIntent = new Intent(MyFavouriteNewsActivity.this, NewsDetailsActivity.class);
                        startIntent.putExtra("NEWS_HASH_ID", article.getHeadline());
                        startIntent.putExtra("NEWS_TITLE", article.getTitle());

                        // The whole post is sent as JSON only when getPictures() and getPhoto()
                        // are both non-null; otherwise the detail screen receives just the id and
                        // title extras.
                        if (article.getPictures() != null && article.getPhoto() != null) {
                            String itemJSON = GsonHelper.getGson().toJson(article);
                            startIntent.putExtra("NEWS_ITEM_JSON", itemJSON);
                        }
                        MyFavouriteNewsActivity.this.startActivity(startIntent);
                    }
                },
                new NewsFeedAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (!loading) {//NOTE multiple check is ok!
                            loadMore();
                        }
                    }
                }
        );

        recyclerView.setAdapter(adapter);

        // Reset here so the first fetchFavourites call is not blocked and the first refresh may
        // show full progress.
        loading = false;
        firstLoad = true;
    }

    /**
     * With no sortMode yet, or no adapter, it reads the saved variant from AppPreferences through
     * LayoutVariant.from. Otherwise it saves the current variant and passes it to the adapter when
     * it differs. So it is the loader at startup and the saver after a fab click.
     */
    private void applySortMode() {
        if (sortMode == null || adapter == null) {
            sortMode = ArticleViewBuilder.LayoutVariant.from(AppPreferences.getInstance().getNewsListViewType(this));
        } else {
            AppPreferences.getInstance().setNewsListViewType(this, sortMode.getValue());
            if (sortMode != adapter.getViewType()) {
                adapter.setViewType(sortMode);
            }
        }
    }

    private void trackScreen() {
        // Records a page visit under the USER_FAVOURITE_NEWS key.
        AppAnalytics.logPageVisit((Context) this, "USER_FAVOURITE_NEWS");
    }

    /**
     * First load. It reads the cached ItemList under getSourceKey() and then, whether the read
     * succeeds or fails, fetches fresh data with refresh(). loading is cleared before refresh is
     * called, because refresh would otherwise return early.
     */
    private void fetchFavourites() {
        if (loading) {
            return;
        }

        loading = true;
        loadingLayout.hideError();
        loadingLayout.showProgress();
        FileCache.readObject(
                this,
                getSourceKey(),
                ItemList.class,
                GsonHelper.getGson(),
                new FileCache.ObjectCallback<ItemList>() {
                    @Override
                    public void onSuccess(ItemList item) {
                        loading = false;
                        // After a cache hit firstLoad is false, so the following refresh keeps the
                        // cached list in view instead of the full progress layout.
                        firstLoad = false;
                        if (isActivityAlive()) {
                            updateData(item);
                            refresh();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A missing or unreadable cache leaves firstLoad true, so the refresh that
                        // follows may show the full progress layout.
                        loading = false;
                        if (isActivityAlive()) {
                            refresh();
                        }
                    }
                }
        );

    }

    /**
     * The single key used to read, write and delete this screen's cache entry.
     */
    private String getSourceKey() {
        return "MY_FAVOURITE_NEWS";
    }

    private void restoreState(Bundle state) {
    }
}
