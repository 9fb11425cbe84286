/*
 * Shows premium services fetched from the server as cards, each with an optional button that
 * starts a subscription flow. onCreate sets up the toolbar, calls initViews to reset the list and
 * the loading layout, then calls refresh, which requests the list through ApiClient and either
 * builds cards in showServices or shows a retryable error. The loading flag is shared by refresh
 * and its callbacks, so only one request runs at a time, and it is cleared when any result
 * arrives. While the activity is resumed it listens on the default EventBus for user updates and
 * refreshes, because whether the button shows depends on the user's level.
 */
package com.torrador.newsapp.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.login.SubscriptionFlow;
import com.torrador.newsapp.market.dto.ResearchReport;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.session.UserSession;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PremiumServicesActivity extends BaseActivity
    implements Controller {

  /**
   * Looks up the views and puts the screen into its progress state before the first request. It
   * must run after setContentView, because every lookup here goes through findViewById.
   */
  private void initViews() {
    contentView = findViewById(R.id.content_view);
    loadingLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.load_error_layout);
    loadingLayout.hideError();
    loadingLayout.showProgress();

    listContainer = (LinearLayout) findViewById(R.id.list_container);
    // Clears any rows so a rebuilt list starts without leftover cards.
    listContainer.removeAllViews();

    Typeface defaultFaceTypeface = TypefaceUtils.getDefaultTypeface(this);
    loadingLayout.setTypeface(defaultFaceTypeface);

    // Clears the request guard so the refresh that onCreate calls next is not skipped.
    this.loading = false;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_premium_services);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
    tvTitle.setText(getString(R.string.premium_service_page_title));
    tvTitle.setTextColor(Color.WHITE);
    tvTitle.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
    toolbar.setTitle("");
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
    }

    // initViews must come before refresh, which uses loadingLayout right away.
    initViews();
    refresh();
    AppAnalytics.logPageVisit((Context) this, "PREMIUM_SERVICES");
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Clears the view references once the activity is gone. The request callbacks check
    // isActivityAlive before using these fields, so they do not reach them after this point.
    listContainer = null;
    contentView = null;
    loadingLayout = null;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // The toolbar's up arrow acts like the back button.
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
    // Pairs with the register call in onResume, so events are delivered only while the screen is
    // in the foreground.
    EventBus.getDefault().unregister(this);
  }

  @Override protected void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  /**
   * Because the subscription is sticky, the latest UserEvent is delivered as soon as onResume
   * registers, so every resume triggers refresh. The loading guard drops that call if the request
   * from onCreate is still running. Events arrive on the main thread, which the view updates in
   * showServices need.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onUserInfoUpdated(UserSession.UserEvent userEvent) {
    if (userEvent != null) {
      refresh();
    }
  }

  private View contentView;
  private PishroidLoadAndErrorLayout loadingLayout;
  /**
   * True from the start of a request until one of its callbacks runs; refresh returns early while
   * it is set.
   */
  private boolean loading = false;
  private LinearLayout listContainer;

  @Override public boolean isLoading() {
    return loading;
  }

  /**
   * Starts one fetch of the premium service list unless one is already running. Each callback ends
   * by clearing loading, even when the activity is no longer alive, so a later refresh can go
   * ahead. The error callbacks hide the content view and show an error whose click handler calls
   * refresh again.
   */
  @Override public void refresh() {
    if (loading) return;
    loading = true;
    loadingLayout.hideError();
    loadingLayout.showProgress();

    ApiClient.fetchPremiumServices(this, new ApiClient.ApiCallback<List<ResearchReport>>() {
      @Override public void onSuccess(List<ResearchReport> list) {
        if (isActivityAlive()) {
          showServices(list);
        }
        loading = false;
      }

      @Override public void onNoNetwork() {
        if (isActivityAlive()) {
          loadingLayout.hideProgress();
          PishroidLoadAndErrorLayout.ErrorType errorType =
              PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
          loadingLayout.showError(errorType, loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
            @Override public void onClick(View v) {
              refresh();
            }
          }));
          contentView.setVisibility(View.INVISIBLE);
        }
        loading = false;
      }

      @Override
      public void onError(int errorCode, int errorSubCode, int httpResponseCode,
          String errorMessage, String debugInfo) {
        if (isActivityAlive()) {
          loadingLayout.hideProgress();
          // Server errors are drawn by the layout. This activity is passed as both the context and
          // the Controller, so the layout can retry through refresh.
          loadingLayout.showResponseError(PremiumServicesActivity.this, errorCode, errorSubCode,
              httpResponseCode, errorMessage, debugInfo, PremiumServicesActivity.this);

          contentView.setVisibility(View.INVISIBLE);
        }
        loading = false;
      }

      @Override public void onFailure(int errorCode, String errorDetails) {
        if (isActivityAlive()) {
          loadingLayout.hideProgress();
          PishroidLoadAndErrorLayout.ErrorType errorType =
              PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
          loadingLayout.showError(errorType, loadingLayout.createErrorClickListener(errorType, new View.OnClickListener() {
            @Override public void onClick(View v) {
              refresh();
            }
          }));

          contentView.setVisibility(View.INVISIBLE);
        }
        loading = false;
      }
    });
  }

  /**
   * Rebuilds every card from scratch for the given list. A null or empty list counts as no data
   * and shows a retryable error instead of the content. For each report, the getClose value is
   * parsed as the card color, the headline shows an update date only for auto-updating reports,
   * and the subscribe button is shown or hidden by comparing the user's level with the report.
   */
  private void showServices(List<ResearchReport> services) {
    this.listContainer.removeAllViews();
    if (services != null && !services.isEmpty()) {
      UserSession userSession = UserSession.getInstance(this);
      NewsDetail userModel = userSession.getUserModel();
      Typeface defaultFaceTypeface = TypefaceUtils.getDefaultTypeface(this);
      LayoutInflater inflater = LayoutInflater.from(this);
      this.loadingLayout.hideProgress();
      this.contentView.setVisibility(View.VISIBLE);
      for (final ResearchReport report : services) {
        View serviceView = inflater.inflate(R.layout.premium_service_item, this.listContainer, false);
        CardView serviceCardView = (CardView) serviceView.findViewById(R.id.service_card_view);
        TextView headline = (TextView) serviceView.findViewById(R.id.service_headline);
        TextView serviceTitle = (TextView) serviceView.findViewById(R.id.service_title);
        TextView serviceDate = (TextView) serviceView.findViewById(R.id.service_date);
        Button subscribe = (Button) serviceView.findViewById(R.id.btn_subscription);
        headline.setTypeface(defaultFaceTypeface);
        serviceTitle.setTypeface(defaultFaceTypeface);
        serviceDate.setTypeface(defaultFaceTypeface);
        subscribe.setTypeface(defaultFaceTypeface);
        // A color string that Color.parseColor rejects is caught below, and the card keeps its
        // layout colors. Text colors are set only together with the background, so they stay
        // readable against it.
        String bgColor = report.getClose();
        if (bgColor != null) {
          try {
            int color = Color.parseColor(bgColor);
            int fontColor = ColorUtils.contrastColor(bgColor);
            serviceCardView.setCardBackgroundColor(color);
            headline.setTextColor(fontColor);
            serviceTitle.setTextColor(fontColor);
            serviceDate.setTextColor(fontColor);
          } catch (Throwable t) {
            t.printStackTrace();
          }
        }

        // Auto-updating reports show the last edit date, or a no-update message when that date is
        // null. Other reports collapse the headline with GONE, so it takes no space.
        if (report.isAutoUpdate()) {
          headline.setVisibility(View.VISIBLE);
          if (report.getEditDate() != null) {
            headline.setText(getString(R.string.premier_service_last_update,
                report.getEditDate()));
          } else {
            headline.setText(getString(R.string.premier_service_no_update));
          }
        } else {
          headline.setText("");
          headline.setVisibility(View.GONE);
        }
        serviceTitle.setText(report.getName());
        serviceDate.setText(report.getPreviousClose());
        // The button appears only when the user's level id is at most getLikeCount and getHeadline
        // is non-null. For example, with getLikeCount 3, a user at level 2 or 3 sees the button
        // and a user at level 4 does not.
        boolean showSubscription = userModel.getUserLevelId() <= report.getLikeCount()
            && report.getHeadline() != null;
        if (showSubscription) {
          subscribe.setVisibility(View.VISIBLE);
          // A non-empty getBodyText overrides the label. Otherwise an equal level reads as
          // subscribe and a lower level as start free trial: level 3 against 3 gives subscribe,
          // and level 2 against 3 gives free trial.
          if (StringUtils.isNullOrEmpty(report.getBodyText())) {
            if (userModel.getUserLevelId() == report.getLikeCount()) {
              subscribe.setText(getString(R.string.premier_service_subscribe));
            } else {
              subscribe.setText(getString(R.string.premier_service_start_free_trial));
            }
          } else {
            subscribe.setText(report.getBodyText());
          }
          if (userModel.getUserLevelId() == report.getLikeCount()) {
            subscribe.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_paid, 0);
          } else {
            subscribe.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_paid, 0);
          }
          subscribe.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // The report is handed to SubscriptionFlow, and either outcome is reported in a
              // simple message dialog. This callback does not rebuild the list.
              SubscriptionFlow.getInstance().start(PremiumServicesActivity.this, report, 0,
                  new SubscriptionFlow.SubscriptionCallback() {
                    @Override public void onSuccess(NewsDetail user) {
                      MessageDialog.showSimpleMessage(PremiumServicesActivity.this,
                          getString(R.string.premum_payment_success_message_title),
                          getString(R.string.premum_payment_success_message));
                    }

                    @Override public void onCancel() {
                      MessageDialog.showSimpleMessage(PremiumServicesActivity.this,
                          getString(R.string.subscribe_canceld_message_title),
                          getString(R.string.subscribe_canceld_message));
                    }
                  });
            }
          });
        } else {
          // The listener is cleared and clicks are turned off, so a hidden button has no action
          // attached.
          subscribe.setVisibility(View.GONE);
          subscribe.setOnClickListener(null);
          subscribe.setClickable(false);
        }
        this.listContainer.addView(serviceView);
      }
    } else {
      // Retry from the empty state calls refresh directly instead of going through
      // createErrorClickListener as the network errors do.
      this.loadingLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA,
          new View.OnClickListener() {
            @Override public void onClick(View v) {
              refresh();
            }
          });

      contentView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * No menu resource is inflated, so this activity adds no action items to the toolbar.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

}
