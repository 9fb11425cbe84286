/*
 * Shows market summaries as a zoomable treemap grouped by symbol code, with a config dialog
 * choosing the leaf weight and the percentage used for each leaf's label and color. onCreate sets
 * up the toolbar and treemap and calls refresh, which fetches the list through ApiClient.
 * showItems then either shows a no-data error or stores the list and calls rebuildMap, which reads
 * the saved IndexRange and passes it to buildGroups. The end value of that IndexRange drives
 * getItemWeight, and its start value drives getItemLabel and getItemColor. Leaf taps open
 * TagDetailsActivity, group taps update the toolbar subtitle, back presses zoom out before
 * leaving, and shareMap renders the current tree off-screen to a bitmap for sharing.
 */
package com.torrador.newsapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.BitmapShareUtils;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.IndexRange;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.PriceColors;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.comparison.ValueEquality;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.treemapview.TreeMapGroup;
import com.torrador.newsapp.customviews.treemapview.TreemapLeaf;
import com.torrador.newsapp.customviews.treemapview.TreemapView;
import com.torrador.newsapp.dialogs.SortOptionsDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.MarketSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the Controller passed as the last argument to showResponseError, through refresh and
 * isLoading, and receives SortOptionsDialog results through onApply and onDismiss.
 */
public class MarketMapActivity extends BaseActivity implements Controller, SortOptionsDialog.Listener {
    // UI
    private PishroidLoadAndErrorLayout loadLayout;
    /**
     * Set in setupTreemap and cleared in onDestroy, which is why onBackPressed checks it for null.
     */
    private TreemapView<MarketSummary> treemap;
    /**
     * Looked up in onCreate, and looked up again in onGroupClick if the field is null.
     */
    private TextView subtitleView;
    private View mapContainer;
    /**
     * Held from onCreateOptionsMenu so showConfigItem and hideConfigItem can toggle the config
     * action; both dereference it, so the menu must exist before they run.
     */
    private Menu menu;
    // data
    private List<MarketSummary> items = new ArrayList<>();
    // flags
    private boolean loading = false;

    /**
     * Supplies the neutral color given to each TreemapLeaf, taken from PriceColors' primary text
     * color.
     */
    private int getNeutralColor(MarketSummary marketSummary, IndexRange range) {
        return PriceColors.getPrimaryTextColor(this);
    }

    /**
     * Called from showItems only for a non-empty list, so the config action appears only when
     * there is a map to configure.
     */
    private void showConfigItem() {
        MenuItem item = menu.findItem(R.id.action_config);
        item.setVisible(true);
    }

    private void hideConfigItem() {
        MenuItem item = menu.findItem(R.id.action_config);
        item.setVisible(false);
    }

    /**
     * Opens SortOptionsDialog seeded with the saved config, or a default IndexRange when nothing
     * was saved; the user's choice comes back through onApply.
     */
    private void showConfigDialog() {
        AppPreferences prefs = AppPreferences.getInstance();
        IndexRange config = prefs.getMarketMapConfig(this);
        if (config == null) {
            config = new IndexRange();
        }
        SortOptionsDialog
                .create(config)
                .show(getSupportFragmentManager(), "MarketMapConfigDialogFragment");
    }

