/*
 * Shows a paged news feed for one tag in a list whose layout can be switched, and lets the user
 * subscribe to or unsubscribe from that tag. onCreate reads the tag id, type and title from the
 * intent, builds the views, and then shows any cached feed for the tag before asking the server
 * for the first page through refresh and loadNews. Later pages are fetched by loadMoreNews with
 * the next key from the last response. Every successful response, cached or fetched, goes through
 * applyNewsData, which merges items, rewrites the cache and updates the subscribe menu item. The
 * shared isLoading flag lets only one load run at a time.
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
import androidx.core.content.ContextCompat;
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
import com.torrador.newsapp.cache.FileCache.ObjectCallback;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.common.ui.ArticleViewBuilder.LayoutVariant;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout.ErrorType;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.ItemList;
import com.torrador.newsapp.market.dto.QuoteDetailBundle;
import com.torrador.newsapp.market.dto.TagDetail;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.api.request.SubscribeTagRequest;
import com.torrador.newsapp.api.request.TimeRange;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies refresh and isLoading for the Controller interface, and passes itself as the Controller
 * argument to showResponseError and MessageDialog.showServerError.
 */
public class TagNewsActivity extends BaseActivity implements Controller {

    /**
     * Resource id of the subscribe star item. It is hidden when the menu is created and shown
     * again only by updateSubscribeIcon, once a response carries tag details.
     */
    private static final int                          MENU_ITEM_SUBSCRIBE       = R.id.menuItemSubscribe;
    private              NewsFeedAdapter              adapter;
    /**
     * Stays true until a cached feed has been shown, and while it is true a non-silent loadNews
     * shows the progress overlay. Only the cache hit in loadCachedNews sets it to false, so
     * network loads leave it unchanged.
     */
    private              boolean                      isFirstLoad               = true;
    /**
     * Guards every loader: loadCachedNews, loadNews, loadMoreNews and swipe refresh do nothing
     * while it is true, and each cache or request callback sets it back to false.
     */
    private              boolean                      isLoading                 = false;
    private              PishroidLoadAndErrorLayout   loadLayout;
    private              RecyclerView                 recyclerView;
    private              SwipeRefreshLayout           swipeRefresh;
    private              View                         contentView;
    /**
     * Null until the first updateViewMode call fills it from the saved preference. After that the
     * floating button cycles it with LayoutVariant.getNext.
     */
    private              LayoutVariant                viewMode                  = null;
    private              FloatingActionButton         fab;
    /**
     * Next-page key from the last applied response. Null means there are no more pages, so
     * loadMoreNews returns at once and the load-more row is removed.
     */
    private              String                       nextToken;
    private              Menu                         optionsMenu;
    /**
     * tagId and tagType stay null when the intent lacks them, and loadNews and loadMoreNews then
     * show a network error instead of sending a request.
     */
    private              Integer                      tagId                     = null;
    private              Integer                      tagType                   = null;
    private              String                       tagTitle                  = null;
    /**
     * Tag details from the last applied response; toggleSubscription reads them and flips their
     * selected flag after a successful call. While this is null, toggleSubscription returns
     * without a request.
     */
    private              TagDetail                    tagSubscription;

    /**
     * Builds the per-tag cache key: for example, type 2 and id 15 give "TAG_NEWS_2_15".
     * StringBuilder appends "null" for a missing field, so two null fields give
     * "TAG_NEWS_null_null".
     */
    private String buildCacheKey() {
        //noinspection StringBuilderReplaceableByString
        return new StringBuilder("TAG_NEWS_").append(tagType).append("_").append(tagId).toString();
    }

    /**
     * Needs optionsMenu, which is set only in onCreateOptionsMenu.
     */
    private void hideSubscribeItem() {
        optionsMenu.findItem(MENU_ITEM_SUBSCRIBE).setVisible(false);
    }

