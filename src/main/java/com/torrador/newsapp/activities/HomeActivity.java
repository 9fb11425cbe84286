/*
 * Hosts the app's main screen: a five-page pager driven only by a bottom navigation bar, a
 * right-side navigation drawer whose header reflects the signed-in user, and routing for launch
 * intents that carry notification or open-page extras. onCreate builds the toolbar, pager and
 * bottom bar, then setupViews wires the drawer, and then the launch intent is checked; onNewIntent
 * repeats that check for later intents. User changes arrive as sticky EventBus events while the
 * activity is resumed and are applied through updateNavigationHeader. The back key closes the
 * drawer first and may show a rate-app dialog before leaving.
 */
package com.torrador.newsapp.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.torrador.newsapp.R;
import com.torrador.newsapp.adapters.gallery.TabsPagerAdapter;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.StoreUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.enums.UserRole;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.customviews.DrawerNavigationController;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.utils.notification.NotificationType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps a visit counter in AppPreferences that is raised once per onCreate and later gates the
 * rate-app prompt.
 */
public class HomeActivity extends BaseActivity {


    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private BottomNavigationView bottomNavigationView;
    /**
     * Created in setupViews and used by updateNavigationHeader, so the header can only be updated
     * after setupViews has run.
     */
    private DrawerNavigationController drawerController;

    /**
     * Must run after bottomNavigationView is assigned in onCreate, because the drawer controller
     * is handed that view, and it must assign navigationView and drawerController before the first
     * updateNavigationHeader call at its end.
     */
    private void setupViews(){

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        drawerController = new DrawerNavigationController(this, drawerLayout, bottomNavigationView);
        navigationView.setNavigationItemSelectedListener(drawerController);
        updateNavigationHeader(UserSession.getInstance(this).getUserModel());
    }

    public DrawerLayout getDrawerLayout(){
        return drawerLayout;
    }


