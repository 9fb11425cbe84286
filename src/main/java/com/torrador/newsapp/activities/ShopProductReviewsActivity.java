/*
 * Shows a paged list of reviews for one product. The product id and title come from the launching
 * intent and are kept in saved state. initViews builds the refresh, scroll and adapter hooks. Then
 * refresh() calls fetchReviews, which requests the first page with a null cursor. Scrolling to the
 * end, or the adapter's load-more callback, calls loadNextPage with the cursor saved from the last
 * response. Both request paths share the loading flag, so only one request runs at a time, and
 * both hand successful results to showReviews.
 */
package com.torrador.newsapp.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.ProductReviewAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.RankList;
import com.torrador.newsapp.market.dto.ReactionItem;
import com.torrador.newsapp.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Controller so the loading layout's response-error view can call back into refresh()
 * and isLoading().
 */
public class ShopProductReviewsActivity extends BaseActivity implements Controller {

  private RecyclerView recyclerView;
  private ProductReviewAdapter adapter;
  private PishroidLoadAndErrorLayout loadingLayout;

  // Loading
  private boolean loading = false;

  // Pagination data
  private String nextCursor;

  private SwipeRefreshLayout refreshLayout;
  private View emptyView;

  /**
   * Stays null when the intent carries no PRODUCT_ID, because the extra is only read when present.
   */
  private Integer productId;
  private String productTitle;

