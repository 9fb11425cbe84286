/*
 * Builds the settings screen: each control is bound to a value read from and written to the
 * AppPreferences singleton, and one default typeface is applied to all labels and switches.
 * setupViews is called from onCreate after the layout is set. It first sets each control from the
 * stored value and only then attaches its listener, so the initial state is not written back. Font
 * size and theme changes are saved and then call recreate(), which runs onCreate and setupViews
 * again so the screen reads the new values. The other controls only save their value, and the
 * notification switches also show or hide the sound rows.
 */
package com.torrador.newsapp.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.enums.FontSize;
import com.torrador.newsapp.customviews.SpinnerEditText;
import com.torrador.newsapp.customviews.SpinnerItem;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    /**
     * Needs the activity_settings layout to be inflated already, because every view is looked up
     * by id and used without a null check.
     */
    private void setupViews( ) {

        TextView tvTitle = (TextView) findViewById(R.id.textLabelTheme);
        TextView tvTitle2 = (TextView) findViewById(R.id.textSummaryTheme);
        SwitchCompat swTheme = (SwitchCompat) findViewById(R.id.toggleDarkMode);

        TextView tvNotificationTitle = (TextView) findViewById(R.id.textLabelNotifications);
        TextView tvNotificationTitle2 = (TextView) findViewById(R.id.textSummaryNotifications);
        RadioButton rbPersianDate = (RadioButton) findViewById(R.id.radioButtonPersianDate);
        RadioButton rbGregorianDate = (RadioButton) findViewById(R.id.radioButtonGregorianDate);
        TextView tvNewsDate = (TextView) findViewById(R.id.textLabelNewsDate);
        TextView tvNewsDate2 = (TextView) findViewById(R.id.textSummaryNewsDate);
        SwitchCompat swNotifications = (SwitchCompat) findViewById(R.id.toggleNotifyUser);
        View viewSound1 = findViewById(R.id.rowSound1);
        View viewSound2 = findViewById(R.id.rowSound2);
        TextView tvNotificationSound = (TextView) findViewById(R.id.textIsSound);
        SwitchCompat swNotificationSound = (SwitchCompat) findViewById(R.id.toggleIsSound);
        TextView tvNotificationSoundSummary = (TextView) findViewById(R.id.textSummaryIsSound);
        SwitchCompat swSilent = (SwitchCompat) findViewById(R.id.toggleAutoSilent);
        TextView tvSilent = (TextView) findViewById(R.id.textAutoSilent);
        TextView tvAlert = (TextView) findViewById(R.id.textLabelAlert);
        SwitchCompat swAlert = (SwitchCompat) findViewById(R.id.toggleAlert);
        TextView tvAlertSummary = (TextView) findViewById(R.id.textSummaryAlert);
        TextView tvFontSize = (TextView) findViewById(R.id.textLabelFont);
        final SpinnerEditText sp_fontSize = (SpinnerEditText) findViewById(R.id.spinnerEditFont);

        // Five sizes are listed from largest to smallest, and the spinner receives them in this
        // order.
        List<FontSizeItem> items = new ArrayList<>();
        items.add(new FontSizeItem(this, FontSize.VERY_LARGE));
        items.add(new FontSizeItem(this, FontSize.LARGE));
        items.add(new FontSizeItem(this, FontSize.MEDIUM));
        items.add(new FontSizeItem(this, FontSize.SMALL));
        items.add(new FontSizeItem(this, FontSize.VERY_SMALL));
        sp_fontSize.setItems(items);
        int savedFontSize = AppPreferences.getInstance().getAppFontScale(this);
        // Selects the item whose numeric value equals the stored scale. If no item matches,
        // nothing is selected. If two items matched, the later one would win, because the loop
        // does not stop at the first match.
        for (FontSizeItem item : items) {
            if (item.fontSize.getValue() == savedFontSize)
                sp_fontSize.setSelectedItem(item);
        }

        // The listener is attached after the initial selection, so restoring the saved size above
        // does not save the size again or call recreate.
        sp_fontSize.setOnItemSelectedListener(new SpinnerEditText.OnItemSelectedListener<FontSizeItem>() {
            @Override
            public void onItemSelected(FontSizeItem item, int pos) {
                AppPreferences.getInstance().setAppFontScale(SettingsActivity.this, item.fontSize.getValue());
                // Rebuilds the activity so setupViews runs again and reads the new scale back from
                // preferences.
                recreate();
            }
        });

        // One typeface, taken from the application context, is shared by every label, switch and
        // radio button and by the spinner below.
        Typeface typeface = TypefaceUtils.getDefaultTypeface(getApplicationContext());
        tvTitle.setTypeface(typeface);
        tvTitle2.setTypeface(typeface);
        swTheme.setTypeface(typeface);
        // Clearing the switch's text and off-text leaves only the toggle itself, with no label.
        swTheme.setText("");
        swTheme.setTextOff("");

        tvNotificationTitle.setTypeface(typeface);
        tvNotificationTitle2.setTypeface(typeface);
        rbPersianDate.setTypeface(typeface);
        rbGregorianDate.setTypeface(typeface);
        tvNewsDate.setTypeface(typeface);
        tvNewsDate2.setTypeface(typeface);
        swNotifications.setTypeface(typeface);
        tvNotificationSound.setTypeface(typeface);
        swNotificationSound.setTypeface(typeface);
        tvNotificationSoundSummary.setTypeface(typeface);
        swSilent.setTypeface(typeface);
        tvSilent.setTypeface(typeface);
        tvAlert.setTypeface(typeface);
        swAlert.setTypeface(typeface);
        tvAlertSummary.setTypeface(typeface);
        tvFontSize.setTypeface(typeface);
        sp_fontSize.setTypeface(typeface);

        // 2 = dark theme, 1 = light theme
        int savedTheme = AppPreferences.getInstance().getAppTheme(this);
        AppLogger.logDebug("Settings theme " + savedTheme);
        // The switch is checked only for theme 2; any other stored value, including 1, leaves it
        // off. The listener is set after this so that the initial setChecked does not save the
        // theme and call recreate, which would rebuild the screen over and over.
        swTheme.setChecked(savedTheme == 2);
        swTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Maps the switch back to the stored codes: on gives 2 (dark) and off gives 1
                // (light).
                int newTheme = checked ? 2 : 1;
                AppLogger.logDebug("Cliked change  " + checked + ", new theme " + newTheme);
                AppPreferences.getInstance().setAppTheme(SettingsActivity.this, newTheme);
                recreate( );
            }
        });

        int newsDateType = AppPreferences.getInstance().getNewsDateDisplayType(this);
        // A stored value of 1 selects the Persian radio button; every other value, including 2,
        // falls back to Gregorian.
        if (newsDateType == 1) rbPersianDate.setChecked(true);
        else rbGregorianDate.setChecked(true);
        RadioGroup rgDate = (RadioGroup) findViewById(R.id.radioGroupDate);
        // The listener is added after the initial check so it does not rewrite the stored type.
        // Any checked button other than Persian saves 2.
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.radioButtonPersianDate) {
                    AppPreferences.getInstance().setNewsDateDisplayType(SettingsActivity.this, 1);
                } else {
                    AppPreferences.getInstance().setNewsDateDisplayType(SettingsActivity.this, 2);
                }
            }
        });

        boolean isNotificationAllowed = AppPreferences.getInstance().areNotificationsEnabled(this);
        swNotifications.setChecked(isNotificationAllowed);
        // Both sound rows start hidden when notifications are off.
        viewSound1.setVisibility(isNotificationAllowed ? View.VISIBLE : View.GONE);
        viewSound2.setVisibility(isNotificationAllowed ? View.VISIBLE : View.GONE);
        swNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.getInstance().setNotificationsEnabled(SettingsActivity.this, b);
                // Only the first sound row follows this switch; the second row is driven by the
                // sound switch below.
                viewSound1.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });

        boolean isSoundAllowed = AppPreferences.getInstance().isNotificationSoundEnabled(this);
        // This runs after the notification-based assignment above, so the second row's starting
        // visibility ends up following the sound setting alone.
        viewSound2.setVisibility(isSoundAllowed ? View.VISIBLE : View.GONE);
        swNotificationSound.setChecked(isSoundAllowed);
        swNotificationSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.getInstance().setNotificationSoundEnabled(SettingsActivity.this, b);
                viewSound2.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });

        // The auto-silent switch and the alert switch below only mirror and save their boolean;
        // they change no other views.
        swSilent.setChecked(AppPreferences.getInstance().isNotificationSoundAutoSilentEnabled(SettingsActivity.this));
        swSilent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.getInstance().setNotificationSoundAutoSilentEnabled(SettingsActivity.this, b);
            }
        });

        swAlert.setChecked(AppPreferences.getInstance().isAlertSoundEnabled(SettingsActivity.this));
        swAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.getInstance().setAlertSoundEnabled(SettingsActivity.this, b);
            }
        });

    }

    /**
     * Adapts a FontSize value to the spinner's SpinnerItem contract. The label comes from FontSize
     * using the stored context, and the value is the size's integer as a string. Because this is
     * an inner class, each item also holds a reference to the enclosing activity.
     */
    private class FontSizeItem implements SpinnerItem {

        final Context context;
        final FontSize fontSize;

        FontSizeItem(Context context, FontSize fontSize) {
            this.context = context;
            this.fontSize = fontSize;
        }

        @Override
        public String getLabel() {
            return fontSize.getLabel(context);
        }

        @Override
        public String getValue() {
            return String.valueOf(fontSize.getValue());
        }

        /**
         * There is no icon and no subtitle; callers receive null for both.
         */
        @Override
        public Integer getIconResId() {
            return null;
        }

        @Override
        public String getSubtitle() {
            return null;
        }

        @Override
        public Drawable[ ] getDrawables( ) {
            // Returns four null entries, one for each compound-drawable slot the spinner may read.
            return new Drawable[ ]{null, null, null, null};
        }
    }

    /**
     * Sets the layout and installs the toolbar with a custom title, then calls setupViews, which
     * depends on the layout being inflated first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.settingsToolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        tvTitle.setText(getString(R.string.settings_title));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));
        // Empties the toolbar's own title so that only the custom title view shows the screen
        // name.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Guarded because getSupportActionBar can return null. When the action bar is present, it
        // shows an up arrow with a custom icon.
        if (getSupportActionBar( ) != null) {
            getSupportActionBar( ).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar( ).setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes( ));
        }

        setupViews( );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow reports android.R.id.home and is handled as a back press; all
        // other ids go to the superclass.
        if (id == android.R.id.home) {
            onBackPressed( );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without inflating anything, so this activity adds no menu entries of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
