/*
 * Hosts the shop product list. onCreate sets up a toolbar with a custom title and an up arrow. It
 * adds a ShopProductsFragment to shop_fragment_container only on first creation. After a
 * configuration change the fragment manager restores the fragment, so the activity only looks it
 * up and sets its menu visibility again.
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
import com.torrador.newsapp.fragments.ShopProductsFragment;

public class ShopActivity extends BaseActivity {

    /**
     * Adds a new products fragment to shop_fragment_container. It is called from onCreate when there is no saved state.
     */
    private void showShopFragment( ){
        ShopProductsFragment fragment = ShopProductsFragment.newInstance( );

        FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.shop_fragment_container, fragment );
        // Marks the fragment's menu as visible so that its options items can appear.
        fragment.setMenuVisibility(true);
        transaction.commit( );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        Toolbar toolbar = (Toolbar) findViewById(R.id.settingsToolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        tvTitle.setText(getString(R.string.title_shop));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar( ).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar( ).setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes( ));
        }
        // Adding the fragment only when there is no saved state avoids placing a second fragment
        // on top of the one the fragment manager restores.
        if (savedInstanceState == null) {
            showShopFragment( );
        } else {
            getSupportFragmentManager().findFragmentById(R.id.shop_fragment_container).setMenuVisibility(true);
        }
    }

    @Override
    protected void onDestroy( ) {
        super.onDestroy( );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow in the toolbar arrives as android.R.id.home and is treated as a back press.
        if ( id == android.R.id.home ){
            onBackPressed( );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu of its own.
        return true;
    }
}
