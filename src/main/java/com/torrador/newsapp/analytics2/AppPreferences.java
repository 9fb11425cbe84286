/*
 * Keeps the app's settings and cached server data under fixed string keys, reached through one
 * shared instance from getInstance. Flags, counters and plain strings go straight to the typed
 * getters and putters of PreferencesBase. Objects such as UserStatus, LimitSettings or DeviceInfo
 * are turned into JSON with the shared Gson from GsonHelper, stored as strings and parsed back on
 * read. Each method takes a Context so the base can open the store on first use. A missing key
 * gives the getter's default, or null for most strings and objects.
 */
package com.torrador.newsapp.analytics2;

import android.content.Context;

import com.torrador.newsapp.analytics.AppAnalytics.ReferrerInfo;
import com.torrador.newsapp.api.request.DeviceInfo;
import com.torrador.newsapp.api.response2.FeatureFlags;
import com.torrador.newsapp.api.response2.LimitSettings;
import com.torrador.newsapp.api.response2.TextValue;
import com.torrador.newsapp.api.response2.UserStatus;
import com.torrador.newsapp.common.IndexRange;
import com.torrador.newsapp.common.IndexTriple;
import com.torrador.newsapp.enums.FontSize;
import com.torrador.newsapp.common.ui.ArticleViewBuilder.LayoutVariant;
import com.torrador.newsapp.logging.trace.StackTraceLogger;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

public class AppPreferences extends PreferencesBase {

  /**
   * One permit, so only one thread at a time can be inside the creation block of getInstance.
   */
  private static final Semaphore initLock = new Semaphore(1);
  /**
   * Volatile, so a thread that skips the lock on the fast path still sees a fully published
   * instance.
   */
  private static volatile AppPreferences instance = null;

  /**
   * Double-checked creation: the outer null test avoids the semaphore once the instance exists,
   * and the inner test runs under the lock.
   */
  public static AppPreferences getInstance() {

    if (instance == null) {

      try {
        initLock.acquire();
      } catch (Throwable e) {
        e.printStackTrace();
      }

      // Checked again because another thread may have created the instance while this one waited
      // on acquire.
      if (instance == null) {
        instance = new AppPreferences();
      }
      initLock.release();
    }

    return instance;
  }

  /**
   * Returns null when nothing is stored. Otherwise the JSON is parsed into a map, and a malformed
   * string throws from fromJson to the caller, unlike the config getters that catch.
   */
  public Map<String, Object> getUserParams(Context ctx) {
    String json = getString(ctx, "user-params-key");
    if (json == null) {
      return null;
    } else {
      // The anonymous TypeToken subclass keeps the full Map<String, Object> type, which a plain
      // class literal would lose to erasure.
      final Type type = new TypeToken<Map<String, Object>>() {
      }.getType();
      return GsonHelper.getGson().fromJson(json, type);
    }
  }

  public UserStatus getVersionCheckResponse(Context ctx) {
    String json = getString(ctx, "version-check-response-key");
    if (json == null) {
      return null;
    } else {
      return GsonHelper.getGson().fromJson(json, UserStatus.class);
    }
  }

  /**
   * Flags read as false until set, while the sound and notification toggles below read as true
   * until a false is stored.
   */
  public boolean isAlertCreated(Context ctx) {
    return getBoolean(ctx, "alert-created-key", false);
  }

  public boolean isAlertSoundEnabled(Context ctx) {
    return getBoolean(ctx, "alert-sound-enabled-key", true);
  }

  public boolean isNotificationSoundAutoSilentEnabled(Context ctx) {
    return getBoolean(ctx, "notification-sound-auto-silent-enabled-key", true);
  }

  public boolean isNotificationSoundEnabled(Context ctx) {
    return getBoolean(ctx, "notification-sound-enabled-key", true);
  }

  public boolean areNotificationsEnabled(Context ctx) {
    return getBoolean(ctx, "notifications-enabled-key", true);
  }

  public boolean isUserTagsUpdated(Context ctx) {
    return getBoolean(ctx, "user-tags-updated-key", false);
  }

  /**
   * Removing rather than writing false makes the getter fall back to its false default.
   */
  public void clearUserTagsUpdated(Context ctx) {
    remove(ctx, "user-tags-updated-key");
  }

