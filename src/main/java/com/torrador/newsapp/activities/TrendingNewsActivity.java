/*
 * Shows the trending news screen: a toolbar with a custom title and an up arrow, with a
 * TrendingNewsFragment placed in the fragment container.
 */
package com.torrador.newsapp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.fragments.TrendingNewsFragment;

public class TrendingNewsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trending_news_activity);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.page_top_news));
        title.setTextColor(Color.WHITE);
        title.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        // Blanking the toolbar's own title before setSupportActionBar leaves the custom title view
        // as the only visible heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }
        // Only a fresh start adds the fragment; adding it again on recreation would put a second
        // copy into id_fragment next to the restored one.
        if (savedInstanceState == null) {
            showNewsFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // Holds no resources of its own, so it only calls the base class.
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    /**
     * Adds the fragment into id_fragment on the first creation; a recreated activity gets it back
     * from the fragment manager. commit() is asynchronous, so the fragment attaches after onCreate
     * returns.
     */
    private void showNewsFragment() {
        TrendingNewsFragment fragment = TrendingNewsFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.id_fragment, fragment);
        fragmentTransaction.commit();
    }
}
