/*
 * Builds the screen for creating an alert: it fetches the selectable tags and indicator
 * definitions from the server, lets the user pick a tag, a repeat mode, an alarm mode, an optional
 * name and any number of criterion rows, then validates everything and posts a create request.
 * Control runs from onCreate through initViews, which binds the views and hides the form, to
 * refresh, whose success callback hands the response to bindConfig to fill the spinners. Spinner
 * listeners record choices in the selected* fields, and each criterion row keeps its own choices
 * in view tags. submitAlert reads both, and submitCreateAlert locks the form while the request
 * runs, unlocking it again on failure. The loading flag keeps the config fetch from running twice
 * at once.
 */
package com.torrador.newsapp.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.TypefaceSpan;
import com.torrador.newsapp.common.DrawableFactory;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.enums.AlertMode;
import com.torrador.newsapp.enums.ComparisonOperator;
import com.torrador.newsapp.enums.RepeatMode;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout.ErrorType;
import com.torrador.newsapp.customviews.SpinnerEditText;
import com.torrador.newsapp.customviews.SpinnerEditText.OnItemSelectedListener;
import com.torrador.newsapp.customviews.SpinnerItem;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.net.ApiClient.ApiCallback;
import com.torrador.newsapp.market.dto.IndicatorInfo;
import com.torrador.newsapp.market.dto.TagSummary;
import com.torrador.newsapp.api.request.AlertCriterion;
import com.torrador.newsapp.api.response2.FeedResponse;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the Controller for the error displays: refresh and isLoading let them retry the config
 * fetch and check whether one is already running.
 */
public class CreateAlertActivity extends BaseActivity implements Controller {

    /**
     * Gradient header strip, hidden by bindConfig until a tag is chosen.
     */
    private View                                headerView;

    /**
     * The whole form. It is GONE until the config loads, and INVISIBLE after a load error so the
     * error layout shows in its place.
     */
    private View                                contentView;

    /**
     * Shows the progress indicator and the error/retry state while refresh is fetching the config.
     */
    private PishroidLoadAndErrorLayout          loadLayout;

    private TextView                            summaryText;

    private TextView                            hintText;

    private TextInputLayout                     tagLayout;

    private SpinnerEditText<TagItem>            tagSpinner;

    private TextInputLayout                     repeatLayout;

    private SpinnerEditText<RepeatItem>         repeatSpinner;

    private TextInputLayout                     alarmLayout;

    private SpinnerEditText<AlarmItem>          alarmSpinner;

    private TextInputLayout                     nameLayout;

    private EditText                            nameInput;

    private View                                separator;

    private Button                              addButton;

    /**
     * Hint shown while alertContainer has no criterion rows. addCriteriaRow hides it and the row
     * delete button shows it again.
     */
    private TextView                            repeatHint;

    private Button                              submitButton;

    /**
     * Hidden until submitCreateAlert runs; setSubmitting shows it and enableForm hides it.
     */
    private ProgressBar                         progressBar;

    /**
     * Holds one inflated criterion row per criterion. submitAlert, setSubmitting and enableForm
     * all walk its children by index.
     */
    private LinearLayout                        alertContainer;

    /**
     * Tag to preselect once the config arrives. It comes from the launch intent or from saved
     * state; null means no preselection.
     */
    private Integer                             selectedTagId  = null;

    /**
     * True from the start of a config fetch until any of its four callbacks runs, so refresh
     * ignores calls made while one is in flight.
     */
    private boolean                             loading        = false;

    /**
     * Set only by the tag spinner listener, including the programmatic call in bindConfig. It
     * stays null until a tag is chosen, and submitAlert rejects a null.
     */
    private TagItem                             selectedTag    = null;

    /**
     * Set only when the user picks a repeat mode; there is no default, so submit fails with an
     * error until one is picked.
     */
    private RepeatItem                          selectedRepeat = null;

