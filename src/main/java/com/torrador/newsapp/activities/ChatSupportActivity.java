/*
 * Support chat screen. It sets up the toolbar with a title and a back arrow, pushes the signed-in
 * user's identity and build details into the CrispSupport session, and records an analytics visit.
 * The refresh menu item asks for confirmation first. It then resets the chat session and calls
 * configureCrisp again, so the new session carries the same data as the old one.
 */
package com.torrador.newsapp.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torrador.crisp.CrispSupport;
import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.session.UserSession;

public class ChatSupportActivity extends BaseActivity {

    /**
     * Sets the current screen name and logs a page visit under the same "SUPPORT" key.
     */
    private void trackScreen() {
        AppAnalytics.setScreen(this, "SUPPORT");
        AppAnalytics.logPageVisit(this, "SUPPORT");
    }

    /**
     * User fields are sent only when the session has a user model, with the name built as first
     * and last name joined by a space. Installation source and build details are set in every
     * case, so a chat with no known user still carries them.
     */
    private void configureCrisp() {
        NewsDetail userModel = UserSession.getInstance(this).getUserModel();
        if(userModel != null) {
            CrispSupport.CrispUser.setName(userModel.getFirstName() + " " + userModel.getLastName());
            CrispSupport.CrispUser.setEmail(userModel.getEmail());
            CrispSupport.CrispUser.setPhone(userModel.getPhoneNumber());
            CrispSupport.CrispSession.setSessionData("userHashId", userModel.getUserHashId());
            CrispSupport.CrispSession.setSessionData("OS", "Android");
        }

        CrispSupport.CrispSession.setSessionData("installationSource", "GooglePlay");
        CrispSupport.CrispSession.setSessionData("versionName", "1.1.7");
        CrispSupport.CrispSession.setSessionData("versionCode", String.valueOf(18));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_chat_support);
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(getString(R.string.support));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));

        // The toolbar's own title is blanked so that only the custom toolbar_title TextView shows
        // text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Guarded because getSupportActionBar can return null.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        configureCrisp();
        trackScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat_support, menu);
        // Returning true makes the inflated menu visible.
        return true;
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
        if(id == R.id.action_refresh) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.restart_chat));
            dialog.setMessage(getString(R.string.restart_chat_message));
            dialog.setFirstButton(getString(R.string.yes), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    // The session is reset before configureCrisp, so the user and build data land
                    // in the fresh session rather than the discarded one.
                    CrispSupport.CrispSession.resetSession();
                    configureCrisp();
                }
            });
            dialog.setSecondButton(getString(R.string.no), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
