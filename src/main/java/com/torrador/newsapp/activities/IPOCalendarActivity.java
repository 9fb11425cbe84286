/*
 * Shows the calendar screen: a toolbar with a white sans-serif title and an up icon, above a
 * calendar fragment placed in the base container. The fragment is added only on a fresh start, and
 * pressing the toolbar's home button acts as back.
 */
package com.torrador.newsapp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.fragments.IpoCalendarFragment;

public class IPOCalendarActivity extends BaseActivity {

    private void showCalendarFragment() {
        IpoCalendarFragment settingsFragment = IpoCalendarFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.base_fragment_container, settingsFragment);
        // Makes the fragment's own options items visible in this activity's menu.
        settingsFragment.setMenuVisibility(true);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipo_calendar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView titleView = toolbar.findViewById(R.id.txtTitle);
        titleView.setText(getString(R.string.title_calendar));
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        // After a recreate the fragment manager restores the fragment itself.
        if (savedInstanceState == null) showCalendarFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the menu is shown but holds only the
        // fragment's items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:{
                // Home is handled as a back press, so it leaves the activity the same way the back
                // key does.
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