    /**
     * Set only when the user picks an alarm mode; like selectedRepeat it has no default.
     */
    private AlarmItem                           selectedAlarm  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_alert);

        // The extra's -1 default turns into null, so both a missing extra and an explicit -1 mean
        // no tag is preselected.
        if (getIntent().hasExtra("SELECTED_TAG_ID")) {
            selectedTagId = getIntent().getIntExtra("SELECTED_TAG_ID", -1);
            if (selectedTagId == -1) {
                selectedTagId = null;
            }
        }

        // The title is drawn in a custom TextView inside the toolbar, so the toolbar's own title
        // is blanked below to avoid showing it twice.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.main_activity_title);
        title.setText(getString(R.string.create_alert));
        title.setTextColor(Color.WHITE);
        title.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));

        // Set a Toolbar to replace the ActionBar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up arrow is only configured when an action
        // bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        // Must run before refresh, because refresh calls loadLayout, which is only assigned here.
        initViews();

        // Starts the async config fetch; the form stays hidden until it succeeds.
        refresh();

        AppAnalytics.logPageVisit((Context) this, "CREATE_ALERT");
    }

    /**
     * The toolbar's up arrow acts like the back button. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * bindConfig reads selectedTagId only when the fetch response arrives, so a value restored
     * here takes effect if it is set before that response is bound.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("SELECTED_TAG_ID")) {
                selectedTagId = savedInstanceState.getInt("SELECTED_TAG_ID");
            }
        }

    }

    /**
     * Writes the key only when a tag id is known. On restore a missing key leaves selectedTagId at
     * null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (selectedTagId != null) {
            outState.putInt("SELECTED_TAG_ID", selectedTagId);
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Does nothing while a fetch is in flight, so repeated retry clicks cannot start overlapping
     * requests.
     */
    @Override
    public void refresh() {
        if (!loading) {

            loading = true;

            loadLayout.hideError();
            loadLayout.showProgress();

            // Every callback clears loading even when the activity is gone, so a later refresh is
            // never blocked. View work runs only while isActivityAlive holds.
            ApiClient.fetchAlertTagsAndTypes(this, new ApiCallback<FeedResponse>() {

                @Override
                public void onSuccess(FeedResponse response) {
                    if (isActivityAlive()) {
                        // The form is bound before contentView becomes visible, so it never
                        // appears with empty spinners.
                        bindConfig(response);
                        loadLayout.hideError();
                        loadLayout.hideProgress();
                        contentView.setVisibility(View.VISIBLE);
                    }
                    loading = false;
                }

                @Override
                public void onNoNetwork() {
                    if (isActivityAlive()) {
                        loadLayout.hideProgress();
                        // The retry listener calls refresh again. By the time the user clicks,
                        // loading is already false, so the retry goes through.
                        loadLayout.showError(ErrorType.ERROR_TYPE_NO_NETWORK,
                                loadLayout.createErrorClickListener(ErrorType.ERROR_TYPE_NO_NETWORK, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refresh();
                                    }
                                }));
                        // INVISIBLE rather than GONE keeps the form's layout space while the error
                        // is shown.
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    loading = false;
                }

                @Override
                public void onError(int code, int errorCode, int uCode, String traceCode, String errorMessage) {
                    if (isActivityAlive()) {
                        loadLayout.hideProgress();
                        // Passes this activity as the context and again as the Controller, so the
                        // error display can offer a retry through refresh.
                        loadLayout.showResponseError(CreateAlertActivity.this, code, errorCode, uCode, traceCode, errorMessage, CreateAlertActivity.this);
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    loading = false;
                }

                @Override
                public void onFailure(int code, String reason) {
                    if (isActivityAlive()) {
                        loadLayout.hideProgress();
                        loadLayout.showError(ErrorType.ERROR_TYPE_NETWORK_ERROR,
                                loadLayout.createErrorClickListener(ErrorType.ERROR_TYPE_NETWORK_ERROR, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refresh();
                                    }
                                }));
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    loading = false;
                }
            });
        }
    }

    /**
     * Fills the form from a fetched config. It first collapses everything except the tag field,
     * and the tag listener reveals the rest once a tag is chosen.
     */
    private void bindConfig(final FeedResponse config) {

        tagLayout.setVisibility(View.VISIBLE);
        repeatLayout.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        nameLayout.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
        alertContainer.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        summaryText.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);

        // Each server tag DTO is wrapped in a TagItem for the spinner. A null time-slot list gives
        // an empty tag spinner.
        final List<TagItem> tags = new ArrayList<>();
        if (config.getTimeSlots() != null) {
            for (com.torrador.newsapp.market.dto.TagItem data : config.getTimeSlots()) {
                TagItem item = new TagItem(data);
                tags.add(item);
            }
        }

        // Tags without a name come first, the rest by name.
        Collections.sort(tags, new Comparator<TagItem>() {
            @Override
            public int compare(TagItem o1, TagItem o2) {
                // Example: names "b", null, "a" sort to null, "a", "b". String.compareTo is
                // case-sensitive, so "Z" sorts before "a".
                if (o1 == null || o1.tag == null || o1.tag.getName() == null) {
                    if (o2 == null || o2.tag == null || o2.tag.getName() == null) {
                        return 0;
                    }
                    return -1;
                } else if (o2 == null || o2.tag == null || o2.tag.getName() == null) {
                    return 1;
                }
                return o1.tag.getName().compareTo(o2.tag.getName());
            }
        });

        // Only the tag spinner is searchable; the repeat, alarm and criterion spinners have short
        // fixed lists.
        tagSpinner.setSearchable(true);
        tagSpinner.setItems(tags);

        // Shared by user picks and by the preselection below. It records the tag and reveals the
        // rest of the form and the header.
        OnItemSelectedListener<TagItem> itemSelectedListener = new OnItemSelectedListener<TagItem>() {
            @Override
            public void onItemSelected(TagItem item, int index) {

                AppLogger.logDebug("SpinnerEditText.OnItemSelectedListener");

                selectedTag = item;

                repeatLayout.setVisibility(View.VISIBLE);
                alarmLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);

                alertContainer.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);

                headerView.setVisibility(View.VISIBLE);
            }
        };

        tagSpinner.setOnItemSelectedListener(itemSelectedListener);
        // Scans every tag for the preselected id. If ids repeat, the last match wins. If none
        // matches, nothing is selected and the form stays collapsed.
        if (selectedTagId != null) {
            TagItem defItem = null;
            int defIndex = -1;
            for (int i = 0; i < tags.size(); i++) {
                TagItem tagItem = tags.get(i);
                if ((tagItem.tag.getId() == selectedTagId)) {
                    defItem = tagItem;
                    defIndex = i;
                }
            }
            if (defItem != null) {
                // setSelectedItem only sets the spinner's value, so the listener is then called
                // directly to record selectedTag and reveal the form as a user pick would.
                tagSpinner.setSelectedItem(defItem);
                itemSelectedListener.onItemSelected(defItem, defIndex);
            }
        }

        // The two repeat modes are offered in this order. No item is preselected, so
        // selectedRepeat stays null until the user picks one.
        List<RepeatItem> repeats = new ArrayList<>();
        repeats.add(new RepeatItem(this, RepeatMode.REPEAT_ONCE));
        repeats.add(new RepeatItem(this, RepeatMode.REPEAT_FOREVER));
        repeatSpinner.setItems(repeats);
        repeatSpinner.setOnItemSelectedListener(new OnItemSelectedListener<RepeatItem>() {
            @Override
            public void onItemSelected(RepeatItem item, int index) {
                selectedRepeat = item;
            }
        });

        // Three alarm modes, with no default selection, in the same pattern as the repeat spinner.
        List<AlarmItem> alarms = new ArrayList<>();
        alarms.add(new AlarmItem(this, AlertMode.NOTIFICATION));
        alarms.add(new AlarmItem(this, AlertMode.FULL_PAGE_ALARM));
        alarms.add(new AlarmItem(this, AlertMode.FULL_PAGE_SOUND));
        alarmSpinner.setItems(alarms);
        alarmSpinner.setOnItemSelectedListener(new OnItemSelectedListener<AlarmItem>() {
            @Override
            public void onItemSelected(AlarmItem item, int index) {
                selectedAlarm = item;
            }
        });

        // Clears rows from any earlier bind, so binding again starts with no criteria. This also
        // makes the child count below always zero, so the hint is shown.
        alertContainer.removeAllViews();

        // Criterion rows can only be added when the config carries an extended time-slot list.
        // Without one the add button is hidden, and a submit with no rows ends at the "at least
        // one criterion" dialog.
        if (config.getExtendedTimeSlots() != null) {

            if (alertContainer.getChildCount() == 0) {
                repeatHint.setVisibility(View.VISIBLE);
            }

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click appends a new row built from the same indicator list held by this
                    // closure.
                    addCriteriaRow(config.getExtendedTimeSlots());
                }
            });
        } else {
            separator.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAlert();
            }
        });
    }

    /**
     * Appends one criterion row. Its indicator, comparison and value fields work as a unit, and
     * the row keeps its picks in view tags that submitAlert reads back. Callers pass the non-null
     * list checked in bindConfig.
     */
    private void addCriteriaRow(List<IndicatorInfo> indicators) {

        // Inflated with attachToRoot false so the row is added explicitly at the end of the
        // method, after it is fully wired.
        View row = getLayoutInflater().inflate(R.layout.row_edit_alert_criteria, alertContainer, false);

        // Removing the last row brings the repeat hint back, matching the state bindConfig sets up
        // for an empty container.
        row.findViewById(R.id.row_edit_alert_delete_criterion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertContainer.removeView(row);
                if (alertContainer.getChildCount() == 0) {
                    repeatHint.setVisibility(View.VISIBLE);
                }
            }
        });

        row.findViewById(R.id.row_view_alert_icon_container).setBackground(DrawableFactory.createGradientLeftRight(this));

        TextInputLayout indicatorLayout = (TextInputLayout) row.findViewById(R.id.row_edit_alert_indicator_layout);
        final SpinnerEditText<IndicatorItem> indicatorSpinner = (SpinnerEditText<IndicatorItem>) row.findViewById(R.id.row_edit_alert_indicator);
        final TextInputLayout comparisonLayout = (TextInputLayout) row.findViewById(R.id.row_edit_alert_comparison_layout);
        final SpinnerEditText<ComparisonItem> comparisonSpinner = (SpinnerEditText<ComparisonItem>) row.findViewById(R.id.row_edit_alert_comparison);
        final TextInputLayout valueLayout = (TextInputLayout) row.findViewById(R.id.row_edit_alert_value_layout);
        final EditText valueInput = (EditText) row.findViewById(R.id.row_edit_alert_value);

        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);
        indicatorLayout.setTypeface(typeface);
        comparisonLayout.setTypeface(typeface);
        valueLayout.setTypeface(typeface);

        indicatorSpinner.setTypeface(typeface);
        comparisonSpinner.setTypeface(typeface);
        valueInput.setTypeface(typeface);

        // A tinted keyboard icon is placed at the right end of the value field.
        Drawable keyboardDrawable = DrawableUtils.tintDrawable(this, R.drawable.material_ripple_keyboard, R.attr.colorAccent);

        valueInput.setCompoundDrawablesWithIntrinsicBounds(null, null, keyboardDrawable, null);

        // Comparison and value stay hidden until an indicator with a data type is picked.
        comparisonLayout.setVisibility(View.GONE);
        valueLayout.setVisibility(View.GONE);

        List<IndicatorItem> items = new ArrayList<>();
        for (IndicatorInfo indicator : indicators) {
            items.add(new IndicatorItem(indicator, this));
        }
        indicatorSpinner.setItems(items);
        indicatorSpinner.setOnItemSelectedListener(new OnItemSelectedListener<IndicatorItem>() {
            @Override
            public void onItemSelected(IndicatorItem item, int index) {

                // The picked IndicatorItem is kept as the spinner's view tag. submitAlert treats a
                // null tag as "no indicator chosen".
                indicatorSpinner.setTag(item);

                String type = item.indicator.getDataType();

                // Indicators without a data type need no comparison or value.
                if (type == null) {
                    comparisonLayout.setVisibility(View.GONE);
                    valueLayout.setVisibility(View.GONE);
                } else {
                    comparisonLayout.setVisibility(View.VISIBLE);
                    valueLayout.setVisibility(View.VISIBLE);

                    // Chooses the keyboard from the data type: "int" gives signed digits, "double"
                    // or "float" add the decimal point, and "str" gives plain text without
                    // suggestions. Any other type leaves the previous input type in place.
                    if ("int".equals(type)) {
                        valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    } else if ("double".equals(type) || "float".equals(type)) {
                        valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    } else if ("str".equals(type)) {
                        valueInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    }

                    valueInput.setTag(type);
                }
            }
        });

        // Six operators in a fixed order. None is preselected, so submitAlert reports a missing
        // comparison until one is picked.
        List<ComparisonItem> comparisons = new ArrayList<>();

        comparisons.add(new ComparisonItem(this, ComparisonOperator.GREATER_THAN));
        comparisons.add(new ComparisonItem(this, ComparisonOperator.GREATER_THAN_OR_EQUAL_TO));
        comparisons.add(new ComparisonItem(this, ComparisonOperator.LESS_THAN));
        comparisons.add(new ComparisonItem(this, ComparisonOperator.LESS_THAN_OR_EQUAL_TO));
        comparisons.add(new ComparisonItem(this, ComparisonOperator.EQUAL_TO));
        comparisons.add(new ComparisonItem(this, ComparisonOperator.NOT_EQUAL_TO));
        comparisonSpinner.setItems(comparisons);
        comparisonSpinner.setOnItemSelectedListener(new OnItemSelectedListener<ComparisonItem>() {
            @Override
            public void onItemSelected(ComparisonItem item, int index) {
                // Kept as a view tag like the indicator pick, so each row carries its own
                // comparison and submitAlert needs no per-row field.
                comparisonSpinner.setTag(item);
            }
        });

        // Adding a row always hides the empty-state hint.
        alertContainer.addView(row);
        repeatHint.setVisibility(View.GONE);
    }

    /**
     * Binds every view once and sets the starting state: progress shown, form GONE, submit
     * progress bar GONE. All text uses the default app typeface.
     */
    private void initViews() {
        contentView = findViewById(R.id.activity_create_alert_content_view);

        loadLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.activity_create_alert_load_layout);
        loadLayout.hideError();
        loadLayout.showProgress();

        tagLayout = (TextInputLayout) findViewById(R.id.activity_create_alert_tag_layout);
        tagSpinner = (SpinnerEditText<TagItem>) findViewById(R.id.activity_create_alert_tag);

        repeatLayout = (TextInputLayout) findViewById(R.id.activity_create_alert_repeat_layout);
        repeatSpinner = (SpinnerEditText<RepeatItem>) findViewById(R.id.activity_create_alert_repeat);

        alarmLayout = (TextInputLayout) findViewById(R.id.activity_create_alert_alarm_layout);
        alarmSpinner = (SpinnerEditText<AlarmItem>) findViewById(R.id.activity_create_alert_alarm);

        nameLayout = (TextInputLayout) findViewById(R.id.activity_create_alert_name_layout);
        nameInput = (EditText) findViewById(R.id.activity_create_alert_name_input);

        separator = findViewById(R.id.activity_create_alert_separator);

        addButton = (Button) findViewById(R.id.activity_create_alert_add_btn);
        repeatHint = (TextView) findViewById(R.id.activity_create_alert_repeat_hint);
        submitButton = (Button) findViewById(R.id.activity_create_alert_submit);

        progressBar = (ProgressBar) findViewById(R.id.activity_create_alert_progress_bar);
        alertContainer = (LinearLayout) findViewById(R.id.activity_create_alert_criteria_layout_container);

        headerView = findViewById(R.id.activity_create_alert_color_header);
        headerView.setBackground(DrawableFactory.createGradientLeftRight(this));
        summaryText = (TextView) findViewById(R.id.activity_create_alert_summary);
        hintText = (TextView) findViewById(R.id.activity_create_alert_hint);

        ColorUtils.tintProgressBar(this, progressBar, R.attr.colorAccent);
        progressBar.setVisibility(View.GONE);

        contentView.setVisibility(View.GONE);

        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);

        loadLayout.setTypeface(typeface);
        summaryText.setTypeface(typeface);
        hintText.setTypeface(typeface);

        tagLayout.setTypeface(typeface);
        repeatLayout.setTypeface(typeface);
        alarmLayout.setTypeface(typeface);
        nameLayout.setTypeface(typeface);

        submitButton.setTypeface(typeface);
        addButton.setTypeface(typeface);
        repeatHint.setTypeface(typeface);

        tagSpinner.setTypeface(typeface);
        repeatSpinner.setTypeface(typeface);
        alarmSpinner.setTypeface(typeface);
        nameInput.setTypeface(typeface);

        loading = false;
    }

    /**
     * Checks every field and every row before stopping, so all errors are marked at once rather
     * than only the first. It then builds the criteria and hands off to submitCreateAlert only if
     * nothing failed and at least one criterion exists.
     */
    private void submitAlert() {

        ViewUtils.hideKeyboard(this);

        boolean hasError = false;

        // Each check either sets a styled error or clears it. setErrorEnabled(false) after
        // clearing collapses the space the error text took.
        if (selectedTag == null) {
            tagLayout.setErrorEnabled(true);
            tagLayout.setError(styleError(getString(R.string.alert_tag_is_required)));
            hasError = true;
        } else {
            tagLayout.setError(null);
            tagLayout.setErrorEnabled(false);
        }

        if (selectedRepeat == null) {
            repeatLayout.setErrorEnabled(true);
            repeatLayout.setError(styleError(getString(R.string.alert_repeat_is_required)));
            hasError = true;
        } else {
            repeatLayout.setError(null);
            repeatLayout.setErrorEnabled(false);
        }

        if (selectedAlarm == null) {
            alarmLayout.setErrorEnabled(true);
            alarmLayout.setError(styleError(getString(R.string.alert_alarm_is_required)));
            hasError = true;
        } else {
            alarmLayout.setError(null);
            alarmLayout.setErrorEnabled(false);
        }

        List<AlertCriterion> criteria = new ArrayList<>();

        // Rows are looked up by child index, so the criteria list follows the rows' on-screen
        // order.
        for (int i = 0; i < alertContainer.getChildCount(); i++) {
            View child = alertContainer.getChildAt(i);

            TextInputLayout indicatorLayout = (TextInputLayout) child.findViewById(R.id.row_edit_alert_indicator_layout);
            SpinnerEditText<IndicatorItem> indicatorSpinner = (SpinnerEditText<IndicatorItem>) child.findViewById(R.id.row_edit_alert_indicator);
            TextInputLayout comparisonLayout = (TextInputLayout) child.findViewById(R.id.row_edit_alert_comparison_layout);
            SpinnerEditText<ComparisonItem> comparisonSpinner = (SpinnerEditText<ComparisonItem>) child.findViewById(R.id.row_edit_alert_comparison);
            TextInputLayout valueLayout = (TextInputLayout) child.findViewById(R.id.row_edit_alert_value_layout);
            EditText valueInput = (EditText) child.findViewById(R.id.row_edit_alert_value);

            IndicatorInfo selectedIndicator = null;
            Object indicatorTag = indicatorSpinner.getTag();
            // A null tag means no indicator was ever picked in this row. Any tag that is not an
            // IndicatorItem is reported as invalid.
            if (indicatorTag == null) {
                indicatorLayout.setErrorEnabled(true);
                indicatorLayout.setError(styleError(getString(R.string.indicator_is_required)));
                hasError = true;
            } else if (indicatorTag instanceof IndicatorItem) {
                indicatorLayout.setError(null);
                indicatorLayout.setErrorEnabled(false);

                IndicatorItem indicator = (IndicatorItem) indicatorTag;
                selectedIndicator = indicator.indicator;
            } else {
                indicatorLayout.setErrorEnabled(true);
                indicatorLayout.setError(styleError(getString(R.string.indicator_is_invalid)));
                hasError = true;
            }

            // Only rows with a valid indicator produce a criterion. Rows with an indicator error
            // add nothing but still set hasError.
            if (selectedIndicator != null) {

                ComparisonOperator selectedComparison = null;
                Double selectedValue = null;
                // Comparison and value are checked only for typed indicators. An untyped indicator
                // yields a criterion whose operator and value are both null.
                if (selectedIndicator.getDataType() != null) {
                    Object comparisonTag = comparisonSpinner.getTag();
                    if (comparisonTag == null) {
                        comparisonLayout.setErrorEnabled(true);
                        comparisonLayout.setError(styleError(getString(R.string.comparison_is_required)));
                        hasError = true;
                    } else if (comparisonTag instanceof ComparisonItem) {
                        comparisonLayout.setError(null);
                        comparisonLayout.setErrorEnabled(false);

                        ComparisonItem comparison = (ComparisonItem) comparisonTag;
                        selectedComparison = comparison.comparisonType;
                    } else {
                        comparisonLayout.setErrorEnabled(true);
                        comparisonLayout.setError(styleError(getString(R.string.comparison_is_invalid)));
                        hasError = true;
                    }

                    boolean valueError = false;
                    // Empty and unparsable values are both errors and get the same "value is
                    // required" message below.
                    if (NumberFormatter.isEmpty(valueInput)) {
                        valueError = true;
                    } else if (!NumberFormatter.isValid(valueInput)) {
                        valueError = true;
                    }

                    // In effect this only sets hasError when valueError is true. An existing
                    // hasError stays true either way.
                    if (valueError || hasError) {
                        hasError = true;
                    }

                    if (valueError) {
                        valueLayout.setErrorEnabled(true);
                        valueLayout.setError(styleError(getString(R.string.value_is_required)));
                    } else {
                        valueLayout.setError(null);
                        valueLayout.setErrorEnabled(false);

                        // The value is parsed as a double, and selectedValue stays null if the
                        // value check failed.
                        selectedValue = NumberFormatter.parseDouble(valueInput.getText().toString());
                    }
                }

                // Example: indicator id 7 with an operator whose value is 2 and input "10.5"
                // becomes AlertCriterion(7, 2, 10.5). An untyped indicator 7 becomes
                // AlertCriterion(7, null, null).
                criteria.add(new AlertCriterion(selectedIndicator.getId(), selectedComparison == null ? null : selectedComparison.getValue(), selectedValue));
            }
        }

        // Any error aborts before the network call, and the collected criteria are dropped.
        if (hasError) {
            return;
        }

        // Reached only when every field is valid but no row produced a criterion, for example when
        // no rows were added.
        if (criteria.size() == 0) {
            MessageDialog.showSimpleMessage(this, getString(R.string.alert_criteria_title), getString(R.string.must_add_at_least_one_criterion));
            return;
        }

        String name = nameInput.getText().toString();

        // A blank or whitespace-only name such as "   " is sent as null instead of an empty
        // string.
        if (name.trim().length() == 0) {
            name = null;
        }

        // No null check is needed here: a null selectedTag, selectedRepeat or selectedAlarm would
        // already have set hasError and returned.
        submitCreateAlert(selectedTag.tag, selectedRepeat.repeatType, selectedAlarm.alarmType, name, criteria);
    }

    /**
     * Wraps the message in a span covering all of it, so error text uses the app's default
     * typeface instead of the field's own. An empty string gives a zero-length span.
     */
    protected SpannableString styleError(String text) {
        SpannableString creationFailedMessage = new SpannableString(text);
        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);
        creationFailedMessage.setSpan(new TypefaceSpan(typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return creationFailedMessage;
    }

    /**
     * Adapts a server tag DTO for the spinner: the label is the name, the value is the id as a
     * string, the subtitle is the full name, and there are no icons. Its name matches the DTO
     * class, so the DTO is always written fully qualified.
     */
    private class TagItem implements SpinnerItem {

        final com.torrador.newsapp.market.dto.TagItem tag;

        TagItem(com.torrador.newsapp.market.dto.TagItem tag) {
            this.tag = tag;
        }

        @Override
        public String getLabel() {
            return tag.getName();
        }

        @Override
        public String getValue() {
            return String.valueOf(tag.getId());
        }

        @Override
        public Integer getIconResId() {
            return null;
        }

        @Override
        public Drawable[] getDrawables() {
            return new Drawable[] { null, null, null, null };
        }

        @Override
        public String getSubtitle() {
            return tag.getFullName();
        }
    }

    /**
     * Adapts an indicator definition for the spinner. Indicators marked important get a warning
     * drawable in the first drawable slot.
     */
    private class IndicatorItem implements SpinnerItem {

        final IndicatorInfo indicator;
        final Context context;

        IndicatorItem(IndicatorInfo indicator, Context context) {
            this.indicator = indicator;
            this.context = context;
        }

        @Override
        public String getLabel() {
            return indicator.getName();
        }

        @Override
        public String getValue() {
            return String.valueOf(indicator.getId());
        }

        @Override
        public Integer getIconResId() {
            return null;
        }

        @Override
        public Drawable[] getDrawables() {
            if (indicator.isImportant()) {
                // The warning ripple is tinted with the important color so important indicators
                // stand out in the list.
                Drawable warningRipple = DrawableUtils.tintDrawableWithAttr(context, R.drawable.material_ripple_warning, R.color.fa_important_color);
                return new Drawable[] { warningRipple, null, null, null };
            }
            return new Drawable[] { null, null, null, null };
        }

        @Override
        public String getSubtitle() {
            return null;
        }
    }

    /**
     * Wraps a comparison operator. The label and icon come from the enum, and the value is its
     * numeric code as a string.
     */
    private class ComparisonItem implements SpinnerItem {

        final ComparisonOperator comparisonType;
        final Context context;

        ComparisonItem(Context context, ComparisonOperator comparisonType) {
            this.context = context;
            this.comparisonType = comparisonType;
        }

        @Override
        public String getLabel() {
            return comparisonType.getLabel(context);
        }

        @Override
        public String getValue() {
            return String.valueOf(comparisonType.getValue());
        }

        @Override
        public Integer getIconResId() {
            return comparisonType.getDrawableResId();
        }

        @Override
        public Drawable[] getDrawables() {
            return new Drawable[] { null, null, null, null };
        }

        @Override
        public String getSubtitle() {
            return null;
        }
    }

    /**
     * Wraps a repeat mode for the spinner. submitAlert reads repeatType directly rather than the
     * string value.
     */
    private class RepeatItem implements SpinnerItem {

        final RepeatMode repeatType;
        final Context    context;

        RepeatItem(Context context, RepeatMode repeatType) {
            this.context = context;
            this.repeatType = repeatType;
        }

        @Override
        public String getLabel() {
            return repeatType.getLabel(context);
        }

        @Override
        public String getValue() {
            return String.valueOf(repeatType.getValue());
        }

        @Override
        public Integer getIconResId() {
            return repeatType.getDrawableResId();
        }

        @Override
        public Drawable[] getDrawables() {
            return new Drawable[] { null, null, null, null };
        }

        @Override
        public String getSubtitle() {
            return null;
        }
    }

    /**
     * Wraps an alarm mode for the spinner. submitAlert reads alarmType directly.
     */
    private class AlarmItem implements SpinnerItem {
        final AlertMode alarmType;
        final Context   context;

        AlarmItem(Context context, AlertMode alarmType) {
            this.context = context;
            this.alarmType = alarmType;
        }

        @Override
        public String getLabel() {
            return alarmType.getLabel(context);
        }

        @Override
        public String getValue() {
            return String.valueOf(alarmType.getValue());
        }

        @Override
        public Integer getIconResId() {
            return alarmType.getDrawableResId();
        }

        @Override
        public Drawable[] getDrawables() {
            return new Drawable[] { null, null, null, null };
        }

        @Override
        public String getSubtitle() {
            return null;
        }
    }

    /**
     * Locks the form, then sends the alert. Each callback runs through runSafely. Success records
     * that an alert was created and closes the screen; every failure path unlocks the form and
     * shows a matching dialog.
     */
    private void submitCreateAlert(com.torrador.newsapp.market.dto.TagItem tag, RepeatMode repeatType, AlertMode alarmType, String name, List<AlertCriterion> criteria) {

        setSubmitting();

        // The request sends the tag's id and type along with the numeric codes of the repeat and
        // alarm modes.
        ApiClient.createUserAlert(this, tag.getId(), tag.getType(), repeatType.getValue(), alarmType.getValue(), name, criteria, new ApiCallback<TagSummary>() {

            @Override
            public void onSuccess(TagSummary session) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        // The preference is updated before finish so it is already stored when the
                        // previous screen resumes.
                        AppPreferences.getInstance().markAlertCreated(CreateAlertActivity.this);
                        finish();
                    }
                });
            }

            @Override
            public void onNoNetwork() {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        // enableForm checks isActivityAlive itself, so it is called without a
                        // guard. The form is unlocked before the dialog appears.
                        enableForm();
                        MessageDialog.showSimple(CreateAlertActivity.this);
                    }
                });
            }

            @Override
            public void onError(int code, int errorCode, int uCode, String traceCode, String errorMessage) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        enableForm();
                        MessageDialog.showServerError(CreateAlertActivity.this, code, errorCode, uCode, traceCode, errorMessage,
                                CreateAlertActivity.this);
                    }
                });
            }

            @Override
            public void onFailure(int code, String reason) {
                runSafely(new Runnable() {
                    @Override
                    public void run() {
                        enableForm();
                        MessageDialog.showInfoSimple(CreateAlertActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Disables the tag, repeat, alarm and name fields, each row's three inputs and the submit
     * button, then shows the progress bar. enableForm reverses exactly this set.
     */
    private void setSubmitting() {

        tagSpinner.setEnabled(false);
        repeatSpinner.setEnabled(false);
        alarmSpinner.setEnabled(false);
        nameInput.setEnabled(false);

        for (int i = 0; i < alertContainer.getChildCount(); i++) {
            View child = alertContainer.getChildAt(i);

            SpinnerEditText<IndicatorItem> indicatorSpinner = (SpinnerEditText<IndicatorItem>) child.findViewById(R.id.row_edit_alert_indicator);
            SpinnerEditText<ComparisonItem> comparisonSpinner = (SpinnerEditText<ComparisonItem>) child.findViewById(R.id.row_edit_alert_comparison);
            EditText valueInput = (EditText) child.findViewById(R.id.row_edit_alert_value);

            indicatorSpinner.setEnabled(false);
            comparisonSpinner.setEnabled(false);
            valueInput.setEnabled(false);
        }

        submitButton.setEnabled(false);

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes setSubmitting after a failed request. It is skipped entirely if the activity is no
     * longer alive.
     */
    public void enableForm() {
        if (isActivityAlive()) {

            tagSpinner.setEnabled(true);
            repeatSpinner.setEnabled(true);
            alarmSpinner.setEnabled(true);
            nameInput.setEnabled(true);

            for (int i = 0; i < alertContainer.getChildCount(); i++) {
                View child = alertContainer.getChildAt(i);

                SpinnerEditText<IndicatorItem> indicatorSpinner = (SpinnerEditText<IndicatorItem>) child.findViewById(R.id.row_edit_alert_indicator);
                SpinnerEditText<ComparisonItem> comparisonSpinner = (SpinnerEditText<ComparisonItem>) child.findViewById(R.id.row_edit_alert_comparison);
                EditText valueInput = (EditText) child.findViewById(R.id.row_edit_alert_value);

                indicatorSpinner.setEnabled(true);
                comparisonSpinner.setEnabled(true);
                valueInput.setEnabled(true);
            }

            submitButton.setEnabled(true);

            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar shows no menu items beyond the up
     * arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
