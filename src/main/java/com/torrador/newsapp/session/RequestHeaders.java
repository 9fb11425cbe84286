package com.torrador.newsapp.session;

import android.content.Context;
import android.os.Build;

import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.enums.Platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of the header map sent with requests. Values are read once in the
 * constructor; afterwards Authorization changes through setAuthToken, and DeviceId through
 * setDeviceId.
 */
public class RequestHeaders {
    private static RequestHeaders instance;

    private final Map<String, String> headers = new HashMap<String, String>();

    private final Context appContext;

    private RequestHeaders(Context appContext) {
        this.appContext = appContext.getApplicationContext();

        headers.put("packageName", appContext.getPackageName());
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("os", String.valueOf(Platform.ANDROID));
        headers.put("appVersionCode", String.valueOf(18));
        headers.put("exStaToken", "YOUR_EX_STA_TOKEN");

        // DeviceId and Authorization are added only if already stored when this instance is built;
        // a device id stored later reaches this map through setDeviceId.
        String deviceId = AppPreferences.getInstance().getDeviceId(appContext);
        if(deviceId != null) {
            headers.put("DeviceId", deviceId);
        }

        String userToken = AppPreferences.getInstance().getAuthorizationKey(appContext);
        if (userToken != null) {
            headers.put("Authorization", String.valueOf("Token " + userToken));
        }

        headers.put("AppVersionCode", String.valueOf(18));
        headers.put("DeviceOs", "android");
        headers.put("xClientType", String.valueOf(1));
    }

    public static synchronized RequestHeaders getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHeaders(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null removes the header instead of sending "Token null"; the value, null included, is
     * persisted either way.
     */
    public void setAuthToken(String authToken) {
        if(authToken == null) {
            headers.remove("Authorization");

        } else {
            headers.put("Authorization", String.valueOf("Token " + authToken));
        }
        AppPreferences.getInstance().setAuthorizationKey(appContext, authToken);
    }

    /**
     * Called where the device id is stored (DeviceRegistrar.setDeviceId); a null id leaves the
     * header as it was.
     */
    public void setDeviceId(String deviceId) {
        if (deviceId != null) {
            headers.put("DeviceId", deviceId);
        }
    }

    /**
     * Returns the live map, so callers see later setAuthToken changes.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

}
