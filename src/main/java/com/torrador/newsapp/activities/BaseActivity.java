/*
 * Base activity that applies the stored theme and font scale when created, forces right-to-left
 * layout, and recreates itself on resume if either stored preference has changed since. It also
 * gives subclasses helpers that run work on the main thread only while the activity is still
 * alive. Its resume and pause events are forwarded to weakly held listeners, and the same pass
 * prunes listeners that have been garbage collected. Subclasses call super.onCreate before
 * setContentView, so the theme and font scale are in place before their views are inflated.
 */
package com.torrador.newsapp.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.torrador.newsapp.R;
import com.torrador.newsapp.enums.FontSize;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.analytics2.AppPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Callback for objects that want this activity's resume and pause events; listeners are held
     * only through weak references, so registering does not keep them alive.
     */
    public interface LifecycleListener {
        void onResume();
        void onPause();
    }

    /**
     * Theme value read from preferences in onCreate; onResume compares the stored value against it
     * to decide whether to recreate.
     */
    private int currentTheme = 0;
    /**
     * Font size applied in onCreate; onResume compares sizes by numeric value, not by identity.
     */
    private FontSize fontSize = FontSize.MEDIUM;

    /**
     * Handler on the main looper; every pending callback is removed in onDestroy, so queued work
     * does not run after destruction.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Entries whose target has been collected stay in the list until the next onPause or onResume
     * sweep removes them.
     */
    private final ArrayList<WeakReference<LifecycleListener>> lifecycleListeners;

    public BaseActivity() {
        lifecycleListeners = new ArrayList<>();
    }

    /**
     * Duplicates are not filtered: adding the same listener twice gives two entries and two
     * callbacks per event.
     */
    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleListeners.add(new WeakReference<>(lifecycleListener));
    }

    /**
     * On the main thread the runnable runs at once unless the activity is finishing. From any
     * other thread it is posted to mainHandler, and liveness is checked again when the message
     * runs, because the activity may be destroyed in between. With throwOnException false, any
     * Throwable is logged instead of propagated.
     */
    protected void postToMainThread(final Runnable runnable, final boolean throwOnException) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // UI thread
            if(!isFinishing()) {
                if(throwOnException) {
                    runnable.run();
                }
                else {
                    try {
                        runnable.run();
                    } catch (Throwable throwable) {
                        AppLogger.logThrowable(throwable);
                    }
                }
            }
        }
        else {
            // a separate thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(isActivityAlive()) {
                        if (throwOnException) {
                            runnable.run();
                        } else {
                            try {
                                runnable.run();
                            } catch (Throwable throwable) {
                                AppLogger.logThrowable(throwable);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs synchronously on the calling thread with no thread switch, and is skipped entirely when
     * the activity is destroyed or finishing.
     */
    protected void runIfAlive(Runnable runnable, boolean throwOnException) {
        if(isActivityAlive()) {
            if(throwOnException)
                runnable.run();
            else {
                try {
                    runnable.run();
                }
                catch(Throwable throwable) {
                    AppLogger.logThrowable(throwable);
                }
            }
        }
    }

    /**
     * Shorthand for main-thread execution with exceptions logged rather than thrown.
     */
    protected void runSafely(Runnable runnable) {
        postToMainThread(runnable, false);
    }

    /**
     * Stored value 1 selects the day style, and 2 or any other value selects the night style; for
     * example, 0 (the field's initial value) ends up as night.
     */
    protected void setAppTheme(int theme) {
        AppLogger.logWarning("setAppTheme newTheme " + theme);
        switch (theme) {
            case 1:
                AppLogger.logWarning("day Theme");
                setTheme(R.style.AppTheme_Day);
                break;
            case 2:
                AppLogger.logWarning("night Theme");
                setTheme(R.style.AppTheme_Night);
                break;
            default:
                AppLogger.logWarning("unknown Theme");
                setTheme(R.style.AppTheme_Night);
                break;
        }
    }

    /**
     * isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
     */
    protected final boolean isActivityAlive() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return !(isDestroyed() || isFinishing());
        return !isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentTheme = AppPreferences.getInstance().getAppTheme(this);
        AppLogger.logWarning("currentTheme: " + currentTheme);
        setAppTheme(currentTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Layout direction is forced to right-to-left on API 17 and later, whatever the device
            // locale.
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        fontSize = FontSize.from(AppPreferences.getInstance().getAppFontScale(this));
        applyFontScale(fontSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every runnable still queued by postToMainThread.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(lifecycleListeners.size()>0) {
            // Indices of collected references are gathered first and removed after the loop, so
            // the list is not changed while it is being walked.
            List<Integer> deletedListeners = new ArrayList<>();
            for (int i = 0; i < lifecycleListeners.size(); i++) {
                WeakReference<LifecycleListener> listener = lifecycleListeners.get(i);
                LifecycleListener target = listener == null ? null : listener.get();
                if(target == null) {
                    deletedListeners.add(i);
                }
                else {
                    target.onPause();
                }
            }
            // remove from the end so earlier removals don't shift later indices
            for(int i = deletedListeners.size() - 1; i >= 0; i--) {
                try {
                    lifecycleListeners.remove((int) deletedListeners.get(i));
                }
                catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(lifecycleListeners.size()>0) {
            List<Integer> deletedListeners = new ArrayList<>();
            for (int i = 0; i < lifecycleListeners.size(); i++) {
                WeakReference<LifecycleListener> listener = lifecycleListeners.get(i);
                LifecycleListener target = listener == null ? null : listener.get();
                if(target == null) {
                    deletedListeners.add(i);
                }
                else {
                    target.onResume();
                }
            }
            // remove from the end so earlier removals don't shift later indices
            for(int i = deletedListeners.size() - 1; i >= 0; i--) {
                try {
                    lifecycleListeners.remove((int) deletedListeners.get(i));
                }
                catch (Throwable throwable) {

                }
            }
        }
        // After notifying listeners, the stored preferences are compared with the values applied
        // in onCreate; a change made while this activity was paused triggers recreate, which runs
        // onCreate again to apply it.
        int theme = AppPreferences.getInstance().getAppTheme(this);
        if (theme != currentTheme) {
            AppLogger.logWarning("onResume newTheme " + theme + ", currentTheme " + currentTheme);
            recreate();
        }
        // This local shadows the field.
        FontSize fontSize = FontSize.from(AppPreferences.getInstance().getAppFontScale(this));
        if(fontSize.getValue() != this.fontSize.getValue()) {
            recreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Writes the font scale into the resources' configuration and sets scaledDensity to fontScale
     * × density. For example, a scale of 1.2 at density 2.0 gives 2.4, so sp-sized text renders
     * 20% larger. Nothing is updated if no window manager is returned.
     */
    protected void applyFontScale(FontSize fontSize) {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = fontSize.getScale();
        DisplayMetrics display = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(display);
            display.scaledDensity = configuration.fontScale*display.density;
            getBaseContext().getResources().updateConfiguration(configuration, display);
        }
    }
}
