/*
 * Shows a fixed screen listing source categories: the toolbar gets a localized title and a back
 * arrow, four item labels get the default typeface, and a page visit is logged. The home button
 * goes back.
 */
package com.torrador.newsapp.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.font.TypefaceUtils;

public class SourcesActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sources);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvtoolbartitle2 = toolbar.findViewById(R.id.toolbar_title);
        tvtoolbartitle2.setText(getString(R.string.sources_title));
        tvtoolbartitle2.setTextColor(Color.WHITE);
        tvtoolbartitle2.setTypeface(TypefaceUtils.getSansTypeface(this.getApplicationContext()));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if(this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }


        // The same default typeface is applied to each of the four fixed labels from the layout.
        Typeface typeface= TypefaceUtils.getDefaultTypeface(this);
        ((TextView)findViewById(R.id.item_tab)).setTypeface(typeface);
        ((TextView)findViewById(R.id.item_industeriesList)).setTypeface(typeface);
        ((TextView)findViewById(R.id.item_edareIndustery)).setTypeface(typeface);
        ((TextView)findViewById(R.id.item_bazaarIndustery)).setTypeface(typeface);
        AppAnalytics.logPageVisit((Context) this, "SOURCES");
    }
    /**
     * The toolbar's home arrow acts as back; other items go to the base handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