    @SuppressLint("RtlHardcoded")
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, which sits on the right edge. Otherwise the rate-app
        // dialog appears only when the store app is installed, the visit count is above 5 (the
        // sixth onCreate onward, since the count is raised there) and the user has not chosen exit
        // before.
        AppLogger.logWarning("Current Focus: " + this.getCurrentFocus());
        // close navigation drawer
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            // if should show rate app Dialog
            if (StoreUtils.isBazaarInstalled(this) && AppPreferences.getInstance().getNumberOfTimesVisitedApp(this) > 5 && !AppPreferences.getInstance().isDoNotShowRateAppDialog(this)) {

                // The dialog is not cancelable, so back or an outside tap cannot dismiss it and
                // one of the three buttons must be used.
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setTitleText(getString(R.string.title_rate_app));
                String format = getString(R.string.rate_app_message,getString(R.string.bazaar_title));
                messageDialog.setMessage(format);
                messageDialog.setCancelable(false);

                messageDialog.setThirdButton(getString(R.string.cancel_button),
                        new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // Cancel leaves the activity without setting the do-not-show flag,
                                // so the dialog can appear again on a later back press.
                                HomeActivity.super.onBackPressed();
                            }
                });

                messageDialog.setFirstButton(getString(R.string.ok_button),
                        new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // The OK button opens the app's page in the store but neither
                                // leaves the activity nor sets the flag, so the next back press
                                // shows the dialog again.
                                Intent intent = new Intent(Intent.ACTION_EDIT);
                                intent.setData(Uri.parse("bazaar://details?id=" + getPackageName()));
                                intent.setPackage("com.farsitel.bazaar");
                                startActivity(intent);
                            }
                });

                messageDialog.setSecondButton(getString(R.string.exit_button),
                        new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // Exit is the only button that sets the flag; it is stored before
                                // the activity finishes.
                                AppPreferences.getInstance().setDoNotShowRateAppDialog(HomeActivity.this, true);
                                dialog.dismiss();
                                HomeActivity.super.onBackPressed();
                            }
                });


                messageDialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the bottom bar must exist before setupViews, and setupViews must run
        // before checkIntentAction, because a notification may open another activity on top of
        // this one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        restoreState(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        final TextView titleView = toolbar.findViewById(R.id.txtTitle);
        titleView.setText(getString(R.string.title_secondary));
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.vd_hamburger);
        }

        ViewPager2 pager = (ViewPager2) findViewById(R.id.pager);
        // Swiping is disabled, so pages change only through PagerNavigationListener.
        pager.setUserInputEnabled(false);
        final TabsPagerAdapter adapter = new TabsPagerAdapter(this);
        pager.setAdapter(adapter);
        // Setting the offscreen limit to the item count keeps every page alive after its first
        // creation rather than rebuilding it when the user switches tabs.
        pager.setOffscreenPageLimit(adapter.getItemCount());

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new PagerNavigationListener(pager, titleView));

        TypefaceUtils.applyTypeface(bottomNavigationView, TypefaceUtils.getDefaultTypeface(this));

        // Posted so it runs after the current setup finishes, replacing the title_secondary text
        // with the first bottom item's title, which matches page 0.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(bottomNavigationView.getMenu().getItem(0).getTitle());
            }
        });
        setupViews();
        // Raised on each onCreate, including recreation after a configuration change, not only on
        // a fresh launch.
        AppPreferences.getInstance().setNumberOfTimesVisitedApp(this, AppPreferences.getInstance().getNumberOfTimesVisitedApp(this) + 1);
        // The launch intent is processed here, and later intents in onNewIntent; checkIntentAction
        // removes the keys it reads, so the same intent is not acted on twice.
        checkIntentAction(getIntent());
    }

    private void restoreState(Bundle bundle){


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home_main, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.logWarning("HomeActivity On new Intent");
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer one.
        setIntent(intent);
        checkIntentAction(intent);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.action_search:{
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                return true;
            }
            case android.R.id.home:{
                // The home button shows the hamburger icon set in onCreate and opens the drawer
                // from the right edge, the same side onBackPressed closes.
                getDrawerLayout().openDrawer(Gravity.RIGHT);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration spans onResume to onPause only, so user events are received only while the
        // activity is in the foreground.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Because the subscriber is sticky, registering here delivers the latest user event
            // posted while the activity was paused.
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    /**
     * Runs on the main thread because it touches views. Removing the sticky event after use stops
     * the same event from being delivered again on the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserInfoUpdated(UserSession.UserEvent event){
        if (event != null) {
            updateNavigationHeader(event.getUser());
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Maps a notification type to the activity it opens, filling extras from the payload. An
     * unknown type (fromValue returns null) or missing required ids leaves the intent null, and
     * nothing starts. The profile, shop and premium types ignore the ids completely.
     */
    private void handleNotification(int notificationType, String id, String idType, String title, String id2, String id2Type,
                                    String title2, String alertTitle, String alertMessage, String alertSoundUrl) {

        AppLogger.logWarning("HomeActivity handleNotification: " + notificationType + ", " + id + ", " + title);

        NotificationType type = NotificationType.fromValue(notificationType);
        Intent notificationIntent = null;
        if (type != null) {
            switch (type) {
                case TYPE_ALERT_ALARM:{
                    // Both ids are needed here because each is parsed as an int below.
                    if (id == null || idType == null) {
                        break;
                    }
                    notificationIntent = new Intent(this, AlertAlarmActivity.class);
                    notificationIntent.putExtra(AlertAlarmActivity.EXTRA_TITLE, alertTitle);
                    notificationIntent.putExtra(AlertAlarmActivity.EXTRA_MESSAGE, alertMessage);
                    if (!StringUtils.isNullOrEmpty(alertSoundUrl)){
                        notificationIntent.putExtra(AlertAlarmActivity.EXTRA_SOUND_URL, alertSoundUrl);
                    }
                    // For alarms, id and idType are read as ints, so both must be numeric.
                    notificationIntent.putExtra(AlertAlarmActivity.EXTRA_TAG_ID, Integer.parseInt(id));
                    notificationIntent.putExtra(AlertAlarmActivity.EXTRA_TAG_TYPE, Integer.parseInt(idType));
                    if (title != null) {
                        notificationIntent.putExtra(AlertAlarmActivity.EXTRA_TAG_TITLE, title);
                    }
                    break;
                }
                case TYPE_CALENDAR_ITEM: {

                    if (id != null) {
                        notificationIntent = new Intent(this, IPOCalendarItemActivity.class);
                        // The calendar item, tag and product ids are parsed as ints, while the
                        // news and source ids are passed on as strings.
                        notificationIntent.putExtra("ITEM_ID", Integer.parseInt(id));
                        if (title!= null) {
                            notificationIntent.putExtra("ITEM_TITLE", title);
                        }
                    }
                    break;
                }
                case TYPE_USER_PROFILE: {
                    notificationIntent = new Intent(this, UserProfileActivity.class);
                    break;
                }
                case TYPE_NEWS_DETAILS: {

                    if (id != null) {
                        notificationIntent = new Intent(this, NewsDetailsActivity.class);
                        notificationIntent.putExtra("NEWS_HASH_ID", id);
                        if (title!= null) {
                            notificationIntent.putExtra("NEWS_TITLE", title);
                        }
                    }
                    break;
                }
                case TYPE_TAG_NEWS: {

                    if (id != null && idType != null) {
                        notificationIntent = new Intent(this, TagDetailsActivity.class);
                        notificationIntent.putExtra("TAG_ID", Integer.parseInt(id));
                        notificationIntent.putExtra("TAG_TYPE", Integer.parseInt(idType));
                        if (title!= null) {
                            notificationIntent.putExtra("TAG_TITLE", title);
                        }
                    }
                    break;
                }
                case TYPE_NEWS_SOURCE_NEWS: {

                    if (id != null) {
                        notificationIntent = new Intent(this, SourceDetailsActivity.class);
                        notificationIntent.putExtra("SOURCE_HASH_ID", id);
                        if (title != null) {
                            notificationIntent.putExtra("SOURCE_TITLE", title);
                        }
                    }
                    break;
                }
                case TYPE_SHOP: {
                    notificationIntent = new Intent(this, ShopActivity.class);
                    break;
                }
                case TYPE_PREMIUM_SERVICES: {
                    notificationIntent = new Intent(this, PremiumServicesActivity.class);
                    break;
                }
                case TYPE_PRODUCT_DETAILS:{

                    if (id != null) {
                        notificationIntent = new Intent(this, ShopProductActivity.class);
                        notificationIntent.putExtra("PRODUCT_ID",
                                Integer.parseInt(id));
                        if (title != null) {
                            notificationIntent.putExtra("PRODUCT_TITLE",
                                    title);
                        }
                    }
                    break;
                }
            }
        }

        // Starting the target activity leaves this screen beneath it in the back stack.
        if (notificationIntent != null){
            AppLogger.logWarning("HomeActivity handleNotification has intent ");
            startActivity(notificationIntent);
        }
    }

    /**
     * Reads short extra keys: "at" picks the action, "notify" or "open", compared
     * case-insensitively. Each key is removed once read, so a later call on the same stored intent
     * finds nothing to do.
     */
    private void checkIntentAction(Intent intent){
        AppLogger.logWarning("HomeActivity check Intent Action");
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                AppLogger.logWarning("Extas " + key + ": " + intent.getExtras().get(key));
            }
        }
        if (intent.hasExtra("at")) {
            AppLogger.logWarning("HomeActivity check Intent Action 1");
            String actionType = intent.getStringExtra("at");
            AppLogger.logWarning("HomeActivity check Intent Action action type " + actionType);
            intent.removeExtra("at");

            if ("notify".equalsIgnoreCase(actionType)){
                AppLogger.logWarning("HomeActivity check Intent Action notify");
                // A value of -1 means the key is absent, and nothing is routed.
                int notificationType = intent.getIntExtra("nt", -1);
                AppLogger.logWarning("HomeActivity check Intent Action notificationType " + notificationType);
                intent.removeExtra("nt");
                if (notificationType != -1) {
                    AppLogger.logWarning("HomeActivity has notif type");
                    String id = intent.getStringExtra("rii");
                    String idType = intent.getStringExtra("rit");
                    String title = intent.getStringExtra("rin");
                    String id2 = intent.getStringExtra("ri2i");
                    String id2Type = intent.getStringExtra("ri2t");
                    String title2 = intent.getStringExtra("ri2n");
                    String alertTitle = intent.getStringExtra("t");
                    String alertMessage = intent.getStringExtra("m");
                    String alertSoundUrl = intent.getStringExtra("asu");
                    intent.removeExtra("rii");
                    intent.removeExtra("rit");
                    intent.removeExtra("rin");
                    intent.removeExtra("ri2i");
                    intent.removeExtra("ri2t");
                    intent.removeExtra("ri2n");
                    intent.removeExtra("t");
                    intent.removeExtra("m");
                    // All payload keys are removed before routing, including those the chosen type
                    // does not use.
                    intent.removeExtra("asu");

                    handleNotification(notificationType, id, idType, title, id2, id2Type, title2,
                            alertTitle, alertMessage, alertSoundUrl);
                }

            } else if ("open".equalsIgnoreCase(actionType)){
                // Open Page
                AppLogger.logWarning("HomeActivity check Intent Action open page");
                String pageType = intent.getStringExtra("pt");
                intent.removeExtra("pt");

                // For example, at "open" with pt "Profile" opens the profile screen, since the
                // comparison ignores case; any other page type does nothing.
                if ("profile".equalsIgnoreCase(pageType)){
                    Intent profile = new Intent(this, UserProfileActivity.class);
                    startActivity(profile);
                }
            }
        }
    }

    /**
     * Refreshes the drawer header, the first menu item title and the controller's user. A null
     * user is treated like a guest, except that the status line is empty rather than the guest's
     * email.
     */
    private void updateNavigationHeader(NewsDetail user){
        View headerView = navigationView.getHeaderView(0);
        TextView txt_cust_name = headerView.findViewById(R.id.txt_cust_name);
        TextView txt_cust_status = headerView.findViewById(R.id.txt_cust_status);
        ImageView img_user_image = headerView.findViewById(R.id.img_user_image);
        View infoLayout = headerView.findViewById(R.id.layout_info);
        if (user != null && user.getUserType() != UserRole.GUEST.getValue()) {
            infoLayout.setVisibility(View.VISIBLE);
            // If either name is null, the name view keeps whatever text it had before.
            if (user.getFirstName() != null && user.getLastName() != null) {
                txt_cust_name.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
            }
            txt_cust_status.setText(user.getEmail());
            // Stays null when the session is missing, its color is hidden, the hex is null, or
            // parsing throws; a null color selects the default avatar.
            Integer color = null;
            AppLogger.logWarning("COLOR HEX " + (user.getLastSession() != null ? user.getLastSession().getHexColor() : "NONE"));
            if (user.getLastSession() != null && !user.getLastSession().isColorHidden() && user.getLastSession().getHexColor() != null) {
                try {
                    color = ColorUtils.parseColor(user.getLastSession().getHexColor());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (color == null) {
                img_user_image.setImageResource(R.drawable.vd_nav_default_avatar);
            } else {
                // A parsed color tints the profile drawable, so the avatar shows the session's
                // color.
                img_user_image.setImageDrawable(DrawableUtils.tintDrawableWithColor(this, R.drawable.vd_profile_lp, color));
            }

        } else {
            txt_cust_name.setText(getString(R.string.drawer_enter));
            txt_cust_status.setText(user == null ? "" : user.getEmail());
            img_user_image.setImageResource(R.drawable.vd_nav_default_avatar);
            infoLayout.setVisibility(View.VISIBLE);
        }



        // The same listener serves the status line and the avatar, and both open the premium
        // services screen for guests and members alike.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, PremiumServicesActivity.class);
                startActivity(intent);
            }
        };

        txt_cust_status.setOnClickListener(clickListener);
        img_user_image.setOnClickListener(clickListener);
        if (user != null && user.getUserType() != UserRole.GUEST.getValue()) {
            // The first drawer item is relabelled by role: manage alerts for members, premium
            // services for guests and null users.
            navigationView.getMenu().getItem(0).setTitle(getString(R.string.manage_alerts_title));
        } else {
            navigationView.getMenu().getItem(0).setTitle(getString(R.string.premium_services_title));
        }
        // The controller gets the same user, which may be null, so its item handling can follow
        // the current role.
        drawerController.setUser(user);

        // Applied again after each update, so relabelled items also get the default typeface.
        TypefaceUtils.applyTypeface(navigationView, TypefaceUtils.getDefaultTypeface(this));
    }

    /**
     * Links bottom bar items to pager pages and mirrors the chosen item's title in the toolbar.
     */
    private class PagerNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

        private final ViewPager2 pager;
        private final TextView titleView;

        public PagerNavigationListener(ViewPager2 pager, TextView titleView) {
            this.titleView = titleView;
            this.pager = pager;
        }


        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The title is set before the id is checked, so even an unmatched item changes the
            // title.
            titleView.setText(item.getTitle());
            switch (item.getItemId()) {
                case R.id.navigation_news:
                    pager.setCurrentItem(0);
                    return true;
                case R.id.navigation_shop:
                    pager.setCurrentItem(1);
                    return true;
                case R.id.navigation_calendar:
                    pager.setCurrentItem(2);
                    return true;
                case R.id.navigation_financial:
                    pager.setCurrentItem(3);
                    return true;
                case R.id.navigation_investment:
                    pager.setCurrentItem(4);
                    return true;

            }
            // Returning false tells the bottom bar not to mark an unmatched item as selected.
            return false;
        }
    }
}
