/*
 * Renders a market heat map as a home-screen widget. Update and resize callbacks start
 * UpdateService in the foreground. The service fetches the market summaries once on a worker
 * thread, draws a treemap into a bitmap for every placed widget, pushes each result through
 * AppWidgetManager and then stops itself. Tiles are grouped by symbol code, colored by a
 * year-to-date percent and weighted by a figure chosen from the saved market-map setting. Taps on
 * the map come back here as a broadcast that opens the launch screen, and the refresh button
 * re-sends the standard update broadcast for its own widget.
 */
package com.torrador.newsapp.widgets;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.LaunchScreenActivity;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.MarketSummary;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.IndexRange;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.comparison.ValueEquality;
import com.torrador.newsapp.customviews.treemapview.TreeMapGroup;
import com.torrador.newsapp.customviews.treemapview.TreemapLeaf;
import com.torrador.newsapp.customviews.treemapview.TreemapView;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.analytics2.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Network and drawing work is handed to UpdateService, so the update and resize callbacks here
 * only start that service and return.
 */
public class MarketMapAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A tap anywhere on the heat map area carries this action and just opens the app.
        if ("com.torrador.newsapp.marketmapwidget.OPEN_APP".equals(action)) {
            Intent launchIntent = new Intent(context, LaunchScreenActivity.class);
            // A broadcast receiver's context is not an activity, so starting one from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
        // The base class still dispatches the standard update and options broadcasts to the
        // callbacks below; the custom open action matches none of them.
        super.onReceive(context, intent);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // The service always redraws every widget of this provider, so a resize of one widget also
        // refreshes the others.
        Intent intent = new Intent(context, UpdateService.class);
        ContextCompat.startForegroundService(context, intent);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With no placed widgets there is nothing to draw, so no service is started.
        if (appWidgetIds.length < 1) {
            return;
        }

        // startForegroundService lets the refresh start while the app is in the background; below
        // Android O, ContextCompat falls back to a plain startService.
        Intent intent = new Intent(context, UpdateService.class);
        ContextCompat.startForegroundService(context, intent);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Returns one less than the smallest n of at least 2 with 70n - 30 >= widgetSize, giving at
     * least 1. For example, 250 tests 110, 180 and 250, stops at n = 4 and returns 3; for 0 or any
     * size up to 110 it returns 1.
     */
    private static int calculateCellCount(int widgetSize) {
        int minCount = 2;
        while (70 * minCount - 30 < widgetSize) {
            minCount++;
        }
        return minCount - 1;
    }

    /**
     * Short-lived foreground service that redraws every market map widget at once and is not
     * bindable.
     */
    public static class UpdateService extends Service {
        private static final String CHANNEL_ID = "market_map_widget";
        /**
         * Android rejects an id of 0 in startForeground, so this must stay non-zero.
         */
        private static final int NOTIFICATION_ID = 1;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // The provider starts this service with startForegroundService, so it must enter the
            // foreground at once; it stops itself once every widget is drawn.
            startForeground(NOTIFICATION_ID, buildNotification());
            refreshWidgets();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        private void refreshWidgets() {
            ComponentName thisWidget = new ComponentName(this, MarketMapAppWidgetProvider.class);
            final Context packageContext = this;
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // The fetch is a blocking network call, which Android forbids on the main thread where
            // onStartCommand runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Null on any failure, in which case each widget below shows its empty text
                    // instead of a map.
                    List<MarketSummary> marketItems = fetchMarketItems(packageContext);
                    // Ids are read on the worker thread, so widgets placed after the service
                    // started are also drawn.
                    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                    for (int widgetId : allWidgetIds) {
                        Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
                        RemoteViews remoteViews = buildWidgetViews(packageContext, widgetId, options, marketItems);
                        appWidgetManager.updateAppWidget(widgetId, remoteViews);
                    }
                    // The service stops only after every widget has been updated, and the
                    // foreground notification goes with it.
                    stopSelf();
                }
            }).start();
        }

        /**
         * The notification the service shows while it is in the foreground.
         */
        private Notification buildNotification() {
            String title = getString(R.string.widget_market_map_label);
            // Notification channels exist only from Android O; creating one again with the same id
            // keeps the existing channel, so calling this on each start is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
            }
            return new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .build();
        }

        /**
         * Fill color of a tile, chosen from a year-to-date percent. For example, 2.5 gives a blend
         * of bright green and the up color at ratio 0.5, and -7 gives pure red; an exact 0 gives
         * dark gray.
         */
        private int getTileColor(Context context, MarketSummary marketSummary, IndexRange range) {
            // A range start of 2 selects the first-price percent; any other start selects the
            // last-price percent.
            double changeValue = range.getStart() == 2 ? marketSummary.getFirstPriceYtdPercent() : marketSummary.getLastPriceYtdPercent();
            int textDownColor = ContextCompat.getColor(context, R.color.map_down_color);
            int bgUpColor = Color.rgb(0, 200, 0);
            int textUpColor = ContextCompat.getColor(context, R.color.map_up_color);
            // Changes of 5% or more either way get the full color
            if (changeValue >= 5.0) {
                return bgUpColor;
            } else if (changeValue > 0) {
                return ColorUtils.blendColors(bgUpColor, textUpColor,
                        changeValue / 5.0);
            } else if (changeValue == 0) {
                return Color.DKGRAY;
            } else if (changeValue > -5.0) {
                return ColorUtils.blendColors(Color.RED, textDownColor,
                        Math.abs(changeValue) / 5.0);
            }
            return Color.RED;
        }

        /**
         * Ignores the market data and range, so every tile label uses the same gray.
         */
        private int getLabelColor(Context context, MarketSummary marketSummary, IndexRange range) {
            return ContextCompat.getColor(context, R.color.darker_app_gray);
        }

        /**
         * Chooses the figure passed as each leaf's value by the range end: 2 gives total value, 3
         * gives number of trades and any other end gives total volume.
         */
        private double getChangeValue(MarketSummary marketSummary, IndexRange range) {
            switch (range.getEnd()) {
                case 2:
                    return marketSummary.getTotalValue();

                case 3:
                    return marketSummary.getNumberOfTrades();

                default:
                    return marketSummary.getTotalVolume();
            }
        }

        /**
         * Uses the same percent as getTileColor, so a tile's text and color always agree; the
         * value is rounded to two decimals, formatted, then given localized digits.
         */
        private String formatValue(MarketSummary marketSummary, IndexRange range) {
            double dayPercentChange = range.getStart() == 2 ? marketSummary.getFirstPriceYtdPercent() : marketSummary.getLastPriceYtdPercent();
            return NumberFormatter.localizeDigits(NumberFormatter.formatNumber(NumberFormatter.round(dayPercentChange, 2), true));
        }

        /**
         * Returns null when the call throws or the body is null; otherwise it returns whatever
         * getResult holds, which the caller also checks for null and empty.
         */
        private List<MarketSummary> fetchMarketItems(Context context) {
            try {
                Response<ApiResponse<List<MarketSummary>>> response = ApiClient.fetchMarketMap(context);
                if (response.body() != null) {
                    return response.body().getResult();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        /**
         * Builds the complete views for one widget: it wires the refresh and open-app clicks,
         * works out a pixel size from the widget's size options, then either shows the empty text
         * or a freshly drawn treemap bitmap.
         */
        public RemoteViews buildWidgetViews(final Context context, int widgetId, Bundle options, List<MarketSummary> marketItems) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_marketmap);

            Intent intent = new Intent(context, MarketMapAppWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
            // Using the widget id as request code keeps one PendingIntent per widget; with a
            // shared code, FLAG_UPDATE_CURRENT would overwrite the ids extra of the other widgets'
            // refresh button.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_refresh_button, pendingIntent);

            Intent clickIntentTemplate = new Intent(context, MarketMapAppWidgetProvider.class);
            clickIntentTemplate.setAction("com.torrador.newsapp.marketmapwidget.OPEN_APP");
            clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // This shares the request code with the refresh intent but has a different action, so
            // the two PendingIntents stay distinct.
            PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, widgetId, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_list, clickPendingIntentTemplate);

            // These options are in dp; an id with no options yields 0 for each, which leads to the
            // empty state below.
            int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            // Cell counts come from the maximum sizes and only set the aspect ratio of the map.
            int widthCells = calculateCellCount(maxWidth);
            int heightCells = calculateCellCount(maxHeight);
            AppLogger.logWarning("MarketMapAppWidgetProvider widthCells " + widthCells + " - heightCells " + heightCells);
            int averageWidth = (minWidth + maxWidth) / 2;
            int averageHeight = (minHeight + maxHeight) / 2;

            // The shorter side is recomputed from the longer one to match the cell ratio. For
            // example, min 250x110 and max 320x180 give 4x2 cells and averages 285x145, so the
            // height becomes 285 * 2 / 4 = 142 dp.
            if (widthCells >= heightCells) {
                averageHeight = (int) (averageWidth * ((float) heightCells / (float) widthCells));
            } else {
                averageWidth = (int) (averageHeight * ((float) widthCells / (float) heightCells));
            }

            Resources res = getResources();
            int width = ViewUtils.dpToPx(res, averageWidth);
            int height = ViewUtils.dpToPx(res, averageHeight);

            // A zero or negative pixel size would make Bitmap.createBitmap throw, so it is routed
            // to the empty text together with missing data.
            if (marketItems == null || marketItems.size() <= 0 || width <= 0 || height <= 0) {
                rv.setViewVisibility(R.id.bitmap_view, View.GONE);
                rv.setViewVisibility(R.id.empty_text_view, View.VISIBLE);
            } else {
                AppPreferences preferences = AppPreferences.getInstance();
                IndexRange range = preferences.getMarketMapConfig(context);
                if (range == null) {
                    // With no saved setting, a default IndexRange decides the percent and weight
                    // choices.
                    range = new IndexRange();
                }
                // The view is never attached to a window; it is sized only through the layout
                // params and the dimensions passed to drawTreemap.
                TreemapView<MarketSummary> treemapView = new TreemapView<>(context);
                treemapView.setZoomable(false);
                treemapView.setShowZoomOutDrawable(false);
                treemapView.setGroupLayoutType(2);
                treemapView.setGroupTextSize(context.getResources().getDimensionPixelSize(R.dimen.widget_marker_map_font_size));
                treemapView.setItemTextSize(context.getResources().getDimensionPixelSize(R.dimen.widget_marker_map_font_size));
                treemapView.setMapDirection(1);
                Typeface typeface = TypefaceUtils.getDefaultTypeface(context);
                treemapView.setTypeface(typeface);
                treemapView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                // Group the market items by symbol code
                List<TreeMapGroup<MarketSummary>> trees = new ArrayList<>();
                // Keeps the first symbol name seen for each code; HashMap iteration gives no fixed
                // group order between refreshes.
                Map<String, String> markets = new HashMap<>();
                for (MarketSummary m : marketItems) {
                    if (!markets.containsKey(m.getSymbolCode())) {
                        markets.put(m.getSymbolCode(), m.getSymbolName());
                    }
                }
                // Each group rescans the whole list, so the work is groups times items.
                for (Map.Entry<String, String> entry : markets.entrySet()) {
                    List<TreemapLeaf<MarketSummary>> treemapLeafs = new ArrayList<>();
                    for (MarketSummary m : marketItems) {
                        if (ValueEquality.equalsString(m.getSymbolCode(), entry.getKey())) {
                            TreemapLeaf<MarketSummary> leaf = new TreemapLeaf<>(m, getTileColor(context, m, range),
                                    getLabelColor(context, m, range),
                                    m.getTitle(),
                                    formatValue(m, range),
                                    getChangeValue(m, range));
                            treemapLeafs.add(leaf);
                        }
                    }
                    if (treemapLeafs.size() > 0) {
                        TreeMapGroup<MarketSummary> marketTree = new TreeMapGroup<>(treemapLeafs, Color.DKGRAY, Color.WHITE, entry.getValue());
                        trees.add(marketTree);
                    }
                }
                // One root node titled with the heat map label holds the symbol groups.
                TreeMapGroup<MarketSummary> sourcesTree = new TreeMapGroup<>(trees, Color.DKGRAY, Color.WHITE, context.getString(R.string.market_heat_map));
                treemapView.setMainNode(sourcesTree);
                // Draw Bitmap
                Bitmap bitmap = Bitmap.createBitmap(width,
                        height,
                        Bitmap.Config.ARGB_4444);

                Canvas canvas = new Canvas(bitmap);
                treemapView.drawTreemap(canvas, bitmap.getWidth(), bitmap.getHeight());

                rv.setImageViewBitmap(R.id.bitmap_view, bitmap);

                rv.setViewVisibility(R.id.bitmap_view, View.VISIBLE);
                rv.setViewVisibility(R.id.empty_text_view, View.GONE);
            }
            return rv;
        }
    }
}
