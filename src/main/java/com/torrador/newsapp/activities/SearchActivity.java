/*
 * Provides a search screen: a SearchView in the toolbar collects a query, and results from
 * ApiClient.search are listed in a RecyclerView whose adapter sends clicks on tags, sources and
 * news items to their detail screens. A query can arrive three ways: an ACTION_SEARCH intent in
 * onCreate or onNewIntent, submission from the SearchView, or the toolbar search action. Each of
 * these sets the query field and calls refresh. The searching flag keeps one request in flight,
 * the query is saved across instance state, and editing the text clears the shown results and
 * toggles the search action.
 */
package com.torrador.newsapp.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.feed.SearchResultsAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.api.response2.ContentListResponse;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.TagView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.market.dto.TickerGroup;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

public class SearchActivity extends BaseActivity
    implements Controller {

  private SearchView searchView;
  private Menu optionsMenu;
  private SearchResultsAdapter resultsAdapter;
  private View resultsView;
  private PishroidLoadAndErrorLayout loadingLayout;
  private boolean searching = false;
  private String query;

  /**
   * Must run before handleIntent in onCreate, because refresh needs loadingLayout and resultsView
   * and the callbacks need resultsAdapter. Results stay invisible until the first successful
   * search.
   */
  private void initResults() {
    loadingLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.load_error_layout);
    loadingLayout.hideError();
    loadingLayout.hideProgress();

    Typeface defaultFaceTypeface = TypefaceUtils.getDefaultTypeface(SearchActivity.this);
    loadingLayout.setTypeface(defaultFaceTypeface);

    resultsView = findViewById(R.id.container);
    resultsView.setVisibility(View.INVISIBLE);

    final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

    // Layout manager : the content of the recycler is a simple list, so we use a linear layout manager.
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(mLayoutManager);

    DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    Drawable drawable = ArticleViewBuilder.createDivider((this));
    dividerDecoration.setDrawable(drawable);
    recyclerView.addItemDecoration(dividerDecoration);

    // Each listener turns a clicked item into extras for its detail activity. Both tag listeners
    // send the same TAG_ID, TAG_TYPE and TAG_TITLE keys: one reads them from a TagItem, the other
    // from the tag returned by getTag.
    resultsAdapter = new SearchResultsAdapter(this, new SearchResultsAdapter.TagClickListener() {
      @Override public void onTagClick(TagItem tag) {
        Intent intent = new Intent(SearchActivity.this, TagDetailsActivity.class);
        intent.putExtra("TAG_ID", tag.getId());
        intent.putExtra("TAG_TYPE", tag.getType());
        intent.putExtra("TAG_TITLE", tag.getName());
        startActivity(intent);
      }
    }, new SearchResultsAdapter.SourceClickListener() {
      @Override public void onSourceClick(TickerGroup sourceItem) {
        Intent intent = new Intent(SearchActivity.this, SourceDetailsActivity.class);
        // The source is identified by its getHeadline value, which is passed as SOURCE_HASH_ID.
        intent.putExtra("SOURCE_HASH_ID", sourceItem.getHeadline());
        intent.putExtra("SOURCE_TITLE", sourceItem.getName());
        startActivity(intent);
      }
    }, new SearchResultsAdapter.NewsClickListener() {
      @Override public void onNewsClick(Post newsItem) {
        Intent intent = new Intent(SearchActivity.this, NewsDetailsActivity.class);
        intent.putExtra("NEWS_HASH_ID", newsItem.getHeadline());
        intent.putExtra("NEWS_TITLE", newsItem.getTitle());
        // The full post is serialized to JSON only when both getPictures and getPhoto are
        // non-null. Otherwise the details screen gets just the hash id and the title.
        if (newsItem.getPictures() != null && newsItem.getPhoto() != null) {
          intent.putExtra("NEWS_ITEM_JSON", GsonHelper.getGson().toJson(newsItem));
        }
        startActivity(intent);
      }
    }, new TagView.TagClickListener<TagVisibility>() {
          @Override public void onTagClick(TagVisibility tagObject) {
            AppLogger.logWarning("tagObject " + tagObject.getTag().getName());
            Intent intent = new Intent(SearchActivity.this, TagDetailsActivity.class);
            intent.putExtra("TAG_ID", tagObject.getTag().getId());
            intent.putExtra("TAG_TYPE", tagObject.getTag().getType());
            intent.putExtra("TAG_TITLE", tagObject.getTag().getName());
            startActivity(intent);
          }
        });
    recyclerView.setAdapter(resultsAdapter);
  }

  /**
   * Logs a search-result view only when a query is already set. In onCreate that happens only when
   * the launch intent was ACTION_SEARCH.
   */
  private void trackQuery() {
    if(query != null) {
      AppAnalytics.logViewSearchResult(this, query);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("");
    searchView = (SearchView) toolbar.findViewById(R.id.search_query);
    searchView.setOnSearchClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppLogger.logWarning("onClick ");
      }
    });
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      // Returning false lets SearchView carry out its default submit handling after submitQuery
      // has started the request.
      @Override public boolean onQueryTextSubmit(String query) {
        AppLogger.logWarning("onQueryTextSubmit ");
        submitQuery(query);
        return false;
      }

      // Any edit clears the displayed results, so hits for earlier text do not stay on screen. The
      // search action is visible only while the text is non-empty.
      @Override public boolean onQueryTextChange(String newText) {
        AppLogger.logWarning("onQueryTextChange ");
        if (optionsMenu != null) {
          optionsMenu.findItem(R.id.action_search).setVisible(
              newText != null && newText.length() > 0);
        }
        if (resultsAdapter != null) {
          resultsAdapter.clear();
        }
        return true;
      }
    });

    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override public boolean onClose() {
        AppLogger.logWarning("onClose ");
        return false;
      }
    });

    TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
    searchText.setTypeface(TypefaceUtils.getSansTypeface(this));
    searchView.setGravity(Gravity.RIGHT);
    Toolbar.LayoutParams params = new Toolbar.LayoutParams(Gravity.RIGHT);
    searchView.setLayoutParams(params);

    searchView.setQueryHint(getString(R.string.search_query_hint));
    searchView.setFocusable(true);
    // Focus is requested so the field is ready for typing when the screen opens.
    searchView.requestFocus();
    searchView.requestFocusFromTouch();
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
    }
    // The order matters: the views must exist before handleIntent can call refresh, and trackQuery
    // reads the query that handleIntent sets.
    initResults();
    handleIntent(getIntent());
    trackQuery();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_search, menu);
    optionsMenu = menu;
    // Hidden at first; onQueryTextChange and submitQuery show it once there is text.
    optionsMenu.findItem(R.id.action_search).setVisible(false);
    return true;
  }

  /**
   * When an existing instance receives a new intent, a new search query replaces the old one and
   * is searched.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_search) {
      if (searchView != null) {
        // The action searches with the SearchView's current text; submitQuery ignores empty text.
        submitQuery(searchView.getQuery());
      }
      return true;
    } else if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Only the query field is restored. No search is started here, so results appear only after the
   * next refresh.
   */
  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    restoreQuery(savedInstanceState);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // A null query is not stored, so restoreQuery leaves the field alone when the key is missing.
    if (query != null) {
      outState.putString("QUERY", query);
    }
  }

  private void handleIntent(Intent intent) {
    String action = intent.getAction();
    // Other actions, such as a plain launch, leave the query unset, and refresh then does nothing.
    if (Intent.ACTION_SEARCH.equals(action)) {
      query = intent.getStringExtra(SearchManager.QUERY);
      refresh();
    }
  }

  // Returns true if we are loading data
  @Override public boolean isLoading() {
    return searching;
  }

  /**
   * Null or empty input is ignored. Otherwise the search action is shown, the text becomes the
   * current query and refresh is called; if a search is already running, refresh returns without
   * starting a new one.
   */
  private void submitQuery(CharSequence query) {
    if (query != null && query.length() > 0) {
      if (optionsMenu != null) {
        optionsMenu.findItem(R.id.action_search).setVisible(true);
      }
      this.query = query.toString();
      refresh();
    }
  }

  private void restoreQuery(Bundle savedInstanceState) {
    if (savedInstanceState != null && savedInstanceState.containsKey("QUERY")) {
      query = savedInstanceState.getString("QUERY");
    }
  }

  /**
   * Does nothing while a search is running or before any query is set. Otherwise it hides the
   * keyboard, shows progress and disables the SearchView until a callback turns it back on. Each
   * callback updates the views inside runSafely and then clears searching outside it, so the flag
   * is reset on every outcome.
   */
  @Override public void refresh() {
    if (searching) return;
    if (query == null) return;
    searching = true;
    ViewUtils.hideKeyboard(this);
    loadingLayout.hideError();
    loadingLayout.showProgress();
    if (searchView != null) {
      searchView.setEnabled(false);
    }
    ApiClient.search(this, query, new ApiClient.ApiCallback<ContentListResponse>() {
      @Override public void onSuccess(final ContentListResponse contentListResponse) {
        runSafely(new Runnable() {
          @Override public void run() {
            loadingLayout.hideProgress();
            loadingLayout.hideError();
            resultsView.setVisibility(View.VISIBLE);
            searchView.setEnabled(true);
            showResults(contentListResponse);
          }
        });
        searching = false;
      }

      @Override public void onNoNetwork() {
        AppLogger.logWarning("SearchActivity onNoNetwork");
        runSafely(new Runnable() {
          @Override public void run() {
            loadingLayout.hideProgress();
            searchView.setEnabled(true);
            PishroidLoadAndErrorLayout.ErrorType errorType =
                PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
            loadingLayout.showError(errorType, loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
              @Override public void onClick(View v) {
                refresh();
              }
            }));
            resultsView.setVisibility(View.INVISIBLE);
          }
        });
        searching = false;
      }

      @Override public void onError(final int errorCode, final int errorSubCode,
          final int httpResponseCode, final String errorMessage, final String debugInfo) {
        AppLogger.logWarning("SearchActivity onServerError " + errorCode + " : " + debugInfo);
        runSafely(new Runnable() {
          @Override public void run() {
            loadingLayout.hideProgress();
            resultsView.setVisibility(View.INVISIBLE);
            searchView.setEnabled(true);
            // Response errors go to the layout with this activity as the Controller, so its retry
            // can call refresh with the same query.
            loadingLayout.showResponseError(SearchActivity.this, errorCode, errorSubCode, httpResponseCode,
                errorMessage, debugInfo, SearchActivity.this);
          }
        });
        searching = false;
      }

      @Override public void onFailure(int errorCode, String errorDetails) {
        AppLogger.logWarning("SearchActivity onFailure " + errorCode + " : " + errorDetails);
        runSafely(new Runnable() {
          @Override public void run() {
            loadingLayout.hideProgress();
            searchView.setEnabled(true);
            PishroidLoadAndErrorLayout.ErrorType errorType =
                PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
            loadingLayout.showError(errorType, loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
              @Override public void onClick(View v) {
                refresh();
              }
            }));
            resultsView.setVisibility(View.INVISIBLE);
          }
        });
        searching = false;
      }
    });
  }

  /**
   * Hands the whole response to the adapter; this activity does no filtering of its own.
   */
  private void showResults(ContentListResponse results) {
    resultsAdapter.showResults(results);
  }

}