    /**
     * Runs once from onCreate before refresh, so loadLayout, mapContainer and treemap exist by the
     * time the fetch callbacks use them.
     */
    private void setupTreemap() {
        loadLayout = (PishroidLoadAndErrorLayout) findViewById(R.id.load_and_error);
        loadLayout.hideError();
        // Starts in the progress state; the map stays hidden until showItems receives a non-empty
        // list.
        loadLayout.showProgress();
        Typeface typeface = TypefaceUtils.getDefaultTypeface(this);
        loadLayout.setTypeface(typeface);

        mapContainer = findViewById(R.id.map_view_container);
        // INVISIBLE rather than GONE keeps the container in layout, so the treemap is still
        // measured while hidden.
        mapContainer.setVisibility(View.INVISIBLE);
        treemap = (TreemapView<MarketSummary>) findViewById(R.id.treemap);
        treemap.setTypeface(typeface);
        treemap.setOnTreemapClickListener(new TreemapView.OnTreemapClickListener<MarketSummary>() {
            @Override
            public void onItemClick(TreemapLeaf<MarketSummary> leaf) {
                AppLogger.logWarning("Clicked " + leaf.getData().getTitle() + " " + leaf.getData().getFirstPriceYtdPercent());
                // Opens tag details for the tapped leaf, passing the summary's type id, code and
                // name as extras.
                Intent intent = new Intent(MarketMapActivity.this, TagDetailsActivity.class);
                intent.putExtra("TAG_ID", leaf.getData().getTypeId());
                intent.putExtra("TAG_TYPE", leaf.getData().getTypeCode());
                intent.putExtra("TAG_TITLE", leaf.getData().getTypeName());
                startActivity(intent);
            }

            @Override
            public void onGroupClick(TreeMapGroup<MarketSummary> treeGroup, boolean isBreadHead) {
                // Looks the subtitle view up again from the toolbar when the field is null.
                if (subtitleView == null) {
                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                    subtitleView = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);
                }
                // The breadcrumb head restores the activity title; any other group shows its own
                // label.
                if (isBreadHead) {
                    subtitleView.setText(getString(R.string.title_activity_market_map));
                } else {
                    subtitleView.setText(treeGroup.getLabel());
                }
            }
        });
        ImageView titleIcon = (ImageView) findViewById(R.id.title_icon);
        titleIcon.setAlpha(0.4f);
    }

    /**
     * Builds the tree in two passes: first one display name per symbol code, then, for each code,
     * a leaf for every matching summary. A null or empty list returns early and leaves the
     * previous tree on screen.
     */
    private void buildGroups(IndexRange range) {
        if (items == null || items.size() <= 0) {
            return;
        }
        List<TreeMapGroup> groups = new ArrayList<TreeMapGroup>();
        Map<String, String> groupNamesMap = new HashMap<String, String>();
        for (MarketSummary summary : items) {
            // Keeps the first symbol name seen for each code. Example: items with codes A, B, A
            // give two groups, and group A holds two leaves labeled with the first A item's name.
            if (!groupNamesMap.containsKey(summary.getSymbolCode())) {
                groupNamesMap.put(summary.getSymbolCode(), summary.getSymbolName());
            }
        }
        // HashMap iteration leaves the group order unspecified, and each group rescans the whole
        // list, so the cost is groups times items.
        for (Map.Entry<String, String> e : groupNamesMap.entrySet()) {
            List<TreemapLeaf> leaves = new ArrayList<TreemapLeaf>();
            for (MarketSummary summary : items) {
                if (ValueEquality.equalsString(summary.getSymbolCode(), e.getKey())) {
                    leaves.add(new TreemapLeaf<>(
                                    summary,
                                    getItemColor(summary, range),
                                    getNeutralColor(summary, range),
                                    summary.getTitle(),
                                    getItemLabel(summary, range),
                                    getItemWeight(summary, range)
                            )
                    );
                }
            }
            // Guards against adding a group with no leaves.
            if (leaves.size() > 0) {
                TreeMapGroup group = new TreeMapGroup(
                        leaves,
                        Color.BLACK,
                        Color.WHITE,
                        e.getValue());
                groups.add(group);
            }
        }
        // The root holds every group and replaces whatever tree the treemap showed before.
        TreeMapGroup root = new TreeMapGroup(
                groups,
                Color.DKGRAY,
                Color.WHITE,
                getString(R.string.all_markets)
        );
        treemap.setMainNode(root);
    }

    /**
     * Maps range.getEnd() to leaf weight: 2 gives total value, 3 trade count, 4 a weight of 1 for
     * every leaf, and any other value total volume. Example: with end 4 and ten items, all ten
     * leaves get the same weight.
     */
    private double getItemWeight(MarketSummary item, IndexRange range) {
        switch (range.getEnd()) {
            case 2:
                return item.getTotalValue();
            case 3:
                return item.getNumberOfTrades();
            case 4:
                return 1f;
            default:
                return item.getTotalVolume();
        }
    }

    /**
     * range.getStart() of 2 uses the last-price year-to-date percent and any other value uses the
     * first-price one; the value is rounded with argument 2, formatted, and its digits localized.
     */
    private String getItemLabel(MarketSummary item, IndexRange range) {
        switch (range.getStart()) {
            case 2:
                return NumberFormatter.localizeDigits(NumberFormatter.formatNumber(NumberFormatter.round(item.getLastPriceYtdPercent(), 2), true));
            default:
                return NumberFormatter.localizeDigits(NumberFormatter.formatNumber(NumberFormatter.round(item.getFirstPriceYtdPercent(), 2), true));
        }
    }

    /**
     * Switches on the same start value as getItemLabel, so a leaf's color always comes from the
     * same percentage shown in its label.
     */
    private int getItemColor(MarketSummary item, IndexRange range) {
        switch (range.getStart()) {
            case 2:
                return PriceColors.getPriceChangeColor(this, item.getLastPriceYtdPercent());
            default:
                return PriceColors.getPriceChangeColor(this, item.getFirstPriceYtdPercent());
        }
    }

    /**
     * An empty list shows a no-data error whose retry calls refresh and hides both the map and the
     * config action; otherwise the list replaces items and the map is rebuilt with the saved
     * config.
     */
    private void showItems(List<MarketSummary> items) {
        if (items.size() == 0) {
            loadLayout.hideProgress();
            PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
            loadLayout.showError(type, loadLayout.createErrorClickListener(type,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            }
                    )
            );
            mapContainer.setVisibility(View.INVISIBLE);
            hideConfigItem();
        } else {
            loadLayout.hideProgress();
            loadLayout.hideError();
            mapContainer.setVisibility(View.VISIBLE);
            // items is only replaced here and only with a non-empty list, so the empty check in
            // buildGroups covers just the initial empty list.
            this.items = items;
            rebuildMap();
            showConfigItem();
        }
    }

    /**
     * Uses the same fallback as showConfigDialog: a new IndexRange when no config has been saved.
     */
    private void rebuildMap() {
        AppPreferences prefs = AppPreferences.getInstance();
        IndexRange config = prefs.getMarketMapConfig(this);
        if (config == null) {
            config = new IndexRange();
        }
        buildGroups(config);
    }

    /**
     * Writes the treemap drawables onto a canvas and shares it.
     */
    private void shareMap() {
        // Creating a new treemap view, with some settings suitable for sharing
        TreemapView<MarketSummary> hidden = new TreemapView<>(this);
        // Zoom and the zoom-out marker are turned off so the capture shows the whole tree.
        hidden.setZoomable(false);
        hidden.setShowZoomOutDrawable(false);
        hidden.setGroupLayoutType(2);
        // Text sizes are doubled to match the doubled bitmap below, keeping the on-screen
        // proportions.
        hidden.setGroupTextSize(this.getResources().getDimensionPixelSize(R.dimen.text_size_small) * 2);
        hidden.setItemTextSize(this.getResources().getDimensionPixelSize(R.dimen.text_size_small) * 2);
        hidden.setMapDirection(1);
        hidden.setTypeface(TypefaceUtils.getDefaultTypeface(this));
        // Twice the on-screen size; the treemap must already be laid out, because
        // Bitmap.createBitmap throws for a zero width or height.
        int width = treemap.getWidth() * 2;
        int height = treemap.getHeight() * 2;
        hidden.setLayoutParams(new ViewGroup.LayoutParams(
                width,
                height
        ));
        // Reuses the on-screen root node, so the image shows the same data and config as the
        // visible map.
        hidden.setMainNode(treemap.getMainNode());
        // ARGB_4444 takes 2 bytes per pixel. Example: a 1080 by 1500 map doubles to 2160 by 3000,
        // which is 6,480,000 pixels, or about 13 MB.
        final Bitmap bitmap = Bitmap.createBitmap(
                width,
                height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Draws straight onto the canvas without attaching the view to a window.
        hidden.drawTreemap(canvas, bitmap.getWidth(), bitmap.getHeight());
        Drawable d = ContextCompat.getDrawable(this, R.drawable.torrador_logo_water_mark);
        // Alpha 102 out of 255 is about 40 percent opacity. The logo is drawn into the top-left 16
        // dp square after the map, so it sits on top.
        d.setAlpha(102);
        int s = ViewUtils.dpToPx(getResources(), 16);
        d.setBounds(0, 0, s, s);
        d.draw(canvas);
        // The image URI is produced on a separate thread, and the share intent is then built and
        // started through mainHandler.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final Uri uri = BitmapShareUtils.getShareImageUri(MarketMapActivity.this, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                getString(R.string.share_message) + "\n\nhttp://market-news.example/go/apk"
                        );
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Lets the chosen app read the content URI given in EXTRA_STREAM.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent,
                                "اشتراک گذاری"));
                    }
                });
            }
        });
        t.start();
    }

    /**
     * The dialog's category becomes the range end, which sets the weight, and sortBy becomes the
     * start, which sets label and color. The config is saved before rebuilding, so later rebuilds
     * keep it.
     */
    @Override
    public void onApply(SortOptionsDialog dialog, int category, int sortBy) {
        IndexRange config = new IndexRange();
        config.setEnd(category);
        config.setStart(sortBy);
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setMarketMapConfig(this, config);
        buildGroups(config);
        dialog.dismiss();
    }

    @Override
    public void onDismiss(SortOptionsDialog dialog) {
        dialog.dismiss();
    }

    /**
     * When the treemap zooms out, that consumes the press; only when zoomOut returns false does
     * the default back handling run.
     */
    @Override
    public void onBackPressed() {
        boolean capture = false;
        if (treemap != null && treemap.zoomOut()) {
            capture = true;
        }
        if (!capture) {
            super.onBackPressed();
        }
    }

    /**
     * The toolbar title is cleared in favor of the custom subtitle view. setupTreemap must run
     * before refresh, because refresh uses loadLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_map);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        subtitleView = (TextView) toolbar.findViewById(R.id.toolbar_subtitle);

        subtitleView.setText(getString(R.string.title_activity_market_map));
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setTypeface(TypefaceUtils.getSansTypeface(getApplicationContext()));


        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.getDefaultIconRes());
        }

        setupTreemap();
        refresh();
        AppAnalytics.logPageVisit(this, "MARKET_MAP");
        AppAnalytics.setScreen(this, "MARKET_MAP");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.market_map, menu);
        // Stores the menu and hides the config action until showItems has data to configure.
        this.menu = menu;
        hideConfigItem();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Drops view references after destroy; the fetch callbacks check isActivityAlive before
        // touching them.
        super.onDestroy();
        mapContainer = null;
        loadLayout = null;
        treemap = null;
        menu = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Up navigation goes through onBackPressed, so it zooms out one level before leaving
            // the screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_config:
                showConfigDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refresh() {
        // The loading flag ignores repeat calls while a fetch is running. Every callback resets
        // it, even when the activity is no longer alive, so later refreshes are not blocked.
        if (!loading) {
            loading = true;
            loadLayout.hideError();
            loadLayout.showProgress();
            ApiClient.fetchMarketMap(this, new ApiClient.ApiCallback<List<MarketSummary>>() {
                @Override
                public void onSuccess(final List<MarketSummary> itemsResult) {
                    // Updates the UI through runSafely, and only while the activity is alive.
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                showItems(itemsResult);
                            }
                        });
                    }
                    loading = false;
                }

                @Override
                public void onNoNetwork() {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadLayout.hideProgress();
                                PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                                loadLayout.showError(type,
                                        loadLayout.createErrorClickListener(type,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refresh();
                                                    }
                                                }
                                        )
                                );
                                mapContainer.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    loading = false;
                }

                @Override
                public void onError(final int apiErrorCode, final int errorSubCode, final int httpErrorCode, final String errorTitle, final String message) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadLayout.hideProgress();
                                loadLayout.showResponseError(
                                        MarketMapActivity.this,
                                        apiErrorCode,
                                        errorSubCode,
                                        httpErrorCode,
                                        errorTitle,
                                        message,
                                        MarketMapActivity.this);
                                mapContainer.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    loading = false;
                }

                @Override
                public void onFailure(final int errorCode, final String errorMessage) {
                    if (isActivityAlive()) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                loadLayout.hideProgress();
                                PishroidLoadAndErrorLayout.ErrorType type = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                                loadLayout.showError(type,
                                        loadLayout.createErrorClickListener(type,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        refresh();
                                                    }
                                                }
                                        )
                                );
                                mapContainer.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    loading = false;
                }
            });
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
