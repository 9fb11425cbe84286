/*
 * Shows the user's portfolio as a paged RecyclerView of quotes and feed items, fetched through
 * ApiClient.fetchPortfolio and cached with FileCache. The first page is requested by refresh() or
 * a swipe through fetchData. Later pages are requested by loadMore, either when the list is
 * scrolled to its last item or when the adapter asks. Both paths pass successful responses to
 * handleResponse, which merges, rebinds and caches them. A shared loading flag, set before each
 * request and cleared in every callback, keeps a second request from starting while one is
 * running.
 */
package com.torrador.newsapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.ManageTagsActivity;
import com.torrador.newsapp.activities.NewsDetailsActivity;
import com.torrador.newsapp.activities.SubscribeTagActivity;
import com.torrador.newsapp.activities.TagDetailsActivity;
import com.torrador.newsapp.adapters.feed.NewsFeedAdapter;
import com.torrador.newsapp.adapters.feed.PortfolioFeedAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.cache.FileCache;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.ItemList;
import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.market.dto.TagQuoteList;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Controller through refresh() and isLoading(), and passes itself as that Controller to
 * showResponseError when the server reports an error.
 */
public class UserPortfolioFragment extends HandlerFragment
        implements Marker, Controller
{

    /**
     * Inflated once and kept across onCreateView calls; only onDestroy clears it, so a later
     * onCreateView reuses the same views, adapter and data.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private PishroidLoadAndErrorLayout loadingLayout;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set VISIBLE after any successful response, or when a failure leaves existing items shown;
     * set INVISIBLE when a full-screen error replaces the list.
     */
    private View emptyView;
    private PortfolioFeedAdapter adapter;
    /**
     * Key of the next page from the last response; null means there is no further page, which both
     * blocks loadMore and removes the adapter's load-more footer.
     */
    private String nextPage;
    private FloatingActionButton fab;
    /**
     * Set on the first setMenuVisibility call so that later calls schedule no further delayed
     * refresh; reset only if the menu was hidden when the delayed check ran.
     */
    private boolean menuPending = false;
    /**
     * Saved and restored with the instance state; while true, a fetch that is not a swipe shows
     * the full-screen progress.
     */
    private boolean initialLoad = true;
    /**
     * Set before each fetch and cleared at the end of every callback, whether or not the fragment
     * is still active, so requests never overlap and never stay blocked.
     */
    private boolean loading = false;
    /**
     * Current layout variant; cycled by the FAB and stored in AppPreferences by updateViewType.
     */
    private ArticleViewBuilder.LayoutVariant viewType = null;
    /**
     * Makes the screen analytics fire at most once per fragment instance.
     */
    private boolean analyticsSent = false;

    public static UserPortfolioFragment newInstance()
    {
        UserPortfolioFragment fragment = new UserPortfolioFragment();

        return fragment;
    }

    /**
     * When both a variant and an adapter exist, stores the variant in AppPreferences and pushes it
     * to the adapter only if it differs; otherwise loads the variant from AppPreferences. During
     * the first onCreateView the adapter is still null, so the stored preference replaces any
     * variant restored from saved state.
     */
    private void updateViewType()
    {
        if( viewType != null && adapter != null)
        {
            AppPreferences.getInstance().setNewsListViewType( getContext(), viewType.getValue());

            if( viewType != adapter.getViewType())
            {
                adapter.setViewType(viewType);
            }
        }
        else
        {
            viewType = ArticleViewBuilder.LayoutVariant.from( AppPreferences.getInstance().getNewsListViewType( getContext()));
        }
    }

    /**
     * Requests the page named by nextPage and hands the result to handleResponse; does nothing
     * while a request is running or once nextPage is null.
     */
    private void loadMore()
    {
        AppLogger.logWarning( "MyNewsFragment loadingMoreData");

        if (!loading && nextPage != null)
        {
            AppLogger.logWarning( "Really loadMoreData");

            loading = true;

            if (adapter != null)
            {
                // Stops the adapter from asking for more pages while this one is in flight;
                // handleResponse turns it back on when the page brings items.
                adapter.setShouldCallLoadMore(false);
            }

            ApiClient.fetchPortfolio( getContext(), nextPage, new ApiClient.ApiCallback<TagQuoteList>()
            {
                @Override
                public void onSuccess( TagQuoteList response)
                {
                    // The callback may arrive after onDestroy has nulled the views, so UI work
                    // runs only while isFragmentActive() holds, but loading is still cleared
                    // below.
                    if( isFragmentActive())
                    {
                        handleResponse( response);
                    }

                    loading = false;
                }

                @Override
                public void onNoNetwork()
                {
                    AppLogger.logWarning( "MyNewsFragment LoadMore onNoNetwork");

                    if( isFragmentActive())
                    {
                        loadingLayout.hideProgress();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        // If items are already shown, a failed page leaves the list in place; only
                        // an empty list is replaced by the full-screen no-network error, whose
                        // retry calls refresh().
                        if (adapter != null && adapter.hasData())
                        {
                            emptyView.setVisibility( View.VISIBLE);
                        }
                        else
                        {
                            PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                            loadingLayout.showError(type, loadingLayout.createErrorClickListener(type, new View.OnClickListener()
                            {
                                @Override
                                public void onClick( View v)
                                {
                                    refresh();
                                }
                            }));
                            emptyView.setVisibility( View.INVISIBLE);
                        }
                    }

                    loading = false;
                }

                @Override
                public void onError( int statusCode, int errorDomain, int errorCode, String errorTitle, String errorMessage)
                {
                    AppLogger.logWarning( "MyNewsFragment LoadMore onServerError errorDomain:" + errorDomain + ", errorCode:" + errorCode + ", errorMessage:" + errorMessage);

                    if( isFragmentActive())
                    {
                        loadingLayout.hideProgress();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        // Server errors always go to the full-screen response error, with this
                        // fragment as the Controller, even when items are already shown.
                        loadingLayout.showResponseError( getContext(), statusCode, errorDomain, errorCode, errorTitle, errorMessage, UserPortfolioFragment.this);

                        emptyView.setVisibility( View.INVISIBLE);
                    }

                    loading = false;
                }

                @Override
                public void onFailure( int statusCode, String message)
                {
                    AppLogger.logWarning( "MyNewsFragment LoadMore onFailure, status:" + statusCode + ",message:" + message);

                    if( isFragmentActive())
                    {
                        loadingLayout.hideProgress();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        // Same rule as the no-network case, using the network-error type.
                        if (adapter != null && adapter.hasData())
                        {
                            emptyView.setVisibility( View.VISIBLE);
                        }
                        else
                        {
                            PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                            loadingLayout.showError(type, loadingLayout.createErrorClickListener(type, new View.OnClickListener()
                            {
                                @Override
                                public void onClick( View v)
                                {
                                    refresh();
                                }
                            }));
                            emptyView.setVisibility( View.INVISIBLE);
                        }
                    }

                    loading = false;
                }
            });
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState)
    {
        super.onActivityCreated( savedInstanceState);

        restoreState( savedInstanceState);
    }

    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState);

        // restoreState runs here, in onActivityCreated and in onCreateView; each call with a
        // non-null bundle rewrites initialLoad and viewType again.
        restoreState( savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // Runs before the view is built; on first creation updateViewType then overrides the
        // restored viewType because the adapter is still null.
        restoreState( savedInstanceState);

        // Views are built only when none is kept from an earlier call; otherwise the else branch
        // prepares the kept view for reattachment.
        if( rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_new1234, parent, false);

            loadingLayout = rootView.findViewById(R.id.loadingLayout);
            loadingLayout.hideError();
            // The full-screen progress stays visible from inflation until the first response or
            // error hides it.
            loadingLayout.showProgress();

            Typeface tf = TypefaceUtils.getDefaultTypeface( getContext());

            loadingLayout.setTypeface(tf);

            emptyView = rootView.findViewById(R.id.view);

            swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // A swipe during a running request starts nothing, so the spinner the gesture
                    // turned on is switched off through a post to the view's queue instead of
                    // being left spinning.
                    if( !loading)
                    {
                        fetchData( true);
                    }
                    else
                    {
                        swipeRefresh.post( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                swipeRefresh.setRefreshing( false);
                            }
                        });
                    }
                }
            });

            emptyView.setVisibility( View.INVISIBLE);

            swipeRefresh.setColorSchemeColors(ColorUtils.getSwipeRefreshColors( getContext()));

            recyclerView = rootView.findViewById(R.id.recyclerView);

            // Must run before the FAB icon and the adapter are set up, since both read viewType
            // and on this path it fills viewType from AppPreferences.
            updateViewType();

            fab = rootView.findViewById(R.id.fab);
            fab.setImageResource(viewType.getActionButtonResourceIcon());
            LinearLayoutManager layoutManager = new LinearLayoutManager( getActivity(), LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager( layoutManager);

            fab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick( View v)
                {
                    // Moves to the next variant and shows its icon; updateViewType then stores it
                    // and rebinds the adapter, which exists by the time the button can be clicked.
                    viewType = ArticleViewBuilder.LayoutVariant.getNext(viewType);
                    fab.setImageResource(viewType.getActionButtonResourceIcon());

                    updateViewType();
                }
            });

            // The divider from ArticleViewBuilder replaces the theme's list divider read in the
            // ItemDivider constructor.
            ItemDivider itemDecoration = new ItemDivider( getContext());
            itemDecoration.setDivider(ArticleViewBuilder.createDivider(getContext()));
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged( RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged( recyclerView, newState);
                }

                @Override
                public void onScrolled( RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled( recyclerView, dx, dy);

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // Loads more once the last adapter position is visible. For example, with 20
                    // items, findLastVisibleItemPosition() returning 19 calls loadMore, and the
                    // loading flag drops the repeated scroll events that follow.
                    if (!loading && (adapter != null) && (adapter.getItemCount() > 0) && (layoutManager != null) && (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1))
                    {
                        AppLogger.logWarning( "UserPortfolioFragment onLoadMore Called mAdapter.getItemCount " + adapter.getItemCount());

                        loadMore();
                    }
                }
            });

            // Tag chips and list tags open TagDetailsActivity with id, type and name, and a post
            // opens NewsDetailsActivity. The adapter's own load-more request calls loadMore. The
            // list actions onRefresh and onRetry open ManageTagsActivity and SubscribeTagActivity.
            adapter = new PortfolioFeedAdapter(
                    getActivity(),
                    viewType,
                    true,
                    new TagView.TagClickListener<TagVisibility>()
                    {
                        @Override
                        public void onTagClick( TagVisibility tagObject)
                        {
                            AppLogger.logWarning("tagObject " + tagObject.getTag().getName());

                            Intent intent = new Intent( getContext(), TagDetailsActivity.class);
                            intent.putExtra( "TAG_ID", tagObject.getTag().getId());
                            intent.putExtra( "TAG_TYPE", tagObject.getTag().getType());
                            intent.putExtra( "TAG_TITLE", tagObject.getTag().getName());
                            startActivity( intent);
                        }
                    },
                    new NewsFeedAdapter.ItemClickListener()
                    {
                        @Override
                        public void onItemClick( Post item)
                        {
                            Intent intent = new Intent( getContext(), NewsDetailsActivity.class);
                            // The post's headline goes under NEWS_HASH_ID. The whole post is
                            // serialized with Gson only when both getPictures() and getPhoto() are
                            // non-null.
                            intent.putExtra("NEWS_HASH_ID", item.getHeadline());
                            intent.putExtra("NEWS_TITLE", item.getTitle());

                            if(item.getPictures() != null && item.getPhoto() != null)
                            {
                                intent.putExtra("NEWS_ITEM_JSON", GsonHelper.getGson().toJson(item));
                            }

                            startActivity( intent);
                        }
                    },
                    new PortfolioFeedAdapter.LoadMoreListener()
                    {
                        @Override
                        public void onLoadMore()
                        {
                            AppLogger.logWarning( " onLoadMore isLoadingData ? " + loading);

                            if( !loading)
                            {
                                loadMore();
                            }
                        }
                    },
                    new PortfolioFeedAdapter.ListActionListener()
                    {
                        @Override
                        public void onRefresh()
                        {
                            startActivity( new Intent( getContext(), ManageTagsActivity.class));
                        }

                        @Override
                        public void onRetry()
                        {
                            startActivity( new Intent( getContext(), SubscribeTagActivity.class));
                        }

                        @Override
                        public void onTagClick( TagItem tag)
                        {
                            Intent intent = new Intent( getContext(), TagDetailsActivity.class);
                            intent.putExtra( "TAG_ID", tag.getId());
                            intent.putExtra( "TAG_TYPE", tag.getType());
                            intent.putExtra( "TAG_TITLE", tag.getName());
                            startActivity( intent);
                        }
                    });

            recyclerView.setAdapter(adapter);

            // Freshly built views start with no request marked as running, whatever the restored
            // state said.
            loading = false;
            initialLoad = true;
        }
        else
        {
            // A View can have only one parent, so the kept root is removed from its old container
            // before the framework attaches it again.
            if(( rootView.getParent() != null) && ( rootView.getParent() instanceof ViewGroup))
            {
                ((ViewGroup)rootView.getParent()).removeView( rootView);
            }

            // With no request running, any progress or refresh spinner left over is cleared; a
            // running request clears them itself in its callback.
            if( ! loading)
            {
                loadingLayout.hideProgress();
                swipeRefresh.setRefreshing( false);
            }

            if( adapter != null && adapter.hasData())
            {
                emptyView.setVisibility( View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Views and adapter are released here rather than when the view is destroyed, which is
        // what lets onCreateView reuse them; late callbacks check isFragmentActive() before
        // touching them.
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
    public void onResume()
    {
        super.onResume();

        // The flag is cleared before refreshing, so each tag change causes a single refresh on the
        // next resume.
        if( AppPreferences.getInstance().isUserTagsUpdated( getContext()))
        {
            AppPreferences.getInstance().clearUserTagsUpdated( getContext());

            refresh();
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outBundle)
    {
        super.onSaveInstanceState( outBundle);

        // menuPending is stored under CALLED_INITIAL_LOAD_DATA; restoreState reads these keys
        // back.
        outBundle.putBoolean( "CALLED_INITIAL_LOAD_DATA", menuPending);
        outBundle.putBoolean( "IS_INITIAL_LOAD", initialLoad);
        outBundle.putBoolean( "IS_LOADING_DATA", loading);

        if( viewType != null)
        {
            outBundle.putInt( "VIEW_TYPE", viewType.getValue());
        }
    }

    @Override
    public void setMenuVisibility( boolean menuVisible)
    {
        super.setMenuVisibility(menuVisible);

        // Only the first call schedules work. After 500 ms the runnable refreshes and sends
        // analytics if the menu is still visible; otherwise it clears menuPending so a later call
        // can schedule again. After a successful check menuPending stays true, so later visibility
        // changes trigger no refresh.
        if( !menuPending)
        {
            menuPending = true;
            postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    if( isMenuVisible())
                    {
                        refresh();

                        sendAnalyticsOnce();
                    }
                    else
                    {
                        menuPending = false;
                    }
                }
            }, 500);
        }

        AppLogger.logWarning( "UserPortfolioFragment menu visibility " + menuVisible);
    }

    private void sendAnalyticsOnce()
    {
        // The flag is set before sending. Without a context nothing is sent and the flag stays
        // unset for a later try.
        if(( analyticsSent == false) && ( getContext() != null))
        {
            analyticsSent = true;

            sendAnalytics();
        }
    }

    protected void sendAnalytics()
    {
        AppAnalytics.setScreen( getActivity(), "USER_PORTFOLIO");

        AppAnalytics.logPageVisit( getContext(), "USER_PORTFOLIO");
    }

    @Override
    public boolean isLoading()
    {
        return loading;
    }

    /**
     * Constant key under which handleResponse writes or deletes the cached portfolio in FileCache;
     * because it is non-empty, the isNullOrEmpty checks there always pass.
     */
    private String getSourceKey()
    {
        return "USER_PORTFOLIO";
    }

    @Override
    public void refresh()
    {
        fetchData( false);
    }

    /**
     * Requests the first page with a null page key and passes the result to handleResponse; it is
     * skipped entirely while a request runs. fromRefresh is true only for the swipe gesture, which
     * has its own spinner, so in that case the full-screen progress is not shown.
     */
    private void fetchData( final boolean fromRefresh)
    {
        if( !loading)
        {
            loading = true;

            loadingLayout.hideError();

            if( !fromRefresh && initialLoad)
            {
                loadingLayout.showProgress();
            }

            ApiClient.fetchPortfolio( getContext(), null, new ApiClient.ApiCallback<TagQuoteList>()
            {
                @Override
                public void onSuccess( TagQuoteList response)
                {
                    if( isFragmentActive())
                    {
                        handleResponse( response);
                    }

                    loading = false;
                }

                @Override
                public void onNoNetwork()
                {
                    AppLogger.logWarning( "MyNewsFragment onNoNetwork: ");

                    if( isFragmentActive())
                    {
                        loadingLayout.hideProgress();
                        swipeRefresh.setRefreshing( false);

                        if (swipeRefresh.isRefreshing())
                        {
                            swipeRefresh.setRefreshing(false);
                        }

                        // As in loadMore, existing items stay visible on failure, and only an
                        // empty list gets the full-screen no-network error with a retry that calls
                        // refresh().
                        if(( adapter != null) && adapter.hasData())
                        {
                            emptyView.setVisibility( View.VISIBLE);
                        }
                        else
                        {
                            PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                            loadingLayout.showError( type, loadingLayout.createErrorClickListener( type, new View.OnClickListener()
                            {
                                @Override
                                public void onClick( View view)
                                {
                                    refresh();
                                }
                            }));

                            emptyView.setVisibility( View.INVISIBLE);
                        }
                    }

                    loading = false;
                }

                @Override
                public void onError(int statusCode, int errorDomain, int errorCode, String errorTitle, String errorMessage)
                {
                    AppLogger.logWarning("MyNewsFragment onServerError: errorMessage: " + errorMessage);

                    if( isFragmentActive())
                    {
                        // Server errors replace the view with the response error regardless of
                        // existing data.
                        loadingLayout.hideProgress();
                        swipeRefresh.setRefreshing( false);
                        emptyView.setVisibility( View.INVISIBLE);

                        loadingLayout.showResponseError( getContext(), statusCode, errorDomain, errorCode, errorTitle, errorMessage, UserPortfolioFragment.this);
                        emptyView.setVisibility( View.INVISIBLE);
                    }

                    loading = false;
                }

                @Override
                public void onFailure(int statusCode, String message)
                {
                    AppLogger.logWarning("MyNewsFragment onFailure: message: " + message);

                    if( isFragmentActive())
                    {
                        loadingLayout.hideProgress();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        // Same rule for network failures, using the network-error type.
                        if(adapter != null && adapter.hasData())
                        {
                            emptyView.setVisibility( View.VISIBLE);
                        }
                        else
                        {
                            PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                            loadingLayout.showError( type, loadingLayout.createErrorClickListener( type, new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    refresh();
                                }
                            }));
                            emptyView.setVisibility( View.INVISIBLE);
                        }
                    }

                    loading = false;
                }
            });
        }
    }

    /**
     * menuPending and loading are each combined with their current value, so they end up true only
     * if they already were and the bundle says so; a fresh instance, where both are false, stays
     * false even if the bundle saved true. initialLoad defaults to true, and viewType is rebuilt
     * from VIEW_TYPE, or from -1 when that key is absent.
     */
    protected void restoreState( final Bundle savedInstanceState)
    {
        if( savedInstanceState != null)
        {
            menuPending = menuPending && savedInstanceState.getBoolean( "CALLED_INITIAL_LOAD_DATA", false);
            initialLoad = savedInstanceState.getBoolean( "IS_INITIAL_LOAD", true);
            loading = loading && savedInstanceState.getBoolean( "IS_LOADING_DATA", false);
            viewType = ArticleViewBuilder.LayoutVariant.from( savedInstanceState.getInt( "VIEW_TYPE", -1));
        }
    }

    /**
     * Builds the adapter's data from one response. It reads the page items and next key from
     * getNextLink(), chooses to replace or append, and updates the load-more footer. It then
     * rebinds quotes plus items and writes or deletes the cache.
     */
    private void handleResponse( TagQuoteList response)
    {
        final List<FeedItem> itemList;

        if( ( null != response) && ( null !=  response.getNextLink().getItems()))
        {
            itemList = response.getNextLink().getItems();
        }
        else
        {
            // A null response, or one whose page has no item list, gives an empty page; a null
            // response also clears nextPage.
            itemList = new ArrayList<>();
        }

        nextPage = ( response == null) ? null : response.getNextLink().getNextKey();

        // Either replace the shown items or append the new page to them
        final List<FeedItem> data;

        // When isMore() reports true, or there is no response, this page becomes the whole list.
        // Otherwise its items are appended to a copy of the adapter's current items; for example,
        // 20 shown plus 10 new gives 30.
        if( response == null || response.getNextLink().isMore())
        {
            data = itemList;
        }
        else
        {
            data = new ArrayList<>( adapter.getItems());
            data.addAll( itemList);
        }

        // The footer follows nextPage: it is present while another page key exists and removed on
        // the last page.
        if( nextPage != null)
        {
            adapter.addLoadMore();
        }
        else
        {
            adapter.removeLoadMore();
        }

        if( swipeRefresh.isRefreshing())
        {
            swipeRefresh.setRefreshing( false);
        }

        final String sourceKey = getSourceKey();

        // The new list carries the response quotes (null without a response) and an ItemList of
        // the merged items with the new page key.
        final TagQuoteList quoteList = new TagQuoteList( response == null ? null : response.getQuotes(), new ItemList( data, nextPage, true));

        adapter.setData(quoteList);

        loadingLayout.hideProgress();
        loadingLayout.hideError();

        emptyView.setVisibility(View.VISIBLE);

        // With neither items nor quotes, the adapter is cleared and the cached copy under the
        // source key is deleted. Otherwise the merged list is bound again and written to the cache
        // with Gson.
        if(( data == null || data.size() == 0) && ( quoteList.getQuotes() == null || quoteList.getQuotes().size() == 0))
        {
            adapter.clearData();

            if(!StringUtils.isNullOrEmpty( sourceKey))
            {
                FileCache.deleteCache( getContext(), sourceKey);
            }
        }
        else
        {
            adapter.setData(quoteList);

            if(!StringUtils.isNullOrEmpty( sourceKey))
            {
                FileCache.writeObject( getContext(), sourceKey, quoteList, GsonHelper.getGson(), null);
            }
            // Turns back on the adapter's load-more callback that loadMore switched off, but only
            // when this page brought items.
            if( itemList.size() > 0)
            {
                adapter.setShouldCallLoadMore( true);
            }
        }
    }

    /**
     * Decoration that draws a divider under each list row from adapter position 2 onward and
     * reserves space for it in the row's bottom offset.
     */
    private class ItemDivider extends RecyclerView.ItemDecoration
    {
        private Drawable divider;
        private final Rect bounds = new Rect();

        public ItemDivider( Context context)
        {
            // Starts from the theme's android:attr/listDivider and recycles the TypedArray after
            // reading it. A missing attribute leaves divider null, which disables both drawing and
            // offsets until setDivider supplies one.
            final TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = styledAttributes.getDrawable(0);

            if (divider == null)
            {
                AppLogger.logDebug("@android:attr/listDivider was not set in the theme used for this " + "DividerItemDecoration. Please set that attribute all call setDrawable()");
            }

            styledAttributes.recycle();
        }

        private void drawDividers(final Canvas canvas, final RecyclerView recyclerView)
        {
            canvas.save();

            final int left;
            final int right;

            // With clipToPadding, dividers span the padded width and are clipped to the padded
            // area; otherwise they span the full width. The save and restore pair undoes the clip.
            if (recyclerView.getClipToPadding())
            {
                left = recyclerView.getPaddingLeft();
                right = recyclerView.getWidth() - recyclerView.getPaddingRight();
                canvas.clipRect(left, recyclerView.getPaddingTop(), right, recyclerView.getHeight() - recyclerView.getPaddingBottom());
            }
            else
            {
                left = 0;
                right = recyclerView.getWidth();
            }

            final int childCount = recyclerView.getChildCount();

            for (int i = 0; i < childCount; i++)
            {
                final View child = recyclerView.getChildAt(i);
                // Children being removed report NO_POSITION (-1), which is also below 2, so they
                // are skipped along with the first two rows.
                int pos = recyclerView.getChildAdapterPosition( child);
                if( pos < 2)
                {
                    continue;
                }
                recyclerView.getDecoratedBoundsWithMargins(child, bounds);
                // The divider sits at the bottom of the row's decorated bounds, shifted by its
                // translationY so it follows animating rows, and rises by the divider's intrinsic
                // height.
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            canvas.restore();
        }

        public void setDivider( Drawable drawable)
        {
            if (drawable == null)
            {
                throw new IllegalArgumentException("Drawable cannot be null.");
            }
            this.divider = drawable;
        }

        @Override
        public void onDraw( Canvas canvas, RecyclerView parent, RecyclerView.State state)
        {
            if (parent.getLayoutManager() == null || divider == null)
            {
                return;
            }
            drawDividers(canvas, parent);
        }

        @Override
        public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            if (divider == null)
            {
                outRect.set(0, 0, 0, 0);
                return;
            }

            // The first two items get no divider
            int pos = parent.getChildAdapterPosition( view);

            if( pos < 2)
            {
                outRect.setEmpty();
            }
            else
            {
                // The bottom offset is capped at one pixel: a divider 3 px tall reserves 1 px and
                // one of 0 px reserves none, while drawing still uses the full intrinsic height.
                outRect.set(0, 0, 0, Math.min(1, divider.getIntrinsicHeight()));
            }
        }
    }
}
