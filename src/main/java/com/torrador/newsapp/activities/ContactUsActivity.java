/*
 * Contact page. It styles the toolbar like the other screens and applies one default typeface to
 * five button labels. Three of the buttons open fixed external web addresses, and one label shows
 * the app version with localized digits. The chat support button is wired up only when
 * ChatSupportLauncher reports support and is hidden otherwise. Each creation logs a page visit.
 */
package com.torrador.newsapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.common.ChatSupportLauncher;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.font.TypefaceUtils;

public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(getString(R.string.contactUs));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        // A single typeface is fetched once and shared by all five button labels.
        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);

        TextView button = (TextView)findViewById(R.id.btn_telegram_channel);
        button.setTypeface(typeface);

        button = (TextView)findViewById(R.id.btn_telegram_admin);
        button.setTypeface(typeface);

        button = (TextView)findViewById(R.id.btn_telegram_bot);
        button.setTypeface(typeface);

        button = (TextView)findViewById(R.id.btn_contact_version);
        button.setTypeface(typeface);

        button = (TextView)findViewById(R.id.btn_chat_support);
        button.setTypeface(typeface);

        findViewById(R.id.btn_telegram_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an https URI lets the system choose an app that can open the
                // address; the other two buttons follow the same pattern with different addresses.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/exampleNewsChannel"));
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_telegram_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/exampleNewsAdmin"));
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_telegram_bot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/exampleNewsBot"));
                startActivity(intent);
            }
        });


        ((TextView)findViewById(R.id.btn_contact_version)).setText(getString(R.string.contactUsVersion, NumberFormatter.localizeDigits("1.1.7")));

        // When chat support is unsupported the button gets no click listener and is set to GONE,
        // so it also takes no layout space.
        if(ChatSupportLauncher.isChatSupportSupported()) {
            findViewById(R.id.btn_chat_support).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatSupportLauncher.openChatSupport(ContactUsActivity.this);
                }
            });
        }
        else {
            findViewById(R.id.btn_chat_support).setVisibility(View.GONE);
        }

        // Logged on every creation, including the recreations BaseActivity triggers after a theme
        // or font change.
        AppAnalytics.logPageVisit(this, "CONTACT_US");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if(id == android.R.id.home) {
            // The toolbar's home arrow behaves like the system back button.
            onBackPressed();
            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