  /**
   * Must run before refresh(), because fetchReviews and its callbacks use loadingLayout,
   * refreshLayout, emptyView and adapter.
   */
  private void initViews() {
    loadingLayout = findViewById(R.id.tools_activity_loading_layout);
    loadingLayout.hideError();
    loadingLayout.showProgress();
    Typeface typeface = TypefaceUtils.getDefaultTypeface(this);
    loadingLayout.setTypeface(typeface);
    emptyView = findViewById(R.id.activity_news_empty_view);
    refreshLayout = findViewById(R.id.activity_news_swipeRefresh);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A swipe during a running request starts nothing; the spinner is switched off in a posted
        // runnable, which runs after this callback returns.
        if (!loading) {
          fetchReviews(true);
        } else {
          refreshLayout.post(new Runnable() {
            @Override
            public void run() {
              refreshLayout.setRefreshing(false);
            }
          });
        }
      }
    });
    // emptyView is shown only once there are items to display; it starts hidden behind the
    // progress view.
    emptyView.setVisibility(View.INVISIBLE);

    refreshLayout.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(this));
    recyclerView = findViewById(R.id.activity_news_recyclerView);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (!loading) {
          // Fires when the last visible position equals the last item index, e.g. 20 items and
          // position 19 visible. With no items both sides can be -1, but loadNextPage still
          // returns at once while nextCursor is null.
          if (adapter != null && layoutManager != null && layoutManager.findLastVisibleItemPosition() == adapter.getItems().size() - 1) {
            // Call loadNextPage
            loadNextPage();
          }
        }
      }
    });
    // The adapter's own load-more hook is a second trigger beside the scroll listener; both are
    // dropped while loading is true.
    adapter = new ProductReviewAdapter(this, true, new ProductReviewAdapter.LoadMoreListener() {
      @Override
      public void onLoadMore() {
        if (!loading) {
          loadNextPage();
        }
      }
    });
    recyclerView.setAdapter(adapter);

    loading = false;
  }

  /**
   * Continues from nextCursor and turns off the adapter's load-more calls while the request runs.
   * showReviews turns them back on only when the new page has items.
   */
  private void loadNextPage() {
    if (loading) return;
    if (nextCursor == null) {
      return;
    }
    loading = true;
    if (adapter != null) {
      adapter.setShouldCallLoadMore(false);
    }
    ApiClient.fetchProductReviews(this, productId, nextCursor, new ApiClient.ApiCallback<RankList>() {
      @Override
      public void onSuccess(final RankList result) {
        if (isActivityAlive()) {
          runSafely(new Runnable() {
            @Override
            public void run() {
              showReviews(result);
            }
          });
        }
        loading = false;
      }

      @Override
      public void onNoNetwork() {
        if (isActivityAlive()) {
          runSafely(new Runnable() {
            @Override
            public void run() {
              loadingLayout.hideProgress();
              refreshLayout.setRefreshing(false);
              // When items are already listed, a failed page load keeps them on screen with no
              // error overlay. With nothing listed, a full no-network error with a retry is shown,
              // and the retry restarts from the first page.
              if (adapter != null && adapter.hasItems()) {
                emptyView.setVisibility(View.VISIBLE);
              } else {
                PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                loadingLayout.showError(type, loadingLayout.createErrorClickListener(type, new View.OnClickListener() {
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
      public void onError(final int applicationCode, final int errorIndicator, final int errorCode, final String error, final String messages) {
        if (isActivityAlive()) {
          runSafely(new Runnable() {
            @Override
            public void run() {
              loadingLayout.hideProgress();
              refreshLayout.setRefreshing(false);
              // Unlike the other failures, a response error replaces the view even when items are
              // already listed.
              loadingLayout.showResponseError(ShopProductReviewsActivity.this, applicationCode, errorIndicator, errorCode, error, messages, ShopProductReviewsActivity.this);
              emptyView.setVisibility(View.INVISIBLE);
            }
          });
        }
        loading = false;
      }

      @Override
      public void onFailure(int errorCode, final String failureError) {
        if (isActivityAlive()) {
          runSafely(new Runnable() {
            @Override
            public void run() {
              loadingLayout.hideProgress();
              refreshLayout.setRefreshing(false);
              if (adapter != null && adapter.hasItems()) {
                emptyView.setVisibility(View.VISIBLE);
              } else {
                PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                loadingLayout.showError(type, loadingLayout.createErrorClickListener(type, new View.OnClickListener() {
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

  private void trackScreenView() {
    // Logs a view of this screen with the product id as a string ("null" when no id was passed)
    // and the title.
    AppAnalytics.logItemView(this, "ShopProductReviews", String.valueOf(productId), productTitle);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_shop_product_reviews);

    // Handle the intent data
    if (getIntent().hasExtra("PRODUCT_ID")) {
      productId = getIntent().getIntExtra("PRODUCT_ID", 0);
    }
    if (getIntent().hasExtra("PRODUCT_TITLE")) {
      productTitle = getIntent().getStringExtra("PRODUCT_TITLE");
    }

    Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
    TextView titleTV = (TextView) myToolbar.findViewById(R.id.toolbar_premium_title_textview);
    // Produces the reviews string followed by a space and the product title, or the reviews string
    // alone when no title was passed.
    titleTV.setText(getString(R.string.reviews_title) + (productTitle != null ? " " + productTitle : ""));
    titleTV.setTextColor(Color.WHITE);
    titleTV.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));

    myToolbar.setTitle("");
    setSupportActionBar(myToolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
    }

    initViews();

    // Starts the first-page load with the progress overlay, since afterRefresh is false here.
    refresh();

    trackScreenView();

  }

  @Override
  protected void onDestroy() {
    // Drops view references when the activity is destroyed; the request callbacks check
    // isActivityAlive before they touch these fields.
    recyclerView = null;
    adapter = null;
    loadingLayout = null;
    refreshLayout = null;
    emptyView = null;
    super.onDestroy();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Runs after onCreate, so the first request and the title have already used the intent values;
    // restored values only reach later requests.
    restoreState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Null values are skipped, so restoreState finds no key and leaves the field unchanged.
    if (productId != null) outState.putInt("PRODUCT_ID", productId);
    if (productTitle != null) outState.putString("PRODUCT_TITLE", productTitle);
  }

  @Override
  public boolean isLoading() {
    return loading;
  }

  /**
   * Merges or replaces the list depending on isNew(). With 10 items shown and a 5-item page, isNew
   * false gives 15 items and isNew true gives just the 5. A null page list is treated as empty.
   */
  private void showReviews(RankList result) {
    final List<ReactionItem> newsItems;
    if (result.getRankItems() == null) {
      newsItems = new ArrayList<>();
    } else {
      newsItems = result.getRankItems();
    }
    // The next-page cursor is the response's getNickname() value; when it is null, the load-more
    // footer is hidden and paging stops.
    nextCursor = result.getNickname();
    List<ReactionItem> items;
    if (result.isNew()) {
      items = newsItems;
    } else {
      // Copies the adapter's current list so the appended page does not change the list the
      // adapter holds before setItems.
      items = new ArrayList<ReactionItem>(adapter.getItems());
      items.addAll(newsItems);
    }
    refreshLayout.setRefreshing(false);
    if (nextCursor != null) {
      adapter.showLoadMore();
    } else {
      adapter.hideLoadMore();
    }
    // Zero items in total, whether from a fresh empty page or an empty list with nothing appended,
    // shows the no-data error with a retry and clears the adapter.
    if (items.size() == 0) {
      emptyView.setVisibility(View.INVISIBLE);
      loadingLayout.hideProgress();
      PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
      loadingLayout.showError(type, loadingLayout.createErrorClickListener(type, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          refresh();
        }
      }));
      adapter.clearItems();
    } else {
      adapter.setItems(items);
      loadingLayout.hideProgress();
      loadingLayout.hideError();
      emptyView.setVisibility(View.VISIBLE);
      // An empty appended page still redraws the merged list but leaves load-more off, so
      // scrolling does not keep requesting the same empty page.
      if (newsItems.size() > 0) {
        adapter.setShouldCallLoadMore(true);
      }
    }
  }

  /**
   * Requests the first page by passing a null cursor. afterRefresh is true for a swipe, where the
   * swipe spinner already shows progress, so the full-screen progress view is skipped.
   */
  private void fetchReviews(boolean afterRefresh) {
    if (loading) return;
    loading = true;
    loadingLayout.hideError();
    if (!afterRefresh) {
      loadingLayout.showProgress();
    }
    ApiClient.fetchProductReviews(this, productId, null, new ApiClient.ApiCallback<RankList>() {
      @Override
      public void onSuccess(final RankList result) {
        if (isActivityAlive()) {
          runSafely(new Runnable() {
            @Override
            public void run() {
              showReviews(result);
            }
          });
        }
        loading = false;
      }

      @Override
      public void onNoNetwork() {
        if (isActivityAlive()) {
          runSafely(new Runnable() {
            @Override
            public void run() {
              loadingLayout.hideProgress();
              refreshLayout.setRefreshing(false);
              if (adapter != null && adapter.hasItems()) {
                emptyView.setVisibility(View.VISIBLE);
              } else {
                PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                loadingLayout.showError(type, loadingLayout.createErrorClickListener(type, new View.OnClickListener() {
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
      public void onError(final int applicationCode, final int errorIndicator, final int errorCode, final String error, final String messages) {
        if (isActivityAlive()) {
          runSafely(new Runnable() {
            @Override
            public void run() {
              loadingLayout.hideProgress();
              refreshLayout.setRefreshing(false);
              loadingLayout.showResponseError(ShopProductReviewsActivity.this, applicationCode, errorIndicator, errorCode, error, messages, ShopProductReviewsActivity.this);
              emptyView.setVisibility(View.INVISIBLE);
            }
          });
        }
        loading = false;
      }

      @Override
      public void onFailure(int errorCode, final String failureError) {
        if (isActivityAlive()) {
          runSafely(new Runnable() {
            @Override
            public void run() {
              loadingLayout.hideProgress();
              refreshLayout.setRefreshing(false);
              if (adapter != null && adapter.hasItems()) {
                emptyView.setVisibility(View.VISIBLE);
              } else {
                PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                loadingLayout.showError(type, loadingLayout.createErrorClickListener(type, new View.OnClickListener() {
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

  @Override
  public void refresh() {
    // Used by onCreate, the retry buttons and the Controller interface; it always restarts from
    // the first page with the progress overlay.
    fetchReviews(false);
  }

  private void restoreState(Bundle savedInstanceState) {
    // The framework passes a null bundle when there is no saved state; the fields are then left as
    // they are.
    if (savedInstanceState == null) {
      return;
    }
    if (savedInstanceState.containsKey("PRODUCT_ID")) {
      productId = savedInstanceState.getInt("PRODUCT_ID");
    }
    if (savedInstanceState.containsKey("PRODUCT_TITLE")) {
      productTitle = savedInstanceState.getString("PRODUCT_TITLE");
    }
  }
}
