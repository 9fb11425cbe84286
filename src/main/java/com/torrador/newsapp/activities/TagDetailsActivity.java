/*
 * Shows the details of one tag in tabbed pages and lets the user follow or unfollow it, and open
 * alert creation where that is allowed. onCreate reads the tag id, type and title from the intent,
 * builds the views and calls refresh, which fetches the tag page and hands it to showTagDetails.
 * That method fills the pager, stores the tag detail in tagInfo and wires the buttons.
 * toggleFollow then reads and flips tagInfo's selected state through subscribe or unsubscribe
 * requests. The loading flag stops overlapping fetches, and as a Controller the activity is handed
 * to error views and dialogs.
 */
package com.torrador.newsapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.gallery.TabPagerAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.DrawableFactory;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout.ErrorType;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.api.request.SubscribeTagRequest;
import com.torrador.newsapp.api.request.TimeRange;
import com.torrador.newsapp.market.dto.TagDetail;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.market.dto.TrendFlags;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

public class TagDetailsActivity extends BaseActivity implements Controller {
    private PishroidLoadAndErrorLayout loadingLayout;
    private View contentView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private Button followButton;
    private Button alertButton;

    /**
     * Boxed so that null means the extra was never given. While tagId or tagType is null, refresh
     * shows an error instead of fetching.
     */
    private Integer tagId;
    private Integer tagType;
    /**
     * True while a fetch is running. refresh does nothing while it is set, and each fetch callback
     * clears it.
     */
    private boolean loading = false;
    private String tagTitle;
    /**
     * Set from the fetched page in showTagDetails. Its selected state says whether the user
     * follows the tag, and it is flipped after each successful follow change.
     */
    private TagDetail tagInfo;

