/*
 * Lets a user pick tags to follow, sorted into tabs, before reaching the home screen. onCreate
 * sets up the views with the list hidden and subscribing disabled, then refresh loads the tag
 * groups through ApiClient. On success, setupTabs builds one pager page and one tab for each
 * group. The adapter's isSelectable and isRemovable callbacks maintain the shared selectedTags
 * list, limited by getMaxSubscriptions, and after each change they update the summary text, the
 * subscribe button and the save menu item. submitSubscriptions sends one request per selected tag
 * in a single batch and, on success, opens HomeActivity and finishes this activity.
 */
package com.torrador.newsapp.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.gallery.ListPagerAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.api.request.SubscribeTagRequest;
import com.torrador.newsapp.market.dto.TagGroup;
import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.common.NotificationIntentHelper;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.fragments.TagSubscriptionEvent;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the Controller handed to the load-and-error layout when a response error is shown,
 * exposing isLoading and refresh.
 */
public class InitialTagSubscriptionActivity extends BaseActivity implements Controller {

    /**
     * True while a tag group request is in flight; refresh returns early while it is set, and each
     * callback of that request clears it.
     */
    private boolean loading = false;

    private ViewPager2 viewPager;
    private TabLayout tabLayout;

    private View listContainer;

    private TextView summaryText;
    private Button subscribeButton;


    /**
     * Tags chosen so far, kept free of repeated ids by isSelectable; its size drives the summary,
     * the limit check and whether subscribing is enabled.
     */
    private List<TagItem> selectedTags;
    /**
     * Kept so enableSubscribe and disableSubscribe can show or hide the save item after the menu
     * has been created.
     */
    private Menu optionsMenu;

    /**
     * Read once in onCreate; getMaxSubscriptions takes the selection limit from it.
     */
    private NewsDetail subscriptionConfig;