    /**
     * Shows the last saved feed for this tag, then asks the server for a fresh first page after a
     * successful or a failed read, as long as the activity is alive. If a load is already running,
     * the call is ignored.
     */
    private void loadCachedNews() {
        if (!isLoading) {
            isLoading = true;
            loadLayout.hideError();
            loadLayout.showProgress();
            FileCache.readObject(this, buildCacheKey(), QuoteDetailBundle.class, GsonHelper.getGson(), new ObjectCallback<QuoteDetailBundle>() {
                @Override
                public void onSuccess(QuoteDetailBundle result) {
                    // isLoading is cleared before refresh because loadNews returns early while it
                    // is true, and the fresh fetch would otherwise be skipped.
                    isLoading = false;
                    isFirstLoad = false;
                    if (isActivityAlive()) {
                        applyNewsData(result);
                        // With isFirstLoad now false, this refresh keeps the cached list on screen
                        // and does not show the progress overlay.
                        refresh();
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // A missing or unreadable cache falls through to the network load. The
                    // progress overlay shown above stays up, and isFirstLoad remains true.
                    isLoading = false;
                    if (isActivityAlive()) {
                        refresh();
                    }
                }
            });
        }
    }

    /**
     * Finds the views and wires swipe refresh, the layout switch button, scroll paging and the
     * feed adapter, then resets the loading flags. The content stays invisible until
     * applyNewsData, or a failure while items are present, makes it visible.
     */
    private void initViews() {
        loadLayout = findViewById(R.id.loadLayout);
        loadLayout.hideError();
        loadLayout.showProgress();
        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);
        loadLayout.setTypeface(typeface);
        contentView = findViewById(R.id.mainContent);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a silent first-page load that skips the progress overlay. While
                // another load runs, the pull is dropped and the spinner is turned off through
                // post.
                if (!isLoading) {
                    loadNews(true);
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
        contentView.setVisibility(View.INVISIBLE);
        swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(this));
        recyclerView = findViewById(R.id.recyclerView);
        // Runs while adapter is still null, so it only reads the saved layout preference into
        // viewMode, which the button icon and the adapter below need.
        updateViewMode();
        fab = findViewById(R.id.floatingActionButton);
        fab.setImageResource(viewMode.getActionButtonResourceIcon());
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Now that the adapter exists, updateViewMode stores the new layout in preferences
                // and passes it to the adapter.
                viewMode = LayoutVariant.getNext(viewMode);
                fab.setImageResource(viewMode.getActionButtonResourceIcon());
                updateViewMode();
            }
        });
        DividerItemDecoration did = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        did.setDrawable(ArticleViewBuilder.createDivider(this));
        recyclerView.addItemDecoration(did);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                AppLogger.logWarning("onScrolled");
                // Pages only when nothing is loading and the adapter exists. The log lines in this
                // listener run on every scroll event.
                if (isLoading || adapter == null) {
                    return;
                }
                AppLogger.logWarning("checking");
                // Triggers paging when findLastVisibleItemPosition() equals the last adapter index,
                // e.g. 19 for 20 items.
                if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == adapter.getItems().size() - 1) {
                    AppLogger.logWarning("on bottom of list");
                    loadMoreNews();
                }
            }
        });
        // The adapter gets the current layout, a tag click handler, an item click handler and a
        // load-more handler. The load-more handler and the scroll listener both lead to
        // loadMoreNews, whose own guards keep a second request from starting.
        adapter = new NewsFeedAdapter(
                this,
                viewMode,
                true,
                new TagView.TagClickListener<TagVisibility>() {
                    @Override
                    public void onTagClick(TagVisibility tagObject) {
                        AppLogger.logWarning("tagObject " + tagObject.getTag().getName());
                        // Tapping a tag opens its detail screen with the same three extra keys
                        // this activity reads, unless the id comparison matches the tag shown
                        // here.
                        if (tagObject.getTag().getId() != tagId) {
                            Intent intenet = new Intent(TagNewsActivity.this, TagDetailsActivity.class);
                            intenet.putExtra("TAG_ID", tagObject.getTag().getId());
                            intenet.putExtra("TAG_TYPE", tagObject.getTag().getType());
                            intenet.putExtra("TAG_TITLE", tagObject.getTag().getName());
                            startActivity(intenet);
                        }
                    }
                },

                new NewsFeedAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(Post post) {
                        // The headline goes under NEWS_HASH_ID together with the title. The whole
                        // post is added as JSON only when both its pictures and its photo are
                        // present.
                        Intent details = new Intent(TagNewsActivity.this, NewsDetailsActivity.class);
                        details.putExtra("NEWS_HASH_ID", post.getHeadline());
                        details.putExtra("NEWS_TITLE", post.getTitle());
                        if (post.getPictures() != null && post.getPhoto() != null) {
                            details.putExtra("NEWS_ITEM_JSON", GsonHelper.getGson().toJson(post));
                        }
                        startActivity(details);
                    }
                },
                new NewsFeedAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (!isLoading) {
                            loadMoreNews();
                        }
                    }
                }
        );
        // Resetting the flags here means the first loader after setup starts with no running load
        // and with the progress overlay enabled.
        recyclerView.setAdapter(adapter);
        isLoading = false;
        isFirstLoad = true;
    }

    /**
     * Fetches the page after the current one, using nextToken, and hands it to applyNewsData. It
     * does nothing while a load runs or when there is no next key.
     */
    private void loadMoreNews() {
        if (isLoading) {
            return;
        }
        if (nextToken == null) {
            return;
        }
        // Without a tag id and type, the error view appears with a retry that calls this method
        // again.
        if (tagId == null || tagType == null) {
            loadLayout.hideProgress();
            loadLayout.showError(ErrorType.ERROR_TYPE_NETWORK_ERROR, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreNews();
                }
            });
            return;
        }
        isLoading = true;
        if (adapter != null) {
            // Load-more stays disabled while this request runs. applyNewsData turns it back on
            // only for a non-empty page, and the failure callbacks turn it back on as well.
            adapter.setShouldCallLoadMore(false);
        }
        // On no network or other failure, load-more is switched back on and the swipe spinner is
        // cleared. The error view replaces the list only when the adapter has no items, so a
        // failed next page keeps the current list visible.
        ApiClient.fetchNewsForTag(this, tagType, tagId, nextToken, new ApiClient.ApiCallback<QuoteDetailBundle>() {
            @Override
            public void onSuccess(final QuoteDetailBundle bundle) {
                AppLogger.logWarning("TagNewsActivity onSuccess " + GsonHelper.getGson().toJson(bundle));
                if (isActivityAlive()) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            applyNewsData(bundle);
                        }
                    });
                }
                isLoading = false;
            }

            @Override
            public void onNoNetwork() {
                AppLogger.logWarning("TagNewsActivity onNoNetwork");
                if (isActivityAlive()) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            loadLayout.hideProgress();
                            if (adapter != null) {
                                adapter.setShouldCallLoadMore(true);
                            }
                            swipeRefresh.setRefreshing(false);
                            if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0) {
                                ErrorType errorType = ErrorType.ERROR_TYPE_NO_NETWORK;
                                loadLayout.showError(errorType, loadLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refresh();
                                    }
                                }));
                                contentView.setVisibility(View.INVISIBLE);
                            } else {
                                contentView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                isLoading = false;
            }

            // A server error reply hides the list and shows the response error even when items are
            // already loaded, unlike the other two failure paths.
            @Override
            public void onError(final int status, final int errno, final int errType, final String message, final String errDetail) {
                AppLogger.logWarning("TagNewsActivity onServerError " + errDetail);
                isLoading = false;
                if (isActivityAlive()) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            loadLayout.hideProgress();
                            if (adapter != null) {
                                adapter.setShouldCallLoadMore(true);
                            }
                            swipeRefresh.setRefreshing(false);
                            loadLayout.showResponseError(TagNewsActivity.this, status, errno, errType, message, errDetail, TagNewsActivity.this);
                            contentView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int status, final String message) {
                AppLogger.logWarning("TagNewsActivity onFailure " + status + " : " + message);
                if (isActivityAlive()) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            loadLayout.hideProgress();
                            if (adapter != null) {
                                adapter.setShouldCallLoadMore(true);
                            }
                            swipeRefresh.setRefreshing(false);
                            if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0) {
                                ErrorType errorType = ErrorType.ERROR_TYPE_NETWORK_ERROR;
                                loadLayout.showError(errorType, loadLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refresh();
                                    }
                                }));
                                contentView.setVisibility(View.INVISIBLE);
                            } else {
                                contentView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                isLoading = false;
            }
        });
    }

    /**
     * Subscribes to or unsubscribes from the tag while a loading dialog is shown; the selected
     * flag of the last tag details chooses which. Each callback dismisses the dialog if the
     * activity is still alive. Success flips the local flag and redraws the star, and failures
     * show a message dialog.
     */
    private void toggleSubscription() {
        if (tagSubscription == null) {
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // A selected tag takes the unsubscribe path. Its two instrument values are wrapped in a
        // TimeRange, and success clears the flag and shows the empty star.
        if (tagSubscription.isSelected()) {
            ApiClient.unsubscribeTags(this, new TimeRange(tagSubscription.getInstrumentType(), tagSubscription.getInstrumentTypeCode()), new ApiClient.ApiCallback<Object>() {
                @Override
                public void onError(final int status, final int errno, final int errType, final String message, final String errDetail) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showServerError(TagNewsActivity.this, status, errno, errType, message, errDetail, TagNewsActivity.this);
                            }
                        });
                    }
                }

                @Override
                public void onNoNetwork() {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showSimple(TagNewsActivity.this);
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                tagSubscription.setSelected(false);
                                dialog.dismissSafely();
                                updateSubscribeIcon(false);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int status, String message) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showInfoSimple(TagNewsActivity.this);
                            }
                        });
                    }
                }
            });
        } else {
            AppLogger.logWarning("subscribe tag with id " + tagSubscription.getInstrumentType() + " of type " + tagSubscription.getInstrumentTypeCode());
            // The subscribe request carries the same two values plus true. On success the flag is
            // set and the filled star is shown.
            ApiClient.subscribeTag(this, new SubscribeTagRequest(tagSubscription.getInstrumentType(), tagSubscription.getInstrumentTypeCode(), true), new ApiClient.ApiCallback<TagSubscription>() {
                @Override
                public void onSuccess(TagSubscription data) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                tagSubscription.setSelected(true);
                                updateSubscribeIcon(true);
                            }
                        });
                    }
                }

                @Override
                public void onNoNetwork() {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showSimple(TagNewsActivity.this);
                            }
                        });
                    }
                }

                @Override
                public void onError(final int status, final int errno, final int errType, final String message, final String errDetail) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showSimpleMessage(TagNewsActivity.this, message, errDetail);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int status, String message) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissSafely();
                                MessageDialog.showInfoSimple(TagNewsActivity.this);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Once both viewMode and the adapter exist, stores viewMode in preferences and applies it;
     * otherwise it loads viewMode from the saved preference. In initViews the first call takes the
     * second path, and the button's later calls take the first.
     */
    private void updateViewMode() {
        if (viewMode != null && adapter != null) {
            AppPreferences.getInstance().setNewsListViewType(this, viewMode.getValue());
            // setViewType is called only when the layout actually changes.
            if (viewMode != adapter.getViewType()) {
                adapter.setViewType(viewMode);
            }
        } else {
            viewMode = LayoutVariant.from(AppPreferences.getInstance().getNewsListViewType(this));
        }
    }

    /**
     * Logs a view of this page with an item id made of type and id joined by an underscore, such
     * as "2_15", plus the title.
     */
    private void trackPageView() {
        AppAnalytics.logItemView(this, "NewsOfTag", tagType + "_" + tagId, tagTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_news);
        // An extra that is present but equals -1 throws. A missing extra leaves the field null,
        // and the loaders later turn that into an error view.
        if (getIntent().hasExtra("TAG_ID")) {
            tagId = getIntent().getIntExtra("TAG_ID", -1);
            if (tagId == -1) {
                throw new RuntimeException("Must pass tag id for tag news activity");
            }
        }
        if (getIntent().hasExtra("TAG_TYPE")) {
            tagType = getIntent().getIntExtra("TAG_TYPE", -1);
            if (tagType == -1) {
                throw new RuntimeException("Must pass tag type for tag news activity");
            }
        }
        if (getIntent().hasExtra("TAG_TITLE")) {
            tagTitle = getIntent().getStringExtra("TAG_TITLE");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitleTv = toolbar.findViewById(R.id.tv_toolbar_title);
        toolbarTitleTv.setText(tagTitle == null ? "" : tagTitle);
        toolbarTitleTv.setTextColor(Color.WHITE);
        toolbarTitleTv.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The up button and its icon are set only when an action bar was set.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }
        // initViews must run before loadCachedNews because the loaders use loadLayout,
        // swipeRefresh and the adapter it creates.
        initViews();
        loadCachedNews();
        trackPageView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tag_details, menu);
        // Kept so that hideSubscribeItem and updateSubscribeIcon can reach the star item later.
        optionsMenu = menu;
        hideSubscribeItem();
        return true;
    }

    @Override
    protected void onDestroy() {
        // The views and adapter are dropped here. The request callbacks check isActivityAlive
        // before they touch them.
        recyclerView = null;
        adapter = null;
        loadLayout = null;
        swipeRefresh = null;
        contentView = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button acts like back, and the star item toggles the subscription.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == MENU_ITEM_SUBSCRIBE) {
            toggleSubscription();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the first cache read and network request have already started
        // with the intent values. The restored values only replace the fields from then on.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the tag fields under the same keys as the intent extras so that restoreState can
        // read them back.
        super.onSaveInstanceState(outState);
        if (tagId != null) {
            outState.putInt("TAG_ID", tagId);
        }
        if (tagType != null) {
            outState.putInt("TAG_TYPE", tagType);
        }
        if (tagTitle != null) {
            outState.putString("TAG_TITLE", tagTitle);
        }
    }

    /**
     * Exposes the shared loading flag for the Controller interface.
     */
    @Override
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Makes the star item visible and picks the filled star built by tintDrawableWithAttr with
     * primary_dark_color when subscribed, or the plain star otherwise. Needs optionsMenu from
     * onCreateOptionsMenu.
     */
    private void updateSubscribeIcon(boolean isSubscribed) {
        MenuItem item = optionsMenu.findItem(MENU_ITEM_SUBSCRIBE);
        item.setVisible(true);
        if (isSubscribed) {
            item.setIcon(DrawableUtils.tintDrawableWithAttr(this, R.drawable.ic_action_star_on, R.color.primary_dark_color));
        } else {
            item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_star_off));
        }
    }

    /**
     * Applies one response to the screen: it takes the tag details, replaces or extends the list,
     * updates the load-more row, shows the list or the no-data error, and saves the result to the
     * cache. It runs for both cached and fetched bundles.
     */
    private void applyNewsData(QuoteDetailBundle bundle) {
        ItemList news = bundle.getNews();
        tagSubscription = bundle.getStockDetail();

        // A missing news block or item list counts as an empty page.
        List<FeedItem> items = (news == null || news.getItems() == null) ? new ArrayList<>() : news.getItems();
        nextToken = news == null ? null : news.getNextKey();
        // When news is null or isMore is true, the page replaces the list; when isMore is false,
        // the page is appended to the items already shown. For example, 20 shown items and a
        // 10-item page give 30 items when isMore is false and 10 when it is true.
        boolean reload = news == null ? true : news.isMore();
        // The adapter's items are copied into a new list, so appending leaves the adapter's own
        // list unchanged until setItems.
        List<FeedItem> list = reload ? items : new ArrayList<>(adapter.getItems());
        if (reload == false) {
            list.addAll(items);
        }
        swipeRefresh.setRefreshing(false);
        // The load-more row follows the next key: it is present when there is another page and
        // removed when there is none.
        if (nextToken != null) {
            adapter.addLoadMore();
        } else {
            adapter.removeLoadMore();
        }
        // An empty result hides the list, shows the no-data error with a retry through refresh,
        // clears the adapter and deletes this tag's cache entry, so the next start has no cached
        // feed.
        if (list.size() == 0) {
            contentView.setVisibility(View.INVISIBLE);
            loadLayout.hideProgress();
            ErrorType errorType = ErrorType.ERROR_TYPE_NO_DATA;
            loadLayout.showError(errorType, loadLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            }));
            adapter.clearItems();
            FileCache.deleteCache(this, buildCacheKey());
        } else {
            adapter.setItems(list);
            loadLayout.hideProgress();
            loadLayout.hideError();
            contentView.setVisibility(View.VISIBLE);
            // The cache stores the whole merged list with the current next key and tag details, so
            // loadCachedNews restores every page loaded so far in one read.
            ItemList itemList = new ItemList(list, nextToken, true);
            QuoteDetailBundle tmpBundle = new QuoteDetailBundle(itemList, bundle.getStockDetail());
            FileCache.writeObject(this, buildCacheKey(), tmpBundle, GsonHelper.getGson(), null);
            // Load-more is switched back on only when this page had items. A non-empty list
            // followed by an empty new page leaves it off.
            if (items.size() > 0) {
                adapter.setShouldCallLoadMore(true);
            }
        }
        // The star item is shown when the response has tag details and hidden otherwise.
        if (tagSubscription != null) {
            updateSubscribeIcon(tagSubscription.isSelected());
        } else {
            hideSubscribeItem();
        }
        AppLogger.logWarning("updateData2");
    }

    /**
     * Fetches the first page with a null next key and hands it to applyNewsData. A silent call
     * from swipe refresh never shows the progress overlay, and a normal call shows it only while
     * isFirstLoad is true.
     */
    private void loadNews(boolean isSilent) {
        if (isLoading) {
            return;
        }
        // Without a tag id and type, shows the error view with a retry that repeats the same call
        // with the same silent setting.
        if (tagId == null || tagType == null) {
            loadLayout.hideProgress();
            loadLayout.showError(ErrorType.ERROR_TYPE_NETWORK_ERROR, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNews(isSilent);
                }
            });
            return;
        }
        isLoading = true;
        loadLayout.hideError();
        if (!isSilent) {
            if (isFirstLoad) {
                loadLayout.showProgress();
            }
        }
        ApiClient.fetchNewsForTag(this, tagType, tagId, null, new ApiClient.ApiCallback<QuoteDetailBundle>() {
            @Override
            public void onSuccess(final QuoteDetailBundle bundle) {
                if (isActivityAlive()) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            applyNewsData(bundle);
                        }
                    });
                }
                isLoading = false;
            }

            // Unlike loadMoreNews, the failure callbacks here leave the adapter's load-more
            // setting unchanged. The error view replaces the list only when no items are shown,
            // except for a server error reply, which always hides the list.
            @Override
            public void onNoNetwork() {
                if (isActivityAlive()) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            loadLayout.hideProgress();
                            swipeRefresh.setRefreshing(false);
                            if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0) {
                                ErrorType errorType = ErrorType.ERROR_TYPE_NO_NETWORK;
                                loadLayout.showError(errorType, loadLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refresh();
                                    }
                                }));
                                contentView.setVisibility(View.INVISIBLE);
                            } else {
                                contentView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                isLoading = false;
            }

            @Override
            public void onError(final int status, final int errno, final int errType, final String message, final String errDetail) {
                if (isActivityAlive()) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            loadLayout.hideProgress();
                            swipeRefresh.setRefreshing(false);
                            loadLayout.showResponseError(TagNewsActivity.this, status, errno, errType, message, errDetail, TagNewsActivity.this);
                            contentView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                isLoading = false;
            }

            @Override
            public void onFailure(int status, String message) {
                if (isActivityAlive()) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            loadLayout.hideProgress();
                            swipeRefresh.setRefreshing(false);
                            if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0) {
                                ErrorType errorType = ErrorType.ERROR_TYPE_NETWORK_ERROR;
                                loadLayout.showError(errorType, loadLayout.createErrorClickListener(errorType, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refresh();
                                    }
                                }));
                                contentView.setVisibility(View.INVISIBLE);
                            } else {
                                contentView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                isLoading = false;
            }
        });
    }

    /**
     * Reloads the first page without the silent flag. It is called by the error retry buttons and
     * after the cache read.
     */
    @Override
    public void refresh() {
        loadNews(false);
    }

    /**
     * Copies back only the keys that were saved. A null bundle or a missing key leaves the field
     * as it was.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey("TAG_ID")) {
            this.tagId = savedInstanceState.getInt("TAG_ID");
        }
        if (savedInstanceState.containsKey("TAG_TYPE")) {
            this.tagType = savedInstanceState.getInt("TAG_TYPE");
        }
        if (savedInstanceState.containsKey("TAG_TITLE")) {
            this.tagTitle = savedInstanceState.getString("TAG_TITLE");
        }
    }

}