    /**
     * Starts in the loading state, with progress shown and content hidden until a fetch succeeds.
     */
    private void initViews() {
        loadingLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.loading_layout);
        loadingLayout.hideError();
        loadingLayout.showProgress();
        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);

        loadingLayout.setTypeface(typeface);

        contentView = findViewById(R.id.content_container);
        contentView.setVisibility(View.INVISIBLE);
        loading = false;

        followButton = findViewById(R.id.btn_instrument_follow);
        alertButton = findViewById(R.id.btn_instrument_create_alert);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.instrument_details_cover_pager);

        followButton.setTypeface(typeface);
        alertButton.setTypeface(typeface);
    }

    /**
     * Does nothing until a page has loaded a tag detail. Otherwise it shows a blocking dialog and
     * sends an unsubscribe when the tag is followed, or a subscribe when it is not. Only success
     * flips tagInfo and the button, and every outcome dismisses the dialog.
     */
    private void toggleFollow(){

        if(tagInfo != null){

            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            AppLogger.logWarning("onFollowClicked tag subscribed? " + tagInfo.isSelected());
            if (tagInfo.isSelected()) {
                AppLogger.logWarning("unsubscribe tag ");
                ApiClient.unsubscribeTags(this, new TimeRange(tagInfo.getInstrumentType(), tagInfo.getInstrumentTypeCode()), new ApiClient.ApiCallback<Object>() {
                    @Override
                    public void onError(final int httpCode, final int resultCode, final int serverErrorCode, final String message, final String description) {
                        // Each callback checks that the activity is alive and then posts its UI
                        // work through runSafely.
                        if(isActivityAlive()){
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismissSafely();
                                    // A server error on unsubscribe opens the server error dialog
                                    // with this activity passed as its Controller.
                                    MessageDialog.showServerError(TagDetailsActivity.this, httpCode, resultCode, serverErrorCode, message, description, TagDetailsActivity.this);
                                }
                            });
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        if(isActivityAlive()){
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismissSafely();
                                    MessageDialog.showSimple(TagDetailsActivity.this);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if(isActivityAlive()){
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    tagInfo.setSelected(false);
                                    loadingDialog.dismissSafely();
                                    updateFollowButton(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if(isActivityAlive()){
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismissSafely();
                                    MessageDialog.showInfoSimple(TagDetailsActivity.this);
                                }
                            });
                        }
                    }
                });
            } else {
                AppLogger.logWarning("subscribe tag with id " + tagInfo.getInstrumentType() + " of type " + tagInfo.getInstrumentTypeCode());
                // The request takes the tag detail's instrument type and its type code with a true
                // flag. This is the same request shape the subscribe list screen builds.
                ApiClient.subscribeTag(this, new SubscribeTagRequest(tagInfo.getInstrumentType(), tagInfo.getInstrumentTypeCode(), true), new ApiClient.ApiCallback<TagSubscription>() {
                    @Override
                    public void onSuccess(TagSubscription tagSubscription) {

                        if(isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismissSafely();
                                    tagInfo.setSelected(true);
                                    updateFollowButton(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        if(isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismissSafely();
                                    MessageDialog.showSimple(TagDetailsActivity.this);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final int httpCode, final int resultCode, final int serverErrorCode, final String message, final String description) {
                        if(isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismissSafely();
                                    // A server error on subscribe shows its message and
                                    // description as a plain message dialog, not the server error
                                    // dialog used for unsubscribe.
                                    MessageDialog.showSimpleMessage(TagDetailsActivity.this, message, description);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if(isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismissSafely();
                                    MessageDialog.showInfoSimple(TagDetailsActivity.this);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs the view with an id joined from type and id. For example, type 2 and id 15 give "2_15",
     * and a missing value prints as "null".
     */
    private void trackScreen() {
        AppAnalytics.logItemView(this, "Tag", tagType + "_" + tagId, tagTitle);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_instrument_details);

        // An extra present with the value -1 throws at once. An absent extra leaves its field
        // null, and refresh then shows an error instead of fetching.
        if (getIntent().hasExtra("TAG_ID")) {
            tagId = getIntent().getIntExtra("TAG_ID", -1);
            if(tagId == -1){
                throw new RuntimeException("Must pass tag id for tag details activity");
            }
        }
        if (getIntent().hasExtra("TAG_TYPE")) {
            tagType = getIntent().getIntExtra("TAG_TYPE", -1);
            if(tagType == -1){
                throw new RuntimeException("Must pass tag type for tag details activity");
            }
        }
        if (getIntent().hasExtra("TAG_TITLE")) {
            tagTitle = getIntent().getStringExtra("TAG_TITLE");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        final TextView titleText = (TextView) toolbar.findViewById(R.id.title);
        titleText.setText(tagTitle == null ? "" : tagTitle);
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }
        // initViews must run before refresh, because refresh drives loadingLayout and the fetch
        // callbacks drive contentView.
        initViews();
        refresh();
        trackScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_instrument_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // The search action opens the search screen and then still falls through to the
        // superclass.
        if (id == R.id.action_search) {
            // go to search activity
            startActivity(new Intent(this, SearchActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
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

    @Override
    public void refresh() {
        if (!loading) {
            if(tagId!=null && tagType!=null) {
                loading = true;
                loadingLayout.hideError();
                loadingLayout.showProgress();
                // The fetch is keyed by tagId alone; tagType only gates it here.
                ApiClient.fetchTagPage(TagDetailsActivity.this, tagId, new ApiClient.ApiCallback<TrendFlags>() {
                    @Override
                    public void onSuccess(final TrendFlags trendFlags) {
                        if(isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    // Content is revealed and both progress and error are hidden
                                    // before showTagDetails fills the pager and buttons.
                                    contentView.setVisibility(View.VISIBLE);
                                    loadingLayout.hideProgress();
                                    loadingLayout.hideError();
                                    showTagDetails(trendFlags);
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onNoNetwork() {
                        if(isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hideProgress();
                                    ErrorType error = ErrorType.ERROR_TYPE_NO_NETWORK;
                                    // The no-network error view gets a retry listener that calls
                                    // refresh again.
                                    loadingLayout.showError(error, loadingLayout.createErrorClickListener(error, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            refresh();
                                        }
                                    }));
                                    contentView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onError(final int errorType, final int code, final int subcode, final String message, final String description) {
                        if(isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hideProgress();
                                    contentView.setVisibility(View.INVISIBLE);

                                    // The response error view gets the activity itself as its
                                    // Controller.
                                    loadingLayout.showResponseError(TagDetailsActivity.this, errorType, code, subcode, message, description, TagDetailsActivity.this);
                                    contentView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        if(isActivityAlive()) {
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hideProgress();
                                    ErrorType error = ErrorType.ERROR_TYPE_NETWORK_ERROR;
                                    // A transport failure is shown as a network error with the
                                    // same refresh retry as the no-network case.
                                    loadingLayout.showError(error, loadingLayout.createErrorClickListener(error, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            refresh();
                                        }
                                    }));
                                    contentView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                        loading = false;
                    }
                });
            } else {
                // Without an id or a type no request is made. A network-error view is shown whose
                // retry calls refresh, which fetches only once both values are set, for example
                // after a restore.
                loadingLayout.hideProgress();
                ErrorType error = ErrorType.ERROR_TYPE_NETWORK_ERROR;
                loadingLayout.showError(error, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refresh();
                    }
                });
            }
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Stores the tag detail, fills the pager and the tabs, then sets the follow and alert buttons
     * from the fetched data.
     */
    public void showTagDetails(TrendFlags trendFlags) {

        tagInfo = trendFlags.getTrend();
        // setup tab-pager
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, trendFlags);
        final List<String> tabNames = pagerAdapter.getTabLabels(this);
        AppLogger.logWarning("tag pages adapter count " + pagerAdapter.getItemCount());
        AppLogger.logWarning("tabNames " + tabNames);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive off-screen. With three tabs the limit is 3, so switching tabs
        // does not rebuild a page.
        viewPager.setOffscreenPageLimit(tabNames.size());
        // The mediator names each tab from tabNames by position. The typeface is applied after
        // attach because attach is what creates the tabs.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabNames.get(position));
            }
        });
        mediator.attach();
        // update font
        TypefaceUtils.applyTypeface(tabLayout, TypefaceUtils.getDefaultTypeface(this));

        // update follow button: follow if the tag is not subscribed, else unfollow
        updateFollowButton(tagInfo != null && tagInfo.isSelected());

        // The follow listener is set only after a page loads, so the button does nothing before
        // the first successful fetch.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });

        // The alert button appears only when the fetched flags allow it. It opens alert creation
        // with this tag's id as the selected tag when the id is known.
        if (trendFlags.isCallsAllowed()) {
            alertButton.setVisibility(View.VISIBLE);
            alertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TagDetailsActivity.this, CreateAlertActivity.class);
                    if(tagId != null) {
                        intent.putExtra("SELECTED_TAG_ID", tagId);
                    }
                    startActivity(intent);
                }
            });
            alertButton.setBackground(DrawableFactory.createFilledBackground(this));
        }else{
            alertButton.setVisibility(View.GONE);
        }
    }

    /**
     * When following, the button gets the followed icon at the start, a filled background and the
     * unfollow label. Otherwise it gets no icon, an outlined background and the follow label.
     */
    private void updateFollowButton(boolean following) {
        if (following) {
            followButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(TagDetailsActivity.this, R.drawable.ic_followed_24dp), null, null, null);
            followButton.setBackground(DrawableFactory.createFilledBackground(this));
            followButton.setText(getString(R.string.instrument_details_unfollow));
        } else {
            followButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            followButton.setBackground(DrawableFactory.createOutlinedBackground(this));
            followButton.setText(getString(R.string.instrument_details_follow));
        }
    }
}