    private PishroidLoadAndErrorLayout loadAndErrorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_subscription);

        AppAnalytics.logPageVisit(this, "INITIAL_TAG_SUBSCRIPTION");

        Toolbar toolbar = findViewById(R.id.tag_subscription_toolbar);

        TextView title = toolbar.findViewById(R.id.otherPageTitleTextView);
        title.setText(getString(R.string.topic_header_toolbar));
        title.setTextColor(Color.WHITE);
        title.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Hide the Up button
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Layouts
        loadAndErrorLayout = findViewById(R.id.tagListLoadAndErrorLayout);
        loadAndErrorLayout.hideError();
        loadAndErrorLayout.showProgress();

        listContainer =  findViewById(R.id.tag_list_layout);

        summaryText = findViewById(R.id.summaryText);
        subscribeButton = findViewById(R.id.subscribeButton);

        Typeface defaultTypeFace = TypefaceUtils.getDefaultTypeface(this);

        loadAndErrorLayout.setTypeface(defaultTypeFace);
        subscribeButton.setTypeface(defaultTypeFace);
        summaryText.setTypeface(defaultTypeFace);
        summaryText.requestLayout();

        // Nothing is selected yet, so the button starts disabled until enableSubscribe runs after
        // the first selection.
        subscribeButton.setEnabled(false);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);


        // The list stays hidden until the tag groups arrive; refresh and its callbacks toggle it
        // from here on.
        listContainer.setVisibility(View.INVISIBLE);
        loading = false;
        selectedTags = new ArrayList<>();

        // Must be set before updateSummary, because the summary text depends on the limit derived
        // from it.
        subscriptionConfig = UserSession.getInstance(this).getUserModel();

        // Runs before any tags load, so the empty-selection text is shown and the button's click
        // listener is installed.
        updateSummary();
        refresh();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tag_subscription_menu, menu);
        optionsMenu = menu;
        // The save item starts hidden and only appears once a selection makes enableSubscribe run.
        optionsMenu.findItem(R.id.menuItemSave).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menuItemSave:
                submitSubscriptions();
                break;
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }


    @Override
    public void refresh() {
        if (loading)
            return;

        // Set before the request starts, so retry clicks or Controller calls made while it is
        // pending do not start a second load.
        loading = true;
        listContainer.setVisibility(View.INVISIBLE);
        loadAndErrorLayout.hideError();
        loadAndErrorLayout.showProgress();
        ApiClient.fetchTagGroups(this, new ApiClient.ApiCallback<List<TagGroup>>() {

            @Override
            public void onSuccess(final List<TagGroup> group) {
                // Cleared outside runSafely, so a later refresh can start whatever runSafely does
                // with the block.
                loading = false;

                runSafely(() -> {
                    listContainer.setVisibility(View.VISIBLE);
                    loadAndErrorLayout.hideProgress();
                    loadAndErrorLayout.hideError();
                    setupTabs(group);
                });
            }

            @Override
            public void onNoNetwork() {
                loading = false;
                runSafely(() -> {
                    listContainer.setVisibility(View.INVISIBLE);
                    loadAndErrorLayout.hideProgress();
                    // The retry listener calls refresh again, which resets the progress and error
                    // state before reloading.
                    loadAndErrorLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh();
                        }
                    });
                });
            }

            @Override
            public void onError(final  int httpCode, final  int backendMessageIndex, final int backendErrorIndex, final String backendMessage, final String backendMessageFa) {
                loading = false;
                // This callback checks isActivityAlive directly and passes this activity both as
                // the context and as the Controller for the error layout.
                if (isActivityAlive()) {

                    loadAndErrorLayout.hideProgress();
                    loadAndErrorLayout.showResponseError(InitialTagSubscriptionActivity.this, httpCode, backendMessageIndex, backendErrorIndex, backendMessage, backendMessageFa, InitialTagSubscriptionActivity.this);
                    listContainer.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onFailure(final int networkErrorStatus, final String networkErrorMessage) {
                loading = false;
                runSafely(() -> {
                    listContainer.setVisibility(View.INVISIBLE);
                    loadAndErrorLayout.hideProgress();
                    loadAndErrorLayout.showError(PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh();
                        }
                    });
                });
            }
        });
    }

    /**
     * Turns the loaded groups into the pager adapter, tabs and selection callbacks; runs on each
     * successful refresh.
     */
    private void setupTabs(List<TagGroup> groups) {

        List<List<TagItem>> listOfTagLists = new ArrayList<>();
        final List<String> titles = new ArrayList<>();

        // Titles and tag lists share the same index for each group, which the tab title lookup in
        // the mediator depends on.
        for (TagGroup group: groups) {
            titles.add(group.getGroupName());
            listOfTagLists.add(group.getTags());

        }

        ListPagerAdapter adapter =
                new ListPagerAdapter(InitialTagSubscriptionActivity.this, new ListPagerAdapter.ItemActionListener() {
                    @Override
                    public boolean isSelectable(TagItem tag) {
                        // A null limit means unlimited. With a limit of 3 and two tags selected, 2
                        // < 3, so the tag is added and, at size 3, TagSubscriptionEvent(true) is
                        // posted. With three already selected, nothing changes and false is
                        // returned.
                        Integer maxNumberOfAllowedSubscriptions = getMaxSubscriptions();


                        AppLogger.logWarning("onTagChecked " + tag.getName());
                        AppLogger.logWarning("maxNumberOfAllowedSubscriptions " +maxNumberOfAllowedSubscriptions);

                        // check whether we are able to select some more
                        boolean isSelectable = maxNumberOfAllowedSubscriptions == null || selectedTags.size() < maxNumberOfAllowedSubscriptions;

                        // if selectable, we really don't add it here if it is already in, since we keep
                        // updating this list as the user selects new tags, we disallow for double entry in that list
                        if (isSelectable) {

                            //checking if the tag is already selected, we do not add it again
                            boolean isSelected = false;
                            for (TagItem aSelectedTag : selectedTags) {
                                if (aSelectedTag.getId() == tag.getId()) {

                                    isSelected = true;
                                    break;
                                }
                            }

                            // A tag whose id is already in the list reports true without being
                            // added again, so the list, summary and events are not repeated.
                            if (isSelected)
                                return true;

                            selectedTags.add(tag);

                            // Update the summary text
                            updateSummary();

                            // Tell listeners whether the maximum number of subscriptions has been reached
                            if (maxNumberOfAllowedSubscriptions != null && selectedTags.size() == maxNumberOfAllowedSubscriptions)
                                EventBus.getDefault().post(new TagSubscriptionEvent(true));
                            else EventBus.getDefault().post(new TagSubscriptionEvent(false));

                            // Right after an add the size is at least 1, so this branch always
                            // enables subscribing here.
                            if (selectedTags.size() > 0) {
                                enableSubscribe();
                            } else disableSubscribe();

                        }

                        // False tells the adapter the selection was refused because the limit is
                        // reached.
                        return isSelectable;
                    }

                    @Override
                    public boolean isRemovable(TagItem tag) {
                        // Removing the tag from selectedTags list if it is present in the list
                        TagItem tagItemToDelete = null;
                        // With an empty list or a null tag nothing changes and the summary and
                        // button are left as they are.
                        if (selectedTags != null && selectedTags.size() > 0 && tag != null) {
                            // The loop does not break, so the last entry with a matching id is the
                            // one removed; isSelectable keeps ids unique, so there is at most one.
                            for (TagItem aSelectedTag : selectedTags) {
                                if (aSelectedTag.getId() == tag.getId()) {
                                    tagItemToDelete = aSelectedTag;
                                }
                            }

                            // The not-at-limit event is posted only when an entry was actually
                            // removed.
                            if (tagItemToDelete != null) {
                                selectedTags.remove(tagItemToDelete);
                                // Post a TagSubscriptionEvent
                                EventBus.getDefault().post(new TagSubscriptionEvent(false));
                            }

                            updateSummary();

                            if (selectedTags.size() > 0) {
                                enableSubscribe();
                            } else disableSubscribe();

                        }
                        // Removal is never refused, even when the tag was not in the list.
                        return true;
                    }
                }, listOfTagLists);

        viewPager.setAdapter(adapter);
        // Keeps every page alive: 4 groups give a limit of 4, and an empty group list still gives
        // 1, the smallest value ViewPager2 accepts.
        viewPager.setOffscreenPageLimit(Math.max(1, listOfTagLists.size()));

        // The true argument makes the mediator rebuild the tabs when the adapter's data changes.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, true,
                (tab, position) -> tab.setText(titles.get(position)));

        tabLayoutMediator.attach();

        // Applied after attach so the typeface reaches the tabs the mediator has just created.
        TypefaceUtils.applyTypeface(tabLayout, TypefaceUtils.getDefaultTypeface(this));
    }


    /**
     * The limit is the getMinTime value of the session model, or null when the model or that value
     * is missing.
     */
    private Integer getMaxSubscriptions() {

        if (subscriptionConfig != null && subscriptionConfig.getMinTime() != null)
            return subscriptionConfig.getMinTime();
        else return null;
    }

    @SuppressLint("SetTextI18n")
    private void updateSummary() {

        Integer maxNumberOfAllowedSubscriptions = getMaxSubscriptions();

        // With no selection and no limit, only summary_1 is shown. With a limit of 5 and two
        // selected, the text reads summary_1 summary_3 2 summary_2 5 summary_6 with localized
        // digits. With no limit, the selected count stands alone.
        if (selectedTags == null || selectedTags.size() == 0) {
            if (maxNumberOfAllowedSubscriptions == null) {
                summaryText.setText(getString(R.string.summary_1));
            } else {
                summaryText.setText(getString(R.string.summary_1) + " " +
                        getString(R.string.summary_3) + " " +
                        getString(R.string.summary_4) + " " +
                        NumberFormatter.localizeDigits(String.valueOf(maxNumberOfAllowedSubscriptions)) + " " +
                        getString(R.string.summary_6));
            }

        } else {
            if (maxNumberOfAllowedSubscriptions != null) {
                summaryText.setText(getString(R.string.summary_1) + " " +
                        getString(R.string.summary_3) + " " +
                        NumberFormatter.localizeDigits(String.valueOf(selectedTags.size())) + " " +
                        getString(R.string.summary_2) + " " +
                        NumberFormatter.localizeDigits(String.valueOf(maxNumberOfAllowedSubscriptions)) + " " +
                        getString(R.string.summary_6));
            }
            else {
                summaryText.setText(getString(R.string.summary_1) + " " +
                        getString(R.string.summary_3) + " " +
                        NumberFormatter.localizeDigits(String.valueOf(selectedTags.size()))
                        + " " + getString(R.string.summary_6));
            }
        }

        summaryText.requestLayout();
        // The listener is replaced on every summary update; each copy behaves the same.
        subscribeButton.setOnClickListener(v -> {
            // Submits only when the button is enabled; otherwise it explains the selection
            // requirement in a message dialog.
            if (subscribeButton.isEnabled()) {

                submitSubscriptions();

            } else {
                MessageDialog.showSimpleMessage(InitialTagSubscriptionActivity.this,
                        getString(R.string.message_tag_subscription_title),
                        getString(R.string.message_tag_subscription_error));
            }

        });
    }

    /**
     * Keeps the save menu item and the button in step; relies on optionsMenu having been stored by
     * onCreateOptionsMenu.
     */
    private void disableSubscribe() {
        optionsMenu.findItem(R.id.menuItemSave).setVisible(false);
        subscribeButton.setEnabled(false);
    }

    private void enableSubscribe() {
        optionsMenu.findItem(R.id.menuItemSave).setVisible(true);
        subscribeButton.setEnabled(true);

    }

    /**
     * Shows a loading dialog, sends every selected tag in one batch call, and leaves the screen
     * only on success.
     */
    private void submitSubscriptions() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        List<SubscribeTagRequest> requests = new ArrayList<>();

        // One request per selected tag, in selection order, each built with the subscribe flag set
        // to true.
        for (TagItem tagItem: selectedTags) {

            requests.add(new SubscribeTagRequest(tagItem.getId(), tagItem.getType(), true));

        }

        ApiClient.batchSubscribeTags(this, requests, new ApiClient.ApiCallback<List<TagSubscription>>() {

            @Override
            public void onSuccess(List<TagSubscription> result) {
                runSafely(() -> {
                    // The dialog is dismissed before navigating, so it is not left attached to the
                    // activity being finished.
                    loadingDialog.dismissSafely();
                    // go on to the Home Activity
                    openHome();
                });
            }

            @Override
            public void onNoNetwork() {
                runSafely(() -> {
                    loadingDialog.dismissSafely();
                    // On failure the dialog closes and the user stays here with the selection
                    // intact, so they can submit again.
                    MessageDialog.showSimple(InitialTagSubscriptionActivity.this);
                });
            }

            @Override
            public void onError(final int httpCode, final int backendMessageIndex, final int backendErrorIndex, final String backendMessage, final String backendMessageFa) {

                runSafely(() -> {
                    loadingDialog.dismissSafely();
                    MessageDialog.showServerError(InitialTagSubscriptionActivity.this,
                            httpCode, backendMessageIndex, backendErrorIndex, backendMessage, backendMessageFa, InitialTagSubscriptionActivity.this);
                });

            }

            @Override
            public void onFailure(int networkErrorStatus, String networkErrorMessage) {
                runSafely(() -> {
                    loadingDialog.dismissSafely();
                    MessageDialog.showInfoSimple(InitialTagSubscriptionActivity.this);
                });
            }
        });
    }


    /**
     * Builds the HomeActivity intent that carries over the push extras of the intent that launched
     * this screen.
     */
    private void openHome() {

        Intent intent = new Intent(InitialTagSubscriptionActivity.this, HomeActivity.class);
        // Carry the launching intent's extras over to the Home activity
        NotificationIntentHelper.copyPushExtras(getIntent(), intent);

        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from home does not return to
        // the tag selection.
        this.finish();

    }

}
