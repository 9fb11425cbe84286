/*
 * Sends app analytics events and user identity to Amplitude, Metrix and Firebase Analytics through
 * static methods. Each public log method checks its own flag on a lazily loaded, cached
 * FeatureFlags config. It then builds three payloads from the same inputs: a JSON object for
 * Amplitude, a string map sent under a Metrix event code from EventNames, and a Bundle for
 * Firebase built by toBundle. setUser and resetUser assemble a user property map, store it through
 * AppPreferences, and push it to Amplitude and, as string properties, to Firebase.
 * setInstallReferrer stores a ReferrerInfo that later setUser or resetUser calls read back and add
 * to their properties.
 */
package com.torrador.newsapp.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.api.response2.FeatureFlags;
import com.torrador.newsapp.common.StoreUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.enums.UserRole;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.google.firebase.analytics.FirebaseAnalytics;

import ir.metrix.sdk.Metrix;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static facade that sends each event to Amplitude, Metrix and Firebase. Every log method is gated
 * by a feature flag, and when the flag config is unavailable the event is dropped with only a
 * warning.
 */
public class AppAnalytics {

    /**
     * Created on first use by getFirebaseAnalytics and then reused for every later call, whatever
     * Context is passed then.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Cached only once a non-null value is loaded, so a missing config is looked up again on each
     * gated call; after the first non-null load it is never reloaded while the process lives.
     */
    private static FeatureFlags config;

