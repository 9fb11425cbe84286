/*
 * Shows the news list of one source, named by intent extras, in a paged RecyclerView. On create it
 * reads the last saved list from a file cache keyed by the source id and shows it, then fetches
 * the first page from the network. Scrolling to the last item, or the adapter's load-more hook,
 * fetches later pages with the stored next-page token. The single loading flag is shared by all
 * these paths, so only one cache read or request runs at a time. Every result goes through
 * showData, which updates the adapter and rewrites or deletes the cache, while a floating button
 * cycles the list layout and saves it in preferences.
 */
package com.torrador.newsapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.NewsFeedAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.cache.FileCache;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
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
 * Implements Controller so shared error views can ask whether a load is running and trigger
 * refresh.
 */
public class SourceNewsActivity extends BaseActivity implements Controller
{
    private PishroidLoadAndErrorLayout loadAndErrorLayout;
    private NewsFeedAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Token returned with the last shown page; null means there is no further page, which makes
     * loadMore return and removes the load-more footer.
     */
    private String nextPageToken;
    private View listContainer;
    private RecyclerView recyclerView;
    private String sourceId;
    private String sourceTitle;
    /**
     * Stays true until cached data has been shown; while true, a non-swipe loadData shows the
     * full-screen progress.
     */
    private boolean firstLoad=true;
    /**
     * Set before each cache read or request and cleared in each callback, so a load requested
     * while one is running is dropped, not queued.
     */
    private boolean loading=false;
    /**
     * Null until updateDisplayMode first runs in initViews, which reads the saved value from
     * preferences.
     */
    private ArticleViewBuilder.LayoutVariant displayMode =null;
    private FloatingActionButton fab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_news);

        // Either extra may be absent; sourceId then stays null and the cache key becomes
        // SOURCE_NEWS_null.
        if(getIntent().hasExtra("SOURCE_HASH_ID"))
            sourceId = getIntent().getStringExtra("SOURCE_HASH_ID");
        if(getIntent().hasExtra("SOURCE_TITLE"))
            sourceTitle=getIntent().getStringExtra("SOURCE_TITLE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvtoolbartitle2 = toolbar.findViewById(R.id.toolbar_title);
        tvtoolbartitle2.setText(sourceTitle != null ? sourceTitle : "");
        tvtoolbartitle2.setTextColor(Color.WHITE);
        tvtoolbartitle2.setTypeface(TypefaceUtils.getSansTypeface(this.getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if(this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        // initViews must run first: loadCachedNews uses loadAndErrorLayout, and showData needs the
        // adapter and listContainer it creates.
        initViews();
        loadCachedNews();
        trackScreen();
    }
    /**
     * One cache entry per source, e.g. id abc gives SOURCE_NEWS_abc; showData writes and deletes
     * under this same key.
     */
    private String getCacheKey()
    {
        return "SOURCE_NEWS_"+sourceId;
    }

    @Override
    protected void onDestroy()
    {
        // Views are released here; the async callbacks check isActivityAlive before they touch
        // them.
        recyclerView=null;
        adapter=null;
        loadAndErrorLayout=null;
        swipeRefresh=null;
        listContainer=null;

        super.onDestroy();
    }
    private void loadCachedNews(){
        if(loading)
            return;
        // Set before the read so swipe, scroll and load-more requests are ignored until the cache
        // answers.
        loading=true;
        loadAndErrorLayout.hideError();
        loadAndErrorLayout.showProgress();
        String key = getCacheKey();
        FileCache.readObject(SourceNewsActivity.this, key
                , ItemList.class, GsonHelper.getGson(), new FileCache.ObjectCallback<ItemList>() {
                    @Override
                    public void onSuccess(final ItemList result)
                    {
                        // Must be cleared before refresh, because loadData returns at once while
                        // loading is set.
                        loading=false;
                        // Cleared so the network refresh that follows does not cover the cached
                        // list with the full-screen progress.
                        firstLoad=false;
                        if(isActivityAlive())
                        {
                            showData(result);
                            // The cached list is shown at once and then replaced by a fresh first
                            // page from the network.
                            refresh();
                        }
                    }

                    @Override
                    public void onError(Exception ex)
                    {
                        loading=false;
                        // With no usable cache the network load runs with the progress view, since
                        // firstLoad is still true.
                        if(isActivityAlive())
                            refresh();
                    }
                });
    }
    /**
     * Binds the views, sets up swipe refresh, layout switching, paging on scroll and the adapter's
     * click handlers; the loadAndErrorLayout shows progress until the first result arrives.
     */
    private void initViews(){
        loadAndErrorLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.loadAndErrorLayout);
        loadAndErrorLayout.hideError();
        loadAndErrorLayout.showProgress();

        Typeface typeface= TypefaceUtils.getDefaultTypeface(this);
        loadAndErrorLayout.setTypeface(typeface);


        listContainer= findViewById(R.id.listContainer);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.pulltorefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // A swipe during another load cannot start a new one, so the spinner is stopped
                // instead.
                if(!loading)
                    loadData(true);
                else
                {
                    // Posted so the spinner is turned off after the layout has finished handling
                    // this refresh callback.
                    swipeRefresh.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                }
            }
        });
        // Hidden until data arrives; showData or the error handlers set its final visibility.
        listContainer.setVisibility(View.INVISIBLE);
        swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(this));

        recyclerView = (RecyclerView)findViewById(R.id.articles_list);
        // The adapter is still null here, so this only reads the saved mode; it must come before
        // the fab icon line, which dereferences displayMode.
        updateDisplayMode();

        fab=findViewById(R.id.mode_fab);
        fab.setImageResource(displayMode.getActionButtonResourceIcon());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The adapter now exists, so updateDisplayMode saves the new mode and applies it
                // to the adapter.
                displayMode =ArticleViewBuilder.LayoutVariant.getNext(displayMode);
                fab.setImageResource(displayMode.getActionButtonResourceIcon());
                updateDisplayMode();
            }
        });

        DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ArticleViewBuilder.createDivider(this));
        recyclerView.addItemDecoration(itemDecor);



        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 20 items, showing position 19 calls loadMore, which itself returns
                // when no next-page token is stored.
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                if(!loading)
                {
                    if(adapter!=null&&layoutManager!=null)
                    {
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                        // the list end was reached, so the next page is requested
                        if (lastVisibleItemPosition == adapter.getItems().size()-1)
                        {
                            loadMore();
                        }
                    }
                }
            }
        });

        adapter = new NewsFeedAdapter(this
                , displayMode,true
                , new TagView.TagClickListener<TagVisibility>() {
            @Override
            public void onTagClick(TagVisibility tagObject) {

                // Logs the tapped tag's name before opening its details screen.
                AppLogger.logWarning("tagObject " +tagObject.getTag().getName());
                Intent intent = new Intent(SourceNewsActivity.this, TagDetailsActivity.class);
                intent.putExtra("TAG_ID",tagObject.getTag().getId());
                intent.putExtra("TAG_TYPE",tagObject.getTag().getType());
                intent.putExtra("TAG_TITLE",tagObject.getTag().getName());
                startActivity(intent);
            }
        }
                , new NewsFeedAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Post post) {
                Intent intent = new Intent(SourceNewsActivity.this, NewsDetailsActivity.class);
                intent.putExtra("NEWS_HASH_ID",post.getHeadline());
                intent.putExtra("NEWS_TITLE",post.getTitle());
                // The full post is passed as JSON only when both picture fields are present.
                if(post.getPictures() != null && post.getPhoto() != null) {
                    intent.putExtra("NEWS_ITEM_JSON",GsonHelper.getGson().toJson(post));
                }
                startActivity(intent);

            }
        }
                , new NewsFeedAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Same guard as the scroll listener; loadMore also checks it, so either trigger
                // starts at most one request.
                if(!loading)
                {
                    loadMore();
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Resets the flags after setup; loadCachedNews sets loading again right after this
        // returns.
        loading=false;
        firstLoad=true;
    }
    /**
     * Fetches the page after the last one shown, using nextPageToken; does nothing while another
     * load runs or when no later page exists.
     */
    private void loadMore(){

        if(loading || nextPageToken ==null)
            return;

        loading=true;
        if(adapter!=null)
        {
            // Stops the adapter's load-more hook firing again while this page is in flight;
            // showData turns it back on when a page brings items.
            adapter.setShouldCallLoadMore(false);
        }
        ApiClient.ApiCallback<ItemList> callback = new ApiClient.ApiCallback<ItemList>()
        {
            @Override
            public void onSuccess(final ItemList result)
            {
                // Any callback cannot touch views after destroy, so UI work is done only while the
                // activity is alive.
                if(SourceNewsActivity.this.isActivityAlive())
                {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            showData(result);
                        }
                    });
                }

                // Cleared even when the activity is gone, after the UI work has been handed to
                // runSafely.
                loading = false;
            }

            @Override
            public void onNoNetwork()
            {
                if(SourceNewsActivity.this.isActivityAlive())
                {
                    runSafely(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadAndErrorLayout.hideProgress();
                            swipeRefresh.setRefreshing(false);
                            // Items already shown stay visible; the full-screen error with a retry
                            // that calls refresh appears only when the list is empty.
                            if(adapter!=null&&adapter.getItems()!=null&&adapter.getItems().size()!=0)
                            {
                                listContainer.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                                loadAndErrorLayout.showError(errorType
                                        ,loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view)
                                            {
                                                refresh();
                                            }
                                        }));
                                listContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }

                loading = false;
            }

            @Override
            public void onError(final int reqId, final int reqVersionNo, final int code
                    , final String title, final String message)
            {
                if(SourceNewsActivity.this.isActivityAlive())
                {
                    runSafely(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadAndErrorLayout.hideProgress();
                            swipeRefresh.setRefreshing(false);
                            loadAndErrorLayout.showResponseError(SourceNewsActivity.this, reqId, reqVersionNo, code, title, message,SourceNewsActivity.this);
                            // Unlike the other failure paths, a server error response hides the
                            // list even when items are shown.
                            listContainer.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                loading = false;
            }

            @Override
            public void onFailure(int errCode, final String msg)
            {
                if(SourceNewsActivity.this.isActivityAlive())
                {
                    runSafely(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadAndErrorLayout.hideProgress();
                            swipeRefresh.setRefreshing(false);
                            if(adapter!=null&&adapter.getItems()!=null&&adapter.getItems().size()!=0)
                            {
                                listContainer.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                                loadAndErrorLayout.showError(errorType
                                        ,loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view)
                                            {
                                                refresh();
                                            }
                                        }));
                                listContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }

                loading = false;
            }

        };

        // The stored token selects the page to fetch.
        ApiClient.fetchNewsForSource(this,sourceId, nextPageToken,callback);
    }
    /**
     * Two uses: with no mode or adapter yet it reads the saved mode; once both exist it saves the
     * current mode and passes it to the adapter only when it differs.
     */
    private void updateDisplayMode(){

        if(displayMode !=null&& adapter !=null)
        {
            AppPreferences.getInstance().setNewsListViewType(SourceNewsActivity.this, displayMode.getValue());

            if(displayMode != adapter.getViewType()) {
                adapter.setViewType(displayMode);
            }
        }
        else{
            int displayModeValue = AppPreferences.getInstance().getNewsListViewType(this);
            displayMode =ArticleViewBuilder.LayoutVariant.from(displayModeValue);
        }
    }
    /**
     * Read through the Controller interface to see whether a load is running.
     */
    @Override
    public boolean isLoading()
    {
        return loading;
    }
    /**
     * Takes a cache or network result, updates the paging token and footer, then either shows the
     * no-data error or sets the list and caches it.
     */
    private void showData(ItemList itemList)
    {
        ItemList list=itemList;
        List<FeedItem> postList=null;
        // A result with null items is treated as an empty page.
        if(list.getItems()==null)
            postList=new ArrayList<FeedItem>();
        else
            postList = list.getItems();

        nextPageToken=list.getNextKey();

        // a further page is appended to the items already shown
        List<FeedItem> newList = postList;
        // When isMore is false the page's items are added after the adapter's current items; when
        // true they replace them. Cached lists are written with isMore true, so a cache read
        // replaces the list.
        if(!list.isMore())
        {
            newList=new ArrayList<FeedItem>(adapter.getItems());
            newList.addAll(postList);
        }

        swipeRefresh.setRefreshing(false);
        // The footer is shown only while another page can be requested.
        if(nextPageToken!=null)
            adapter.addLoadMore();
        else
            adapter.removeLoadMore();
        // An empty result clears the adapter and deletes this source's cache, so the next open
        // starts from the network.
        if(newList.size()==0)
        {
            listContainer.setVisibility(View.INVISIBLE);
            loadAndErrorLayout.hideProgress();

            PishroidLoadAndErrorLayout.ErrorType errorType=PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
            loadAndErrorLayout.showError(errorType
                    ,loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            refresh();
                        }
                    }));

            adapter.clearItems();

            String key = getCacheKey();
            FileCache.deleteCache(this, key);
        }
        else
        {
            adapter.setItems(newList);
            loadAndErrorLayout.hideProgress();
            loadAndErrorLayout.hideError();
            listContainer.setVisibility(View.VISIBLE);
            // The whole shown list and current token are cached, so the next open shows the same
            // items and pages on from the same point.
            list = new ItemList(newList,nextPageToken,true);

            String key = getCacheKey();
            FileCache.writeObject(this, key
                    , list, GsonHelper.getGson(),null);
            // Load-more is turned back on only when this page had items, so an empty page does not
            // keep triggering requests.
            if(postList.size() > 0){adapter.setShouldCallLoadMore(true);}
        }

        AppLogger.logWarning("updateData2");
    }
    /**
     * Fetches the first page with a null token; refreshing is true for a swipe, which shows its
     * own spinner instead of the full-screen progress.
     */
    private void loadData(final boolean refreshing){
        if(loading)
            return;
        loading = true;
        loadAndErrorLayout.hideError();

        // The full-screen progress appears only when nothing cached has been shown and the load is
        // not a swipe.
        if(firstLoad && !refreshing)
            loadAndErrorLayout.showProgress();


        ApiClient.ApiCallback<ItemList> callback = new ApiClient.ApiCallback<ItemList>()
        {
            @Override
            public void onSuccess(final ItemList result)
            {
                if(SourceNewsActivity.this.isActivityAlive())
                {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            showData(result);
                        }
                    });
                }

                loading = false;
            }

            @Override
            public void onNoNetwork()
            {
                if(SourceNewsActivity.this.isActivityAlive())
                {
                    runSafely(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadAndErrorLayout.hideProgress();
                            swipeRefresh.setRefreshing(false);
                            if(adapter!=null&&adapter.getItems()!=null&&adapter.getItems().size()!=0)
                            {
                                listContainer.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                                loadAndErrorLayout.showError(errorType
                                        ,loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view)
                                            {
                                                refresh();
                                            }
                                        }));

                                listContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }

                loading = false;
            }

            @Override
            public void onError(final int reqId, final int reqVersionNo, final int code
                    , final String title, final String message)
            {
                if(SourceNewsActivity.this.isActivityAlive())
                {
                    runSafely(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadAndErrorLayout.hideProgress();
                            swipeRefresh.setRefreshing(false);
                            loadAndErrorLayout.showResponseError(SourceNewsActivity.this, reqId, reqVersionNo, code, title, message,SourceNewsActivity.this);
                            listContainer.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                loading = false;
            }

            @Override
            public void onFailure(int errCode, final String msg)
            {
                if(SourceNewsActivity.this.isActivityAlive())
                {
                    runSafely(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadAndErrorLayout.hideProgress();
                            swipeRefresh.setRefreshing(false);
                            if(adapter!=null&&adapter.getItems()!=null&&adapter.getItems().size()!=0)
                            {
                                listContainer.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                                loadAndErrorLayout.showError(errorType
                                        ,loadAndErrorLayout.createErrorClickListener(errorType, new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view)
                                            {
                                                refresh();
                                            }
                                        }));
                                listContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }

                loading = false;
            }

        };

        // A null token asks for the first page.
        ApiClient.fetchNewsForSource(this,sourceId, null,callback);
    }
    /**
     * Used by the cache callbacks, the retry buttons and the Controller interface; runs as a
     * non-swipe load.
     */
    @Override
    public void refresh()
    {
        loadData(false);
    }
    /**
     * Restores the source id and title saved by onSaveInstanceState; keys not present leave the
     * current values.
     */
    private void restoreState(Bundle savedInstanceState){
        if (savedInstanceState != null)
        {
            if(savedInstanceState.containsKey("SOURCE_HASH_ID"))
                sourceId = savedInstanceState.getString("SOURCE_HASH_ID");

            if(savedInstanceState.containsKey("SOURCE_TITLE"))
                sourceTitle = savedInstanceState.getString("SOURCE_TITLE");
        }
    }
    /**
     * Android calls this after onCreate, so the loads started in onCreate have already used the
     * intent values.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }
    /**
     * Only non-null values are saved, matching the containsKey checks in restoreState.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(sourceId != null)
            savedInstanceState.putString("SOURCE_HASH_ID",sourceId);
        if(sourceTitle != null)
            savedInstanceState.putString("SOURCE_TITLE",sourceTitle);
    }

    /**
     * The toolbar's home arrow acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
               onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Nothing is inflated, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;

    }

    /**
     * Reports a view of this source, by id and title, to analytics.
     */
    private void trackScreen()
    {
        AppAnalytics.logItemView(this, "NewsOfSource", sourceId, sourceTitle);
    }
}
