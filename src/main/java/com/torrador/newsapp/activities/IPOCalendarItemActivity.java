/*
 * Shows the detail page for one calendar entry. onCreate reads an id, a title and an optional JSON
 * copy of the entry from the launching intent, sets up the toolbar, binds and hides the views, and
 * then starts loading. When a copy was passed in, it is shown at once and handed to the loader,
 * which still fetches fresh data; otherwise a progress indicator appears after a one-second delay
 * and the first fetch starts. Each loader callback switches between showing the content with the
 * app bar and showing the load layout's error and retry state. showCalendarItem fills the header
 * image and text rows from the entry.
 */
package com.torrador.newsapp.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.torrador.newsapp.R;
import com.torrador.newsapp.callbacks.ErrorType;
import com.torrador.newsapp.callbacks.SingleRealtimeController;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.InstrumentContract;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.sources.IntegerRemoteLoader;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class IPOCalendarItemActivity extends BaseActivity {

    private AppBarLayout appBarLayout;
    private PishroidLoadAndErrorLayout loadLayout;
    private ImageView posterView;
    private TextView dateText;
    private TextView titleText;
    private TextView openingText;
    private TextView closingText;
    private TextView listingText;
    private TextView allotmentText;
    private TextView subscriptionText;
    private Picasso picasso;
    /**
     * Null when the intent carried no id or carried -1. It is saved and restored under the same
     * key as the intent extra.
     */
    private Integer itemId;
    private String itemTitle;
    /**
     * Created by the first loadCalendarItem call and reused after that. The retry listeners and
     * onError's cached-item check read this field.
     */
    IntegerRemoteLoader loader;
    private View contentView;
    /**
     * Entry decoded from the intent or from saved state. When it is set, it is displayed before
     * any network result arrives.
     */
    InstrumentContract calendarItem;

    /**
     * The first call builds the loader and starts a fetch. Any later call only asks the existing
     * loader to refresh, so the listener and the initial-display branch run once per activity
     * instance.
     */
    private void loadCalendarItem() {
        if (loader == null) {
            loader = new IntegerRemoteLoader(this, itemId, new SingleRealtimeController.SingleListener<InstrumentContract>() {
                @Override
                public void onSuccess(InstrumentContract newsItem) {

                    // A successful response can still carry no entry. That case is handled like
                    // onEmpty: the content is hidden and a no-data error with retry is shown.
                    if (newsItem != null) {
                        loadLayout.hideError();
                        loadLayout.hideProgress();
                        contentView.setVisibility(View.VISIBLE);
                        appBarLayout.setVisibility(View.VISIBLE);
                        showCalendarItem(newsItem);
                    } else {
                        contentView.setVisibility(View.INVISIBLE);
                        appBarLayout.setVisibility(View.GONE);
                        loadLayout.hideProgress();
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                        // The retry listener is bound to the loader, so tapping retry runs the
                        // same request again.
                        loadLayout.showError(errorType, loadLayout.createRetryListener(errorType, null, loader));
                    }
                }

                @Override
                public void onHttpError(int code, int errorCode, int messageCode, String message, String detailedMessage) {
                    AppLogger.logWarning("NewsDetailsCachelessController onServerError: " + detailedMessage);

                    loadLayout.hideProgress();
                    // The load layout builds the message from the HTTP status and the server
                    // codes, and wires retry to the loader.
                    loadLayout.showResponseError(IPOCalendarItemActivity.this, code, errorCode, messageCode, message, detailedMessage, loader);
                    contentView.setVisibility(View.INVISIBLE);
                    appBarLayout.setVisibility(View.GONE);
                }

                @Override
                public void onError(ErrorType error) {
                    AppLogger.logWarning("NewsDetailsCachelessController onDataLoadFailed");

                    loadLayout.hideProgress();
                    // If the loader already holds an entry, for example the one passed in the
                    // intent through setItem, a failed refresh keeps that entry visible instead of
                    // replacing it with an error.
                    if (loader.getItem() == null) {
                        // The load failure kind is mapped to the layout's own error kind, so the
                        // matching message is shown.
                        PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.fromDataLoadError(error);
                        loadLayout.showError(errorType, loadLayout.createRetryListener(errorType, null, loader));
                        contentView.setVisibility(View.INVISIBLE);
                        appBarLayout.setVisibility(View.GONE);
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                        appBarLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEmpty() {
                    AppLogger.logWarning("NewsDetailsCachelessController onNoData");

                    loadLayout.hideProgress();
                    contentView.setVisibility(View.INVISIBLE);
                    appBarLayout.setVisibility(View.GONE);
                    PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                    loadLayout.showError(errorType, loadLayout.createRetryListener(errorType, null, loader));
                }
            });


            // With a passed-in entry the screen is filled at once and progress is hidden. setItem
            // lets onError keep the entry on screen if the fetch that follows fails.
            if (calendarItem != null) {
                showCalendarItem(calendarItem);
                contentView.setVisibility(View.VISIBLE);
                loadLayout.hideProgress();
                loader.setItem(calendarItem);
                loader.load();
            } else {
                // Without a cached entry, the first fetch waits one second on the main handler.
                // Progress is shown again just before the load starts.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setVisibility(View.INVISIBLE);
                        loadLayout.showProgress();
                        loader.load();
                    }
                }, 1000);
            }

        } else loader.refresh();
    }

    /**
     * Must run after setContentView, because every lookup targets that layout. It puts the screen
     * into its loading state, with content invisible and the app bar gone. The text rows get the
     * default typeface and the app bar gets the sans typeface.
     */
    private void bindViews() {
        picasso = Picasso.get();
        loadLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.news_details_load_layout);
        loadLayout.hideError();
        loadLayout.showProgress();
        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);
        loadLayout.setTypeface(typeface);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        contentView = findViewById(R.id.content_view);
        contentView.setVisibility(View.INVISIBLE);
        appBarLayout.setVisibility(View.GONE);
        // The static date label is only styled here and is not kept in a field.
        TextView date = findViewById(R.id.txt_date);
        dateText = findViewById(R.id.txt_subscription_date);
        titleText = findViewById(R.id.txt_title);
        openingText = findViewById(R.id.txt_opening_date);
        closingText = findViewById(R.id.txt_closing_date);
        listingText = findViewById(R.id.txt_listing);
        allotmentText = findViewById(R.id.txt_allotment);
        subscriptionText = findViewById(R.id.txt_subscription_rate);
        date.setTypeface(typeface);
        dateText.setTypeface(typeface);
        titleText.setTypeface(typeface);
        openingText.setTypeface(typeface);
        closingText.setTypeface(typeface);
        listingText.setTypeface(typeface);
        allotmentText.setTypeface(typeface);
        subscriptionText.setTypeface(typeface);
        posterView = (ImageView) findViewById(R.id.poster_view);
        TypefaceUtils.applyTypeface(appBarLayout, TypefaceUtils.getSansTypeface(this));
        // Both title states are centered and white, over a scrim in the theme's primary color.
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.white));
        collapsingToolbar.setContentScrimColor(ColorUtils.getColorFromAttr(this, R.attr.colorPrimary));
        collapsingToolbar.setExpandedTitleTypeface(typeface);
        collapsingToolbar.setCollapsedTitleTypeface(typeface);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set content view
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipo_calendar_item);


        // get item id
        if (getIntent().hasExtra("ITEM_ID")) {
            // getIntExtra returns the default -1 when the value cannot be read as an int. Both
            // that result and an explicit -1 end up as null.
            itemId = getIntent().getIntExtra("ITEM_ID", -1);
            if (itemId != null && itemId == -1) itemId = null;
        }

        if (getIntent().hasExtra("ITEM_TITLE"))
            itemTitle = getIntent().getStringExtra("ITEM_TITLE");

        // The entry arrives as a JSON string and is decoded with the shared Gson instance. A
        // missing or empty string leaves calendarItem null, which sends loadCalendarItem down the
        // delayed-fetch path.
        if (getIntent().hasExtra("CALENDAR_ITEM")) {
            String content = getIntent().getStringExtra("CALENDAR_ITEM");
            if (!StringUtils.isNullOrEmpty(content)) calendarItem = GsonHelper.getGson().fromJson(content, InstrumentContract.class);
        }


        // set up toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The intent title stays in place until showCalendarItem replaces it with the entry's own
        // title, when that title is non-null.
        if (itemTitle != null) toolbar.setTitle(itemTitle);
        else toolbar.setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(this,android.R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        // bindViews must come before loadCalendarItem, because the loader callbacks and
        // showCalendarItem use the bound views.
        bindViews();
        loadCalendarItem();
        // A missing id is logged as the text "null", since String.valueOf receives a null Integer.
        AppAnalytics.logItemView(this, "IpoCalendarItem", String.valueOf(itemId), itemTitle);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back and consumes the event. Any other item goes to the superclass,
        // and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // restoreState reads the same three keys that onCreate reads from the intent.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the intent extras so restoreState can read them back by the same names. The
        // entry is stored as JSON through the same Gson instance.
        if (itemId != null)
            outState.putInt("ITEM_ID", itemId);
        if (itemTitle != null) outState.putString("ITEM_TITLE", itemTitle);
        if (calendarItem != null)
            outState.putString("CALENDAR_ITEM", GsonHelper.getGson().toJson(calendarItem));

    }

    /**
     * Called from onSuccess and from loadCalendarItem with a cached entry. Each optional row is
     * hidden when its field is missing, so a later call with different data also clears rows that
     * were shown earlier.
     */
    private void showCalendarItem(InstrumentContract calendarItem) {
        appBarLayout.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (calendarItem.getTitle() != null) toolbar.setTitle(calendarItem.getTitle());

        if (posterView != null) {
            String url = calendarItem.getImageUrl();
            // The ticker URL is used only when imageUrl is null, not when it is empty. The path is
            // expanded by ApiClient.buildFullUrl. The app bar is expanded without animation when
            // there is an image and collapsed when there is none.
            if (url == null) url = calendarItem.getTickerUrl();
            if (!StringUtils.isNullOrEmpty(url)) {
                posterView.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = picasso.load(ApiClient.buildFullUrl(url));
                requestCreator.placeholder(R.drawable.default_image_background);
                requestCreator.error(R.drawable.default_logo_circle);
                requestCreator.fit();
                requestCreator.into(posterView);
                appBarLayout.setExpanded(true, false);
            } else {
                posterView.setVisibility(View.GONE);
                appBarLayout.setExpanded(false, false);
            }

        } else {
            appBarLayout.setExpanded(false, false);
        }

        // The symbol field fills the date row. Without it, the row shows the subscribe-date label
        // followed by the no-info string.
        if (calendarItem.getSymbol()!=null)
            dateText.setText(NumberFormatter.localizeDigits(calendarItem.getSymbol()));
        else dateText.setText(NumberFormatter.localizeDigits(getString(R.string.broker_subscribe_date)+": "+getString(R.string.no_info)));

        // The title row shows "Company (Title)" when both are non-empty, otherwise whichever one
        // is non-empty, otherwise a dash. For example, company "Acme" and title "ACM" give "Acme
        // (ACM)", and every digit is localized.
        if (!StringUtils.isNullOrEmpty(calendarItem.getCompanyName()) && !StringUtils.isNullOrEmpty(calendarItem.getTitle())) {
            titleText.setText(NumberFormatter.localizeDigits(calendarItem.getCompanyName() + " (" + calendarItem.getTitle() + ")"));
        } else if (!StringUtils.isNullOrEmpty(calendarItem.getCompanyName()))
            titleText.setText(NumberFormatter.localizeDigits(calendarItem.getCompanyName()));
        else if (!StringUtils.isNullOrEmpty(calendarItem.getTitle()))
            titleText.setText(NumberFormatter.localizeDigits(calendarItem.getTitle()));
        else titleText.setText(NumberFormatter.localizeDigits("-"));



        // The opening row needs both a start time and an end time. The label, start time, a fixed
        // escaped separator and the end time are joined in that order.
        if (!StringUtils.isNullOrEmpty(calendarItem.getStartTime())&&!StringUtils.isNullOrEmpty(calendarItem.getEndTime())) {
            openingText.setText(NumberFormatter.localizeDigits(getString(R.string.opening_date)+" " + calendarItem.getStartTime() + " \u0627\u0644\u06cc " + calendarItem.getEndTime()));
            openingText.setVisibility(View.VISIBLE);
        } else openingText.setVisibility(View.GONE);


        // The price range row uses the pivot index and the peak price, each number-formatted and
        // followed by the rial label. If either value is missing, the row is hidden.
        if (calendarItem.getPivotIndex() != null&&calendarItem.getPeakPrice()!=null) {
            closingText.setText(NumberFormatter.localizeDigits(getString(R.string.primary_price)+" " + NumberFormatter.formatNumber(calendarItem.getPivotIndex()) + " \u0627\u0644\u06cc " + NumberFormatter.formatNumber(calendarItem.getPeakPrice())+" "+getString(R.string.rial)));
            closingText.setVisibility(View.VISIBLE);
        } else closingText.setVisibility(View.GONE);


        // The stock count row takes its number from the market sort code field and ends with the
        // number-of-stocks label.
        if (calendarItem.getMarketSortCode() != null) {
            listingText.setText(NumberFormatter.localizeDigits(getString(R.string.broker_number_of_stocks) + " " + NumberFormatter.formatNumber(calendarItem.getMarketSortCode()) + " " + getString(R.string.number_of_stocks)));
            listingText.setVisibility(View.VISIBLE);
        } else listingText.setVisibility(View.GONE);


        // The marginal price row takes its number from the market rank factor field, with the rial
        // label appended.
        if (calendarItem.getMarketRankFactor()!=null) {
            allotmentText.setText(NumberFormatter.localizeDigits(getString(R.string.broker_stock_marginal_price)+" " + NumberFormatter.formatNumber(calendarItem.getMarketRankFactor()) + " "+getString(R.string.rial)));
            allotmentText.setVisibility(View.VISIBLE);
        } else allotmentText.setVisibility(View.GONE);


        // The subscription row formats the ask count and appends the number-of-stocks label.
        if (calendarItem.getAskCount()!=null) {
            subscriptionText.setText(NumberFormatter.localizeDigits(getString(R.string.subscription_rate) + " " + NumberFormatter.formatNumber(calendarItem.getAskCount()) + " " + getString(R.string.number_of_stocks)));
            subscriptionText.setVisibility(View.VISIBLE);
        } else subscriptionText.setVisibility(View.GONE);

    }


    /**
     * Each key is read only if it is present, so fields missing from the bundle keep their current
     * values. A null bundle changes nothing.
     */
    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            if (savedState.containsKey("ITEM_ID"))
                itemId = savedState.getInt("ITEM_ID");
            if (savedState.containsKey("ITEM_TITLE"))
                itemTitle = savedState.getString("ITEM_TITLE");
            if (savedState.containsKey("CALENDAR_ITEM")) {
                String content = savedState.getString("CALENDAR_ITEM");
                if (!StringUtils.isNullOrEmpty(content)) calendarItem = GsonHelper.getGson().fromJson(content, InstrumentContract.class);
            }
        }
    }
}
