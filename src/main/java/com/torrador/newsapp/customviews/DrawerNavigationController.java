package com.torrador.newsapp.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.ContactUsActivity;
import com.torrador.newsapp.activities.IPOCalendarActivity;
import com.torrador.newsapp.activities.ManageAlertsActivity;
import com.torrador.newsapp.activities.ManageNewsSourcesActivity;
import com.torrador.newsapp.activities.MyFavouriteNewsActivity;
import com.torrador.newsapp.activities.PremiumServicesActivity;
import com.torrador.newsapp.activities.SettingsActivity;
import com.torrador.newsapp.activities.SourcesActivity;
import com.torrador.newsapp.activities.TagsListActivity;
import com.torrador.newsapp.activities.UserProfileActivity;
import com.torrador.newsapp.common.ChatSupportLauncher;
import com.torrador.newsapp.enums.UserRole;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

/**
 * Runs the items of HomeActivity's right-side drawer (menu_home_drawer): each item opens its
 * screen, then the drawer closes. The first item follows the sign-in state that HomeActivity
 * shows in its title: alerts for a signed-in user, premium services for a guest or no user.
 */
public class DrawerNavigationController implements NavigationView.OnNavigationItemSelectedListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private NewsDetail user;

    /**
     * No drawer item switches the bottom navigation's tabs, so the bottom navigation is not kept.
     */
    public DrawerNavigationController(Activity activity, DrawerLayout drawerLayout, BottomNavigationView bottomNavigationView) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    /**
     * The user the first item is chosen for; null when nobody is signed in.
     */
    public void setUser(NewsDetail user) {
        this.user = user;
    }

    private boolean isSignedIn() {
        return user != null && user.getUserType() != UserRole.GUEST.getValue();
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Class<?> target = null;
        if (id == R.id.nav_alerts_or_premium) {
            target = isSignedIn() ? ManageAlertsActivity.class : PremiumServicesActivity.class;
        } else if (id == R.id.nav_profile) {
            target = UserProfileActivity.class;
        } else if (id == R.id.nav_favourite_news) {
            target = MyFavouriteNewsActivity.class;
        } else if (id == R.id.nav_manage_sources) {
            target = ManageNewsSourcesActivity.class;
        } else if (id == R.id.nav_ipo_calendar) {
            target = IPOCalendarActivity.class;
        } else if (id == R.id.nav_tags_list) {
            target = TagsListActivity.class;
        } else if (id == R.id.nav_sources) {
            target = SourcesActivity.class;
        } else if (id == R.id.nav_settings) {
            target = SettingsActivity.class;
        } else if (id == R.id.nav_contact_us) {
            target = ContactUsActivity.class;
        } else if (id == R.id.nav_chat_support) {
            ChatSupportLauncher.openChatSupport(activity);
        }

        if (target != null) {
            activity.startActivity(new Intent(activity, target));
        }
        drawerLayout.closeDrawer(Gravity.RIGHT);
        // The drawer's items are not checkable, so none stays selected.
        return false;
    }
}