  public void markAlertCreated(Context ctx) {
    putBoolean(ctx, "alert-created-key", true);
  }

  public void markUserTagsUpdated(Context ctx) {
    putBoolean(ctx, "user-tags-updated-key", true);
  }

  public void markUserWatchlistUpdated(Context ctx) {
    putBoolean(ctx, "user-watchlist-updated-key", true);
  }

  /**
   * Any parse failure is printed and turned into null, so callers see the same result for a
   * corrupt entry as for an absent one.
   */
  public LimitSettings getAppConfig(Context ctx) {
    final String json = getString(ctx, "app-config-key");
    if (json != null) {

      try {
        return GsonHelper.getGson().fromJson(json, LimitSettings.class);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return null;
  }

  public void setAdvertisingIdentifier(Context ctx, String advertisingIdentifier) {
    putString(ctx, "advertising-identifier", advertisingIdentifier);
  }

  public void setAuthorizationKey(Context ctx, String authorizationKey) {
    putString(ctx, "authorization-key", authorizationKey);
  }

  public void setCurrentUserHashId(Context ctx, String currentUserHashId) {
    putString(ctx, "current-user-hash-id-key", currentUserHashId);
  }

  public String getAuthorizationKey(Context ctx) {
    return getString(ctx, "authorization-key");
  }

  public void setDeviceId(Context ctx, String deviceId) {
    putString(ctx, "device-id-key", deviceId);
  }

  public void setFcmInstanceId(Context ctx, String fcmInstanceId) {
    putString(ctx, "fcm-instance-id-key", fcmInstanceId);
  }

  public String getCurrentUsername(Context ctx) {
    return getString(ctx, "current-username-key");
  }

  public String getDeviceId(Context ctx) {
    return getString(ctx, "device-id-key");
  }

  public TextValue getDisclaimerConfig(Context ctx) {
    final String json = getString(ctx, "disclaimer-config-key");
    if (json != null) {

      try {
        return GsonHelper.getGson().fromJson(json, TextValue.class);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Reads 0 until some agreement version has been stored.
   */
  public int getDisclaimerAgreementVersion(Context ctx) {
    return getInt(ctx, "disclaimer-agreement-version-key", 0);
  }

  public boolean isDoNotShowRateAppDialog(Context ctx) {
    return getBoolean(ctx, "do-not-show-rate-app-dialog-key", false);
  }

  public String getFcmInstanceId(Context ctx) {
    return getString(ctx, "fcm-instance-id-key");
  }

  public ReferrerInfo getInstallReferrerInfo(Context ctx) {
    String json = getString(ctx, "install-referrer-info-key");
    if (json == null) {
      return null;
    } else {
      return GsonHelper.getGson().fromJson(json, ReferrerInfo.class);
    }
  }

  /**
   * The -1 default marks "never fetched". The base returns a Long, which is unboxed here.
   */
  public long getLastSuccessVersionFetchTime(Context ctx) {
    return getLong(ctx, "last-success-version-fetch-time-key", -1L);
  }

  public FeatureFlags getLoggingConfig(Context ctx) {
    final String json = getString(ctx, "logging-config-key");
    if (json != null) {

      try {
        return GsonHelper.getGson().fromJson(json, FeatureFlags.class);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return null;
  }

  public IndexRange getMarketMapConfig(Context ctx) {
    final String json = getString(ctx, "market-map-config-key");
    if (json != null) {

      try {
        return GsonHelper.getGson().fromJson(json, IndexRange.class);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return null;
  }

  /**
   * SharedPreferences.getString throws ClassCastException when the key holds a non-string value.
   * That case is logged and reported as null.
   */
  public String getMetrixSessionId(Context ctx) {
    try {
      return getString(ctx, "metrix-session-id-key");
    } catch (ClassCastException e) {
      StackTraceLogger.logStackTrace(e);

    }
    return null;
  }

  public String getMetrixUserId(Context ctx) {
    return getString(ctx, "metrix-user-id-key");
  }

  public int getNewsDateDisplayType(Context ctx) {
    return getInt(ctx, "news-date-display-type-key", 1);
  }

  public int getNewsListViewType(Context ctx) {
    // Defaults to the small layout variant's numeric value when no type was stored.
    return getInt(ctx, "news-list-view-type-key", LayoutVariant.VIEW_TYPE_SMALL.getValue());
  }

  public int getNumberOfTimesVisitedApp(Context ctx) {
    return getInt(ctx, "number-of-times-visited-app-key", 0);
  }

  public int getOnBoardVersion(Context ctx) {
    return getInt(ctx, "on-board-version", 0);
  }

  public IndexTriple getTagChartConfig(Context ctx) {
    final String json = getString(ctx, "tag-chart-config-key");
    if (json != null) {

      try {
        return GsonHelper.getGson().fromJson(json, IndexTriple.class);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return null;
  }

  public boolean isUserBanned(Context ctx) {
    return getBoolean(ctx, "user-banned-key", false);
  }

  public void setAppVersionLastTimeAndroidVersionChecked(Context ctx, int appVersionLastTimeAndroidVersionChecked) {
    putInt(ctx, "app-version-last-time-android-version-checked", appVersionLastTimeAndroidVersionChecked);
  }

  public int getAppTheme(Context ctx) {
    return getInt(ctx, "app-theme-key", 2);
  }

  /**
   * Maps the -1 sentinel to null. Nothing stored gives -1 and so null, while a stored 57 comes
   * back as 57. Storing -1 itself also reads back as null.
   */
  public Integer getAppVersionLastTimeAndroidVersionChecked(Context ctx) {
    int rawVal = getInt(ctx, "app-version-last-time-android-version-checked", -1);
    return rawVal == -1 ? null : rawVal;
  }

  public void setCurrentUsername(Context ctx, String currentUsername) {
    putString(ctx, "current-username-key", currentUsername);
  }

  /**
   * Unlike the other config getters, parse errors are not caught here.
   */
  public DeviceInfo getDeviceInfo(Context ctx) {
    final String json = getString(ctx, "device-info-key");
    if (json != null) {
      return GsonHelper.getGson().fromJson(json, DeviceInfo.class);
    }
    return null;
  }

  public String getCurrentUserHashId(Context ctx) {
    return getString(ctx, "current-user-hash-id-key");
  }

  public void setMetrixSessionId(Context ctx, String sessionId) {
    putString(ctx, "metrix-session-id-key", sessionId);
  }

  public void setMetrixUserId(Context ctx, String metrixUserId) {
    putString(ctx, "metrix-user-id-key", metrixUserId);
  }

  public int getAppFontScale(Context ctx) {
    // Defaults to the medium font size's value.
    return getInt(ctx, "app-font-scale-key", FontSize.MEDIUM.getValue());
  }

  public void setNotificationSoundEnabled(Context ctx, boolean notificationSoundEnabled) {
    putBoolean(ctx, "notification-sound-enabled-key", notificationSoundEnabled);
  }

  public void setUserBanned(Context ctx, boolean userBanned) {
    putBoolean(ctx, "user-banned-key", userBanned);
  }

  public void setOnBoardVersion(Context ctx, int onBoardVersion) {
    putInt(ctx, "on-board-version", onBoardVersion);
  }

  public void setDoNotShowRateAppDialog(Context ctx, boolean doNotShow) {
    putBoolean(ctx, "do-not-show-rate-app-dialog-key", doNotShow);
  }

  public void setNotificationSoundAutoSilentEnabled(Context ctx, boolean notificationSoundAutoSilentEnabled) {
    putBoolean(ctx, "notification-sound-auto-silent-enabled-key", notificationSoundAutoSilentEnabled);
  }

  public void setDisclaimerAgreementVersion(Context ctx, int agreementVersion) {
    putInt(ctx, "disclaimer-agreement-version-key", agreementVersion);
  }

  public void setNewsDateDisplayType(Context ctx, int newsDateDisplayType) {
    putInt(ctx, "news-date-display-type-key", newsDateDisplayType);
  }

  public void setNewsListViewType(Context ctx, int newsListViewType) {
    putInt(ctx, "news-list-view-type-key", newsListViewType);
  }

  public void setNumberOfTimesVisitedApp(Context ctx, int numberOfTimesVisitedApp) {
    putInt(ctx, "number-of-times-visited-app-key", numberOfTimesVisitedApp);
  }

  public void setAppTheme(Context ctx, int appTheme) {
    putInt(ctx, "app-theme-key", appTheme);
  }

  public void setNotificationsEnabled(Context ctx, boolean notificationsEnabled) {
    putBoolean(ctx, "notifications-enabled-key", notificationsEnabled);
  }

  /**
   * Each time value has its own entry. For example, time 42 uses key "notification-summary-key42".
   * A missing entry yields a new empty set.
   */
  private Set<String> getNotificationSummary(Context ctx, long time) {
    // copy, since the set returned by SharedPreferences must not be modified
    return new HashSet<>(getStringSet(ctx, "notification-summary-key" + time, new HashSet<>()));
  }

  /**
   * No null check here: Gson writes the text "null", which parses back to null in
   * getVersionCheckResponse.
   */
  public void setVersionCheckResponse(Context ctx, UserStatus versionCheckResponse) {
    putString(ctx, "version-check-response-key", GsonHelper.getGson().toJson(versionCheckResponse));
  }

  public void setLoggingConfig(Context ctx, FeatureFlags loggingConfig) {
    // A null config becomes a null string, which the base turns into removal of the key.
    putString(ctx, "logging-config-key", loggingConfig == null ? null : GsonHelper.getGson().toJson(loggingConfig));
  }

  public void setAppConfig(Context ctx, LimitSettings appConfig) {
    putString(ctx, "app-config-key", appConfig == null ? null : GsonHelper.getGson().toJson(appConfig));
  }

  public void setDeviceInfo(Context ctx, DeviceInfo deviceInfo) {
    putString(ctx, "device-info-key", deviceInfo == null ? null : GsonHelper.getGson().toJson(deviceInfo));
  }

  public String getAdvertisingIdentifier(Context ctx) {
    return getString(ctx, "advertising-identifier");
  }

  public void setAppFontScale(Context ctx, int appFontScale) {
    putInt(ctx, "app-font-scale-key", appFontScale);
  }

  public void setLastSuccessVersionFetchTime(Context ctx, long lastSuccessVersionFetchTime) {
    putLong(ctx, "last-success-version-fetch-time-key", lastSuccessVersionFetchTime);
  }

  /**
   * Null removes the key, so getUserParams returns null afterwards.
   */
  public void setUserParams(Context ctx, Map<String, Object> userParams) {
    if (userParams == null) {
      remove(ctx, "user-params-key");
    } else {
      putString(ctx, "user-params-key", GsonHelper.getGson().toJson(userParams));
    }
  }

  public void setInstallReferrerInfo(Context ctx, ReferrerInfo installReferrerInfo) {
    if (installReferrerInfo == null) {
      remove(ctx, "install-referrer-info-key");
    } else {
      putString(ctx, "install-referrer-info-key", GsonHelper.getGson().toJson(installReferrerInfo));
    }
  }

  /**
   * Null deletes the entry for that time value only. Other times keep their sets.
   */
  public void setNotificationSummary(Context ctx, long time, Set<String> notificationSummary) {
    if (notificationSummary == null) {
      remove(ctx, "notification-summary-key" + time);
    } else {
      putStringSet(ctx, "notification-summary-key" + time, notificationSummary);
    }
  }

  /**
   * Read, copy, add, write back. The updated set is returned. Adding a message already present
   * leaves the set unchanged but still rewrites it.
   */
  public Set<String> addNotificationSummary(Context ctx, long time, String infoMsg) {
    Set<String> notificationSummary = getNotificationSummary(ctx, time);
    notificationSummary.add(infoMsg);
    setNotificationSummary(ctx, time, notificationSummary);
    return notificationSummary;
  }

  public void setAlertSoundEnabled(Context ctx, boolean enable) {
    putBoolean(ctx, "alert-sound-enabled-key", enable);
  }

  public void setDisclaimerConfig(Context ctx, TextValue disclaimerConfig) {
    putString(ctx, "disclaimer-config-key",
        disclaimerConfig == null ? null : GsonHelper.getGson().toJson(disclaimerConfig));
  }

  public void setMarketMapConfig(Context ctx, IndexRange tabConfig) {
    putString(ctx, "market-map-config-key", tabConfig == null ? null : GsonHelper.getGson().toJson(tabConfig));
  }

  public void setTagChartConfig(Context ctx, IndexTriple indexTriple) {
    putString(ctx, "tag-chart-config-key", indexTriple == null ? null : GsonHelper.getGson().toJson(indexTriple));
  }

}
