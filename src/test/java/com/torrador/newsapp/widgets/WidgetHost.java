package com.torrador.newsapp.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.torrador.newsapp.AppHarness;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the home screen's part for the widget tests, as a launcher does: places the app's widgets
 * through Robolectric's AppWidgetManager at the size of four by two cells, fills each collection
 * view from the app's RemoteViewsService (and again when its provider says the data changed), runs
 * the services the providers start, and taps the widgets as a finger would. Test classes that use
 * it name {@link Manager} in {@code @Config(shadows = ...)}.
 */
final class WidgetHost {

    /** 4 x 2 cells of a launcher, in dp: the sizes a launcher hands a widget in its options. */
    private static final int MIN_WIDTH = 250, MAX_WIDTH = 320, MIN_HEIGHT = 110, MAX_HEIGHT = 180;

    /** A widget's collection: the app's factory behind the view, as the launcher binds it. */
    private static final class Collection {
        final int viewId;
        final RemoteViewsService.RemoteViewsFactory factory;
        final BaseAdapter adapter;

        Collection(int viewId, RemoteViewsService.RemoteViewsFactory factory) {
            this.viewId = viewId;
            this.factory = factory;
            this.adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return factory.getCount();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return factory.getItemId(position);
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    RemoteViews item = factory.getViewAt(position);
                    // As the launcher marks the items a factory makes, so their fill-in intents count.
                    ReflectionHelpers.callInstanceMethod(item, "addFlags",
                            ClassParameter.from(int.class, RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD));
                    return item.apply(parent.getContext(), parent);
                }
            };
        }
    }

    /** The tag under which RemoteViews keep the PendingIntent of a view's click. */
    private static final int PENDING_INTENT_TAG = ReflectionHelpers.getStaticField(
            ReflectionHelpers.loadClass(WidgetHost.class.getClassLoader(), "com.android.internal.R$id"), "pending_intent_tag");

    private static final Map<Integer, Intent> adapterIntents = new HashMap<>();
    private static final Map<Integer, Integer> adapterViews = new HashMap<>();
    private static final Map<Integer, Collection> collections = new HashMap<>();

    private WidgetHost() {
    }

    /**
     * AppWidgetManager as the launcher's side sees it: it keeps the adapter intent of each widget's
     * collection, and a provider's data change reloads the collection.
     */
    @Implements(AppWidgetManager.class)
    public static class Manager extends ShadowAppWidgetManager {

        @Override
        @Implementation
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            super.updateAppWidget(appWidgetId, views);
            for (Object action : ReflectionHelpers.<List<?>>getField(views, "mActions")) {
                if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                    adapterIntents.put(appWidgetId, ReflectionHelpers.getField(action, "mIntent"));
                    adapterViews.put(appWidgetId, ReflectionHelpers.getField(action, "mViewId"));
                }
            }
        }

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
            dataChanged(appWidgetId, viewId);
        }

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            for (int id : appWidgetIds) {
                dataChanged(id, viewId);
            }
        }
    }

    private static void dataChanged(int appWidgetId, int viewId) {
        Collection collection = collections.get(appWidgetId);
        if (collection != null && collection.viewId == viewId) {
            collection.factory.onDataSetChanged();
            collection.adapter.notifyDataSetChanged();
        }
    }

    static ShadowAppWidgetManager manager() {
        return shadowOf(AppWidgetManager.getInstance(AppHarness.app()));
    }

    /** Places a widget of the provider on the home screen; the provider gets its first update. */
    static int add(Class<? extends AppWidgetProvider> provider, int initialLayout) {
        int id = manager().createWidget(provider, initialLayout);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, MIN_WIDTH);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, MAX_WIDTH);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, MIN_HEIGHT);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, MAX_HEIGHT);
        AppWidgetManager.getInstance(AppHarness.app()).updateAppWidgetOptions(id, options);
        return id;
    }

    /**
     * Binds the widget's collection view to the RemoteViewsService that the provider's adapter
     * intent names, as the launcher does, and loads it.
     */
    static void bind(int appWidgetId) {
        Intent intent = adapterIntents.get(appWidgetId);
        try {
            Class<? extends RemoteViewsService> service = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(RemoteViewsService.class);
            RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service, intent).create().get()
                    .onGetViewFactory(intent);
            factory.onCreate();
            factory.onDataSetChanged();
            collections.put(appWidgetId, new Collection(adapterViews.get(appWidgetId), factory));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The widget as shown now, laid out at its size; a bound collection shows its items. */
    static View view(int appWidgetId) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = manager().getViewFor(appWidgetId);
        Collection collection = collections.get(appWidgetId);
        if (collection != null) {
            AdapterView<?> list = root.findViewById(collection.viewId);
            if (list.getAdapter() != collection.adapter) {
                ((AdapterView<BaseAdapter>) list).setAdapter(collection.adapter);
            }
        }
        float density = AppHarness.app().getResources().getDisplayMetrics().density;
        root.measure(View.MeasureSpec.makeMeasureSpec((int) (MAX_WIDTH * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (MAX_HEIGHT * density), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    /** Taps the item of the widget's collection that shows the text. */
    static void tapItem(int appWidgetId, String text) {
        AdapterView<?> list = view(appWidgetId).findViewById(collections.get(appWidgetId).viewId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (AppHarness.findText(item, text) != null) {
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item shows \"" + text + "\" in:\n" + AppHarness.text(list));
    }

    /**
     * Taps a view of the widget (its refresh button, its picture) and returns the intent its
     * PendingIntent sent. That intent names the receiver, and goes to it alone, as on Android
     * (Robolectric would also hand it to every other receiver whose filter takes its action, such
     * as the other providers for an update).
     */
    static Intent tap(int appWidgetId, int viewId) {
        View target = view(appWidgetId).findViewById(viewId);
        PendingIntent pending = (PendingIntent) target.getTag(PENDING_INTENT_TAG);
        Intent intent = new Intent(shadowOf(pending).getSavedIntent());
        try {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
                    .getConstructor().newInstance();
            receiver.onReceive(AppHarness.app(), intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    /** Runs the services the app has started, as Android would, and returns the last one. */
    static Service runStartedServices() {
        Service last = null;
        Intent intent;
        while ((intent = shadowOf(AppHarness.app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                last = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return last;
    }

    /** Forgets the collections of the last test's widgets. */
    static void clear() {
        adapterIntents.clear();
        adapterViews.clear();
        collections.clear();
    }
}