    /**
     * Lazy getter: the first caller's Context is the one handed to FirebaseAnalytics.getInstance,
     * and later contexts are ignored.
     */
    private static FirebaseAnalytics getFirebaseAnalytics(Context context) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        return firebaseAnalytics;
    }

    /**
     * Returns null when AppPreferences has no logging config yet; every flag check below treats
     * that null as "disabled".
     */
    private static FeatureFlags getConfig(Context context) {
        if (config == null) {
            config = AppPreferences.getInstance().getLoggingConfig(context);
        }

        return config;
    }

    /**
     * Convenience overload with no extra parameters; the three-argument form does the gating and
     * sending.
     */
    public static void logItemListView(Context context, String category) {
        logItemListView(context, category, null);
    }

    /**
     * Convenience overload; the value passed here ends up under the search-term keys, not a count
     * key.
     */
    public static void logViewSearchResult(Context context, String resultCount) {
        logViewSearchResult(context, resultCount, null);
    }

    /**
     * Each is…Enabled helper maps one event family to one FeatureFlags getter, used as it stands,
     * and returns false when no config is loaded, so a null config gates every event off.
     */
    private static boolean isPageVisitEnabled(Context context) {
        FeatureFlags config = getConfig(context);
        return config != null && config.isPortfolioVisible();
    }

    private static boolean isConversionEnabled(Context context) {
        FeatureFlags config = getConfig(context);
        return config != null && config.isClosed();
    }

    private static boolean isItemListEnabled(Context context) {
        FeatureFlags config = getConfig(context);
        return config != null && config.isInviteLinkVisible();
    }

    private static boolean isItemViewEnabled(Context context) {
        FeatureFlags config = getConfig(context);
        return config != null && config.isInviteVisible();
    }

    private static boolean isSearchEnabled(Context context) {
        FeatureFlags config = getConfig(context);
        return config != null && config.isSold();
    }


    /**
     * Sends one "view_item_list" event to all three backends; caller params go to Amplitude and
     * Firebase but never to Metrix, which only gets the category.
     */
    public static void logItemListView(Context context, String category, Map<String, Object> params) {
        if (!isItemListEnabled(context)) {
            AppLogger.logWarning("NO logItemListView");
            return;
        }

        AppLogger.logWarning("logItemListView " + category);
        // Copies the caller's map so adding "itemCategory" never changes the caller's map; the
        // fixed key overwrites any same-named caller entry.
        Map<String, Object> mparams = params != null ? new HashMap<String, Object>(params) : new HashMap<String, Object>();
        mparams.put("itemCategory", category);
        Amplitude.getInstance().logEvent("view_item_list", new JSONObject(mparams));
        Map<String, String> mxParams = new HashMap<String, String>();
        // The Metrix map holds only Strings, so a null category is left out instead of being
        // stored as a null value.
        if (category != null) {
            mxParams.put("itemCategory", category);
        }
        Metrix.getInstance().newEvent(EventNames.getEventCode("view_item_list"), mxParams);
        // Firebase uses snake_case keys; the category is written after toBundle, so it overrides a
        // caller entry named "item_category", and a null category is still stored as a null
        // string.
        Bundle bundle = params == null ? new Bundle() : toBundle(params);
        bundle.putString("item_category", category);
        getFirebaseAnalytics(context).logEvent("view_item_list", bundle);
    }

    /**
     * Same three-backend pattern as logItemListView, gated by isSearchEnabled and sent as
     * "view_search_results".
     */
    public static void logViewSearchResult(Context context, String resultCount, Map<String, Object> params) {
        if (!isSearchEnabled(context)) {
            AppLogger.logWarning("NO logViewSearchResult");
            return;
        }

        AppLogger.logWarning("logViewSearchResult " + resultCount);
        Map<String, Object> mParams = params != null ? new HashMap<String, Object>(params) : new HashMap<String, Object>();
        // The resultCount argument is recorded as the search term on all three backends, under
        // "searchTerm" here and "search_term" in the Bundle.
        mParams.put("searchTerm", resultCount);
        Amplitude.getInstance().logEvent("view_search_results", new JSONObject(mParams));
        Map<String, String> mxParams = new HashMap<String, String>();
        if (resultCount != null) {
            mxParams.put("searchTerm", resultCount);
        }
        Metrix.getInstance().newEvent(EventNames.getEventCode("view_search_results"), mxParams);
        Bundle bundle = params == null ? new Bundle() : toBundle(params);
        bundle.putString("search_term", resultCount);
        getFirebaseAnalytics(context).logEvent("view_search_results", bundle);
    }

    /**
     * Not gated by any feature flag, so the device id is set even when the config is missing.
     */
    public static void setDeviceId(Context context, String deviceId) {
        Amplitude.getInstance().setDeviceId(deviceId);
        getFirebaseAnalytics(context).setUserProperty("device_id", deviceId);
    }

    /**
     * Converts a value map into a Bundle, choosing the put method by the value's runtime class;
     * null values are skipped and a null map yields an empty Bundle.
     */
    private static Bundle toBundle(Map<String, Object> params) {
        Bundle result = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                if (entry.getValue() != null) {
                    // Boxed values never have a primitive Class, so only the wrapper comparison
                    // matches, e.g. Integer 5 goes through putInt.
                    if (entry.getValue().getClass() == int.class || entry.getValue().getClass() == Integer.class) {
                        result.putInt(key, (Integer) entry.getValue());
                    } else if (entry.getValue().getClass() == short.class || entry.getValue().getClass() == Short.class) {
                        result.putShort(key, (Short) entry.getValue());
                    } else if (entry.getValue().getClass() == float.class || entry.getValue().getClass() == Float.class) {
                        result.putFloat(key, (Float) entry.getValue());
                    } else if (entry.getValue().getClass() == double.class || entry.getValue().getClass() == Double.class) {
                        result.putDouble(key, (Double) entry.getValue());
                    } else if (entry.getValue().getClass() == long.class || entry.getValue().getClass() == Long.class) {
                        result.putLong(key, (Long) entry.getValue());
                    } else if (entry.getValue().getClass() == String.class) {
                        result.putString(key, (String) entry.getValue());
                    } else if (entry.getValue().getClass() == String[].class) {
                        result.putStringArray(key, (String[]) entry.getValue());
                    } else if (entry.getValue().getClass() == CharSequence.class) {
                        result.putCharSequence(key, (CharSequence) entry.getValue());
                    } else if (entry.getValue().getClass() == CharSequence[].class) {
                        result.putCharSequenceArray(key, (CharSequence[]) entry.getValue());
                    } else if (entry.getValue().getClass() == char.class || entry.getValue().getClass() == Character.class) {
                        result.putChar(key, (Character) entry.getValue());
                    } else if (entry.getValue().getClass() == byte.class || entry.getValue().getClass() == Byte.class) {
                        result.putByte(key, (Byte) entry.getValue());
                    } else if (entry.getValue().getClass() == byte[].class) {
                        result.putByteArray(key, (byte[]) entry.getValue());
                    } else if (entry.getValue().getClass() == char[].class) {
                        result.putCharArray(key, (char[]) entry.getValue());
                    } else if (entry.getValue().getClass() == float[].class) {
                        result.putFloatArray(key, (float[]) entry.getValue());
                    } else if (entry.getValue().getClass() == short[].class) {
                        result.putShortArray(key, (short[]) entry.getValue());
                    } else if (entry.getValue().getClass() == Serializable.class || entry.getValue() instanceof Serializable) {
                        result.putSerializable(key, (Serializable) entry.getValue());
                    } else if (entry.getValue().getClass() == Parcelable.class || entry.getValue() instanceof Parcelable) {
                        result.putParcelable(key, (Parcelable) entry.getValue());
                    } else if (entry.getValue().getClass() == Parcelable[].class || entry.getValue() instanceof Parcelable[]) {
                        result.putParcelableArray(key, (Parcelable[]) entry.getValue());
                    } else {
                        // An unsupported value is reported through AppLogger and its key is left
                        // out; the loop goes on with the other entries.
                        AppLogger.logException(new RuntimeException("Unsupported type " + entry.getValue().getClass() + " for logging"));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the string map Metrix needs by dropping null values and using String.valueOf on the
     * rest, e.g. 3 becomes "3" and true becomes "true".
     */
    private static Map<String, String> toStringMap(Map<String, Object> params) {
        Map<String, String> res = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    res.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return res;
    }

    /**
     * Convenience overload that sends the conversion with no properties.
     */
    public static void logConversion(Context context, String eventName) {
        logConversion(context, eventName, null);
    }

    /**
     * Unlike the other log methods, the event name is the caller's conversionType on all three
     * backends, and the caller's params are the whole payload, including the Metrix attributes.
     */
    public static void logConversion(Context context, String conversionType, Map<String, Object> params) {
        if (!isConversionEnabled(context)) {
            AppLogger.logWarning("NO logConversion");
            return;
        }

        AppLogger.logWarning("logConversion " + conversionType);
        // With null params Amplitude gets null properties, Metrix null attributes and Firebase a
        // null Bundle; a conversionType absent from EventNames gives a null Metrix code.
        Amplitude.getInstance().logEvent(conversionType, params == null ? null : new JSONObject(params));
        Metrix.getInstance().newEvent(EventNames.getEventCode(conversionType), params == null ? null : toStringMap(params));
        Bundle bundle = params != null ? toBundle(params) : null;
        getFirebaseAnalytics(context).logEvent(conversionType, bundle);
    }

    /**
     * Builds one Amplitude Identify from the map and sends it; params must not be null, since the
     * loop reads its entries directly.
     */
    private static void setUserProperties(Map<String, Object> params) {
        Identify identify = new Identify();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                if (value instanceof Integer) {
                    identify.set(entry.getKey(), ((Integer) value).intValue());
                } else if (value instanceof Double) {
                    identify.set(entry.getKey(), ((Double) value).doubleValue());
                } else if (value instanceof Float) {
                    identify.set(entry.getKey(), ((Float) value).floatValue());
                } else if (value instanceof Long) {
                    identify.set(entry.getKey(), ((Long) value).longValue());
                } else if (value instanceof String) {
                    identify.set(entry.getKey(), (String) value);
                } else if (value instanceof JSONObject) {
                    identify.set(entry.getKey(), (JSONObject) value);
                } else if (value instanceof Boolean) {
                    // Booleans are sent as the strings "true" or "false", and value types not
                    // listed here, such as Short, are silently left out of the Identify.
                    identify.set(entry.getKey(), String.valueOf(value));
                }
            }
        }

        Amplitude.getInstance().identify(identify, true);
    }

    /**
     * Gates logAdClick on the config's isAccountEnabled flag, with a missing config counting as
     * disabled.
     */
    private static boolean isAdClickEnabled(Context context) {
        FeatureFlags config = getConfig(context);
        return config != null && config.isAccountEnabled();
    }

    /**
     * A null user turns into resetUser; otherwise builds the full property map, stores it, then
     * sends it to Amplitude as user properties and as an Identify, and sets matching string
     * properties on Firebase.
     */
    public static void setUser(Context context, NewsDetail user) {
        if (user == null) {
            resetUser(context);
        } else {
            boolean hasCafeBazaar = StoreUtils.isBazaarInstalled(context);
            // Always false here, yet still sent under its key to both backends so the property set
            // keeps the same keys for every user.
            boolean sibApp = false;
            boolean hasMyket = StoreUtils.isMarketInstalled(context);
            Map<String, Object> params = new HashMap<>();
            params.put("user_hash_id", user.getUserHashId());
            params.put("installation_source", "GooglePlay");
            params.put("has_cafe_bazaar", hasCafeBazaar);
            params.put("has_sibapp", sibApp);
            params.put("has_myket", hasMyket);
            // has_referrer is true only for a non-empty referrer name, and the name itself is
            // added only in that case.
            params.put("has_referrer", !StringUtils.isNullOrEmpty(user.getReferrerName()));
            if (!StringUtils.isNullOrEmpty(user.getReferrerName())) {
                params.put("referrer_name", user.getReferrerName());
            }
            // An unrecognized user type gives a null role, and then user_type is left out on both
            // backends.
            UserRole role = UserRole.from(user.getUserType());
            if (role != null) {
                params.put("user_type", role.getStringValue(context));
            }
            if (!StringUtils.isNullOrEmpty(user.getFirstName())) {
                params.put("first_name", user.getFirstName());
            }
            if (!StringUtils.isNullOrEmpty(user.getLastName())) {
                params.put("last_name", user.getLastName());
            }
            // Referrer data comes from a prior setInstallReferrer call; when none was stored, the
            // four referrer keys are left out.
            ReferrerInfo referrerInfo = AppPreferences.getInstance().getInstallReferrerInfo(context);
            if (referrerInfo != null) {
                params.put("referrer_url", referrerInfo.referrerUrl);
                params.put("referrer_click_time", referrerInfo.referrerClickTime);
                params.put("app_install_time", referrerInfo.appInstallTime);
                params.put("instant_exp_launched", referrerInfo.instantExpLaunched);
            }
            // Stored before sending, so buildUserParams can later return this same map instead of
            // rebuilding it.
            AppPreferences.getInstance().setUserParams(context, params);
            Amplitude.getInstance().setUserId(user.getUserHashId());
            Amplitude.getInstance().setUserProperties(new JSONObject(params));
            setUserProperties(params);
            FirebaseAnalytics fireBaseAnalytics = getFirebaseAnalytics(context);
            fireBaseAnalytics.setUserId(user.getUserHashId());
            fireBaseAnalytics.setUserProperty("installation_source", "GooglePlay");
            fireBaseAnalytics.setUserProperty("has_cafe_bazaar", String.valueOf(hasCafeBazaar));
            fireBaseAnalytics.setUserProperty("has_sibapp", String.valueOf(sibApp));
            fireBaseAnalytics.setUserProperty("has_myket", String.valueOf(hasMyket));
            fireBaseAnalytics.setUserProperty("has_referrer", String.valueOf(!StringUtils.isNullOrEmpty(user.getReferrerName())));
            if (!StringUtils.isNullOrEmpty(user.getReferrerName())) {
                fireBaseAnalytics.setUserProperty("referrer_name", user.getReferrerName());
            }
            if (role != null) {
                fireBaseAnalytics.setUserProperty("user_type", role.getStringValue(context));
            }
            // Unlike the Amplitude map, names are set on Firebase even when null or empty, so
            // stale names from a previous user are overwritten.
            fireBaseAnalytics.setUserProperty("first_name", user.getFirstName());
            fireBaseAnalytics.setUserProperty("last_name", user.getLastName());
            // is_vip exists only on Firebase, derived from whether the user has a last session;
            // Amplitude gets no such key.
            fireBaseAnalytics.setUserProperty("is_vip", String.valueOf(user.getLastSession() != null));
            if (referrerInfo != null) {
                fireBaseAnalytics.setUserProperty("referrer_url", referrerInfo.referrerUrl);
                // Firebase user properties take String values, so the numeric and boolean referrer
                // fields are converted with String.valueOf.
                fireBaseAnalytics.setUserProperty("referrer_click_time", String.valueOf(referrerInfo.referrerClickTime));
                fireBaseAnalytics.setUserProperty("app_install_time", String.valueOf(referrerInfo.appInstallTime));
                fireBaseAnalytics.setUserProperty("instant_exp_launched", String.valueOf(referrerInfo.instantExpLaunched));
            }
        }
    }

    /**
     * Signs the user out of both backends while keeping device-level properties such as the store
     * flags, install source and stored referrer data.
     */
    public static void resetUser(Context context) {
        boolean hasCafeBazaar = StoreUtils.isBazaarInstalled(context);
        boolean sibApp = false;
        boolean hasMyket = StoreUtils.isMarketInstalled(context);
        Map<String, Object> params = new HashMap<>();
        params.put("has_cafe_bazaar", hasCafeBazaar);
        params.put("has_sibapp", sibApp);
        params.put("has_myket", hasMyket);
        params.put("installation_source", "GooglePlay");
        // has_referrer is forced to false because no user is known whose referrer name could be
        // checked.
        params.put("has_referrer", false);
        ReferrerInfo referrerInfo = AppPreferences.getInstance().getInstallReferrerInfo(context);
        if (referrerInfo != null) {
            params.put("referrer_url", referrerInfo.referrerUrl);
            params.put("referrer_click_time", referrerInfo.referrerClickTime);
            params.put("app_install_time", referrerInfo.appInstallTime);
            params.put("instant_exp_launched", referrerInfo.instantExpLaunched);
        }
        AppPreferences.getInstance().setUserParams(context, params);
        // Clears the Amplitude user id; the Amplitude side gets only the anonymous property map
        // built above.
        Amplitude.getInstance().setUserId(null);
        Amplitude.getInstance().setUserProperties(new JSONObject(params));
        setUserProperties(params);

        FirebaseAnalytics fireBaseAnalytics = getFirebaseAnalytics(context);
        fireBaseAnalytics.setUserId(null);
        fireBaseAnalytics.setUserProperty("installation_source", "GooglePlay");
        fireBaseAnalytics.setUserProperty("has_cafe_bazaar", String.valueOf(hasCafeBazaar));
        fireBaseAnalytics.setUserProperty("has_sibapp", String.valueOf(sibApp));
        fireBaseAnalytics.setUserProperty("has_myket", String.valueOf(hasMyket));
        // The (String) cast picks the String overload, and null values clear the user-specific
        // Firebase properties that setUser set.
        fireBaseAnalytics.setUserProperty("user_type", (String) null);
        fireBaseAnalytics.setUserProperty("first_name", (String) null);
        fireBaseAnalytics.setUserProperty("last_name", (String) null);
        fireBaseAnalytics.setUserProperty("has_referrer", String.valueOf(false));
        fireBaseAnalytics.setUserProperty("is_vip", String.valueOf(false));
        if (referrerInfo != null) {
            fireBaseAnalytics.setUserProperty("referrer_url", referrerInfo.referrerUrl);
            fireBaseAnalytics.setUserProperty("referrer_click_time", String.valueOf(referrerInfo.referrerClickTime));
            fireBaseAnalytics.setUserProperty("app_install_time", String.valueOf(referrerInfo.appInstallTime));
            fireBaseAnalytics.setUserProperty("instant_exp_launched", String.valueOf(referrerInfo.instantExpLaunched));
        }
    }

    /**
     * Convenience overload with no extra parameters.
     */
    public static void logPageVisit(Context context, String pageName) {
        logPageVisit(context, pageName, null);
    }

    /**
     * Logs an app screen as a "view_item" event with the fixed category "AppPage", so it shares
     * one event name and Metrix code with logItemView.
     */
    public static void logPageVisit(Context context, String pageName, Map<String, Object> params) {
        if (!isPageVisitEnabled(context)) {
            AppLogger.logWarning("NO logPageVisit");
            return;
        }

        AppLogger.logWarning("logPageVisit " + pageName);
        Map<String, Object> mparams = params != null ? new HashMap<String, Object>(params) : new HashMap<String, Object>();
        mparams.put("itemName", pageName);
        mparams.put("itemCategory", "AppPage");
        Amplitude.getInstance().logEvent("view_item", new JSONObject(mparams));
        Map<String, String> mxParams = new HashMap<String, String>();
        if (pageName != null) {
            mxParams.put("itemName", pageName);
        }
        mxParams.put("itemCategory", "AppPage");
        Metrix.getInstance().newEvent(EventNames.getEventCode("view_item"), mxParams);
        // The fixed name and category are written after the caller's params, so they override
        // same-named caller keys in the Bundle.
        Bundle bundle = params != null ? toBundle(params) : new Bundle();
        bundle.putString("item_name", pageName);
        bundle.putString("item_category", "AppPage");
        getFirebaseAnalytics(context).logEvent("view_item", bundle);
    }

    /**
     * The cast picks the Map overload for the null argument.
     */
    public static void logItemView(Context context, String category, String id, String shortTitle) {
        logItemView(context, category, id, shortTitle, (Map<String, Object>) null);
    }

    /**
     * Sends "view_item" with name, id and category; nulls are left out of the Metrix map but still
     * stored as null strings in the Bundle.
     */
    public static void logItemView(Context context, String category, String id, String shortTitle, Map<String, Object> params) {
        if (!isItemViewEnabled(context)) {
            AppLogger.logWarning("NO logItemView");
            return;
        }

        AppLogger.logWarning("logItemView " + shortTitle);
        Map<String, Object> mparams = params != null ? new HashMap<String, Object>(params) : new HashMap<String, Object>();
        mparams.put("itemName", shortTitle);
        mparams.put("itemId", id);
        mparams.put("itemCategory", category);
        Amplitude.getInstance().logEvent("view_item", new JSONObject(mparams));
        Map<String, String> mxParams = new HashMap<String, String>();
        if (shortTitle != null) {
            mxParams.put("itemName", shortTitle);
        }
        if (id != null) {
            mxParams.put("itemId", id);
        }
        if (category != null) {
            mxParams.put("itemCategory", category);
        }
        Metrix.getInstance().newEvent(EventNames.getEventCode("view_item"), mxParams);
        // Firebase keys item_id, item_name and item_category are written last, overriding any
        // same-named caller entries.
        Bundle bundle = params != null ? toBundle(params) : new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", shortTitle);
        bundle.putString("item_category", category);
        getFirebaseAnalytics(context).logEvent("view_item", bundle);
    }

    /**
     * Convenience overload with no extra parameters.
     */
    public static void logAdClick(Context context, String advertiser, String id, String name, String category) {
        logAdClick(context, advertiser, id, name, category, null);
    }

    /**
     * Sends "ad_link_click" with fixed category "Ads"; advertiser and category go to Amplitude and
     * Metrix as provider and adType but are not written into the Firebase Bundle.
     */
    public static void logAdClick(Context context, String advertiser, String id, String name, String category, Map<String, Object> params) {
        if (!isAdClickEnabled(context)) {
            AppLogger.logWarning("NO logAdClick");
            return;
        }

        AppLogger.logWarning("logPhoneClick " + name);
        // Copy of the caller map, so the five fixed keys never change the caller's map.
        Map<String, Object> mparams = params != null ? new HashMap<String, Object>(params) : new HashMap<String, Object>();
        mparams.put("provider", advertiser);
        mparams.put("itemName", name);
        mparams.put("itemId", id);
        mparams.put("adType", category);
        mparams.put("itemCategory", "Ads");
        Amplitude.getInstance().logEvent("ad_link_click", new JSONObject(mparams));
        Map<String, String> mxParams = new HashMap<String, String>();
        if (advertiser != null) {
            mxParams.put("provider", advertiser);
        }
        if (name != null) {
            mxParams.put("itemName", name);
        }
        if (id != null) {
            mxParams.put("itemId", id);
        }
        if (category != null) {
            mxParams.put("adType", category);
        }
        mxParams.put("itemCategory", "Ads");
        Metrix.getInstance().newEvent(EventNames.getEventCode("ad_link_click"), mxParams);
        // Only id, name and the fixed "Ads" category are added here, after the caller's params.
        Bundle bundle = params != null ? toBundle(params) : new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        bundle.putString("item_category", "Ads");
        getFirebaseAnalytics(context).logEvent("ad_link_click", bundle);
    }

    /**
     * Returns the map stored by setUser or resetUser when one exists; otherwise builds a fresh one
     * with the device flags, install source and, for a non-null user, the referrer-name fields.
     */
    public static Map<String, Object> buildUserParams(Context context, NewsDetail user) {
        Map<String, Object> params = AppPreferences.getInstance().getUserParams(context);
        // A rebuilt map is returned without being stored, so each call with no stored map builds
        // it anew.
        if(params == null) {
            boolean hasCafeBazaar = StoreUtils.isBazaarInstalled(context);
            boolean sibApp = false;
            boolean hasMyket = StoreUtils.isMarketInstalled(context);
            params = new HashMap<>();
            params.put("has_cafe_bazaar", hasCafeBazaar);
            params.put("has_sibapp", sibApp);
            params.put("has_myket", hasMyket);
            params.put("installation_source", "GooglePlay");
            if (user != null) {
                params.put("has_referrer", !StringUtils.isNullOrEmpty(user.getReferrerName()));
                if (!StringUtils.isNullOrEmpty(user.getReferrerName())) {
                    params.put("referrer_name", user.getReferrerName());
                }
            } else {
                params.put("has_referrer", false);
            }
        }
        return params;
    }

    /**
     * Saves the referrer info first, so later setUser and resetUser calls include it even when
     * this call sends nothing.
     */
    public static void setInstallReferrer(Context context, NewsDetail user, ReferrerInfo info) {
        AppPreferences.getInstance().setInstallReferrerInfo(context, info);
        // A null info is still saved but skips sending, leaving the current Amplitude properties
        // unchanged.
        if(info != null) {
            Map<String, Object> params = buildUserParams(context, user);
            params.put("referrer_url", info.referrerUrl);
            params.put("referrer_click_time", info.referrerClickTime);
            params.put("app_install_time", info.appInstallTime);
            params.put("instant_exp_launched", info.instantExpLaunched);
            // Only Amplitude is updated here; Firebase gets the referrer properties on the next
            // setUser or resetUser.
            Amplitude.getInstance().setUserProperties(new JSONObject(params));
            setUserProperties(params);
        }
    }

    /**
     * Passes null as the screen class name, so only the given screen name is set for the activity.
     */
    public static void setScreen(Activity activity, String screenName) {
        getFirebaseAnalytics(activity).setCurrentScreen(activity, screenName, null);
    }

    // Maps analytics event names to their Metrix event codes.
    public static class EventNames {
        /**
         * Builds a new map on each call and returns null for any event name not listed, which
         * Metrix then receives as the event code.
         */
        public static String getEventCode(String eventName) {
            return new HashMap<String, String>() {{
                put("view_item", "qheuu");
                put("view_item_list", "bxogk");
                put("ad_link_click", "zloqr");
                put("website_link_click", "qheuu");
                put("view_search_results", "hfscc");
                put("login_to_app", "rxqol");
                put("sign_up_to_app", "raiud");
            }}.get(eventName);
        }
    }

    /**
     * Immutable holder of install-referrer data; its private fields are read directly by the
     * enclosing class when building user properties.
     */
    public static class ReferrerInfo {
        private String referrerUrl;
        private long referrerClickTime;
        private long appInstallTime;
        private boolean instantExpLaunched;

        public ReferrerInfo(String referrerUrl, long referrerClickTime, long appInstallTime, boolean instantExpLaunched) {
            this.referrerUrl = referrerUrl;
            this.referrerClickTime = referrerClickTime;
            this.appInstallTime = appInstallTime;
            this.instantExpLaunched = instantExpLaunched;
        }
    }
}
