/*
 * Keeps one process-wide DeviceInfo for this device, stores it in AppPreferences and sends it to
 * the server through ApiClient.updateDevice. getDeviceRequest loads the stored record and calls
 * refreshDevice when the record is missing, more than an hour old, or has a memory version below
 * 3. refreshDevice also starts asynchronous Firebase instance-id and advertising-id lookups, and
 * their callbacks change the same object later. Changes that need sending go through
 * scheduleDeviceUpdate, which queues nothing until a device id exists and runs at most one sender
 * thread at a time. A device id returned by the server passes through setDeviceId into
 * preferences, analytics and RequestHeaders.
 */
package com.torrador.newsapp.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.torrador.newsapp.R;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.common.StoreUtils;
import com.torrador.newsapp.advertising.AdvertisingId;
import com.torrador.newsapp.advertising.AdvertisingIdFetcher;
import com.torrador.newsapp.comparison.ValueEquality;
import com.torrador.newsapp.enums.DeviceType;
import com.torrador.newsapp.enums.Platform;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.DeviceId;
import com.torrador.newsapp.api.request.DeviceInfo;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

public class DeviceRegistrar {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DeviceRegistrar instance;
    /**
     * Taken from getApplicationContext in the constructor, so a caller's Activity is not kept
     * alive by this singleton.
     */
    private final Context appContext;

    /**
     * The one DeviceInfo shared by every method and callback here; it is changed in place and
     * saved again after each change. It is null until getDeviceRequest, updateFcmToken or
     * refreshDevice sets it.
     */
    private DeviceInfo deviceRequest;

    /**
     * True while a sender thread is draining pendingUpdates. scheduleDeviceUpdate sets it and
     * takePendingUpdate clears it, both under the instance lock.
     */
    private boolean updateRunning = false;
    /**
     * Each entry stands for one requested send; only the count matters. For example, three
     * scheduleDeviceUpdate calls while a send is running leave three entries, and the running loop
     * sends the latest deviceRequest three more times.
     */
    private List<String> pendingUpdates = new ArrayList<>();

    private DeviceRegistrar(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Rebuilds deviceRequest from current system and hardware values. It keeps the ids of the
     * previous object, which is the stored record loaded by getDeviceRequest or null, then
     * overlays ids kept in AppPreferences and saves the result.
     */
    @SuppressLint("HardwareIds")
    private void refreshDevice() {
        // Saved as the record's update time; getDeviceRequest compares it against one hour to
        // decide whether to rebuild again.
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // When there is no previous object, all carried ids start as null and are filled from
        // AppPreferences below.
        deviceRequest = new DeviceInfo(
                (deviceRequest == null ? null : deviceRequest.getDeviceId()),
                (appContext.getResources().getBoolean(R.bool.isTablet) ? DeviceType.TABLET.getValue() : DeviceType.PHONE.getValue()),
                Platform.ANDROID.getValue(),
                String.valueOf(Build.VERSION.SDK_INT),
                Build.MODEL,
                Build.BRAND,
                Build.MANUFACTURER,
                1,
                (deviceRequest == null ? null : deviceRequest.getAdvertisingId()),
                Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                StoreUtils.isBazaarInstalled(appContext),
                StoreUtils.isMarketInstalled(appContext),
                false,
                3,
                (deviceRequest == null ? null : deviceRequest.getFirstInstallId()),
                (deviceRequest == null ? null : deviceRequest.getMobileUserId()),
                (deviceRequest == null ? null : deviceRequest.getMobileSerialId()),
                currentTime);

        // Applies the advertising id cached by an earlier fetch at once, because the fetch started
        // below finishes later or may fail.
        String advertisingId = AppPreferences.getInstance().getAdvertisingIdentifier(appContext);
        if(advertisingId != null) {
            deviceRequest.setAdvertisingId(advertisingId);
        }

        // Only a new mobile user id or first install id marks the record for sending. A new mobile
        // serial id is saved but does not schedule a send by itself.
        boolean registrationNeedsToUpdate = false;
        String metrixUserId = AppPreferences.getInstance().getMetrixUserId(appContext);
        if(metrixUserId != null && (deviceRequest.getMobileUserId() == null || !deviceRequest.getMobileUserId().equals(metrixUserId))) {
            deviceRequest.setMobileUserId(metrixUserId);
            registrationNeedsToUpdate = true;
        }
        String metrixSessionId = AppPreferences.getInstance().getMetrixSessionId(appContext);
        if(metrixSessionId != null && (deviceRequest.getMobileSerialId() == null || !deviceRequest.getMobileSerialId().equals(metrixSessionId))) {
            deviceRequest.setMobileSerialId(metrixSessionId);
        }

        String fcmInstanceId = AppPreferences.getInstance().getFcmInstanceId(appContext);
        if(fcmInstanceId != null && !ValueEquality.equalsString(deviceRequest.getFirstInstallId(), fcmInstanceId)) {
            deviceRequest.setFirstInstallId(fcmInstanceId);
            registrationNeedsToUpdate = true;
        }

        // The callback runs after this method has returned. It changes the shared deviceRequest,
        // saves it and schedules a send only when the token differs from the first install id. A
        // failed task or a null result is logged and ignored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    AppLogger.logWarningWithThrowable("getInstanceId failed", task.getException());
                    return;
                }
                if (task.getResult() == null) {
                    AppLogger.logWarningWithThrowable("getInstanceId null result", task.getException());
                    return;
                }

                String newToken = task.getResult().getToken();
                if (!ValueEquality.equalsString(deviceRequest.getFirstInstallId(), newToken)) {
                    deviceRequest.setFirstInstallId(newToken);
                    AppPreferences.getInstance().setFcmInstanceId(appContext, newToken);
                    AppPreferences.getInstance().setDeviceInfo(appContext, deviceRequest);

                    scheduleDeviceUpdate();
                }
            }
        });

        // The id returned by a successful fetch is saved to preferences even when unchanged. The
        // record is saved and sent only when the id differs. A failed fetch changes nothing.
        AdvertisingIdFetcher.fetch(appContext, new AdvertisingIdFetcher.AdvertisingIdCallback() {
            @Override
            public void onSuccess(AdvertisingId advertisingId) {
                if (advertisingId != null) {
                    AppPreferences.getInstance().setAdvertisingIdentifier(appContext, advertisingId.getAdvertisingId());
                    if(deviceRequest != null && !ValueEquality.equalsString(deviceRequest.getAdvertisingId(), advertisingId.getAdvertisingId())) {
                        deviceRequest.setAdvertisingId(advertisingId.getAdvertisingId());
                        AppPreferences.getInstance().setDeviceInfo(appContext, deviceRequest);
                        scheduleDeviceUpdate();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });

        // The stored device id fills in only a missing one, so an id carried over from the
        // previous object takes precedence.
        String deviceId = AppPreferences.getInstance().getDeviceId(appContext);

        if (deviceRequest.getDeviceId() == null && deviceId != null) {
            deviceRequest.setDeviceId(deviceId);
        }
        // Saving here also stores the new update time, so the next start finds a fresh record and
        // skips the rebuild.
        AppPreferences.getInstance().setDeviceInfo(appContext, deviceRequest);

        // Does nothing while the device id is empty; the stored id has been copied in above.
        if(registrationNeedsToUpdate) {
            scheduleDeviceUpdate();
        }
    }

    /**
     * Called by the sender thread before each send and removes one entry. Because it clears
     * updateRunning in the same locked step that finds the queue empty, an entry added by
     * scheduleDeviceUpdate is either picked up by this loop or starts a new thread.
     */
    private synchronized boolean takePendingUpdate() {
        if (pendingUpdates.isEmpty()) {
            updateRunning = false;
            return false;
        }
        pendingUpdates.remove(0);
        return true;
    }

    /**
     * The value is stored as the metrix user id even when it is null or no record is loaded. The
     * record is changed and a send is scheduled only when the value differs from the mobile user
     * id.
     */
    public void setRegistrationToken(String registrationToken) {
        AppPreferences.getInstance().setMetrixUserId(appContext, registrationToken);
        if(deviceRequest != null && registrationToken != null && (deviceRequest.getMobileUserId() == null || !deviceRequest.getMobileUserId().equals(registrationToken))) {
            deviceRequest.setMobileUserId(registrationToken);
            AppPreferences.getInstance().setDeviceInfo(appContext, deviceRequest);
            scheduleDeviceUpdate();
        }
    }

    /**
     * Stores the token as the metrix session id and copies it into the mobile serial id. No send
     * is scheduled, so the change goes out with the next send.
     */
    public void removeFcmToken(String token) {
        AppPreferences.getInstance().setMetrixSessionId(appContext, token);
        if(deviceRequest != null && token != null && !token.equals(deviceRequest.getMobileSerialId())) {
            deviceRequest.setMobileSerialId(token);
            AppPreferences.getInstance().setDeviceInfo(appContext, deviceRequest);
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized DeviceRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceRegistrar(context);
        }
        return instance;
    }

        /**
         * Adds one entry and starts a sender thread when none is running. It returns without
         * queuing while there is no record or no device id, so such requests are dropped, not
         * deferred.
         */
        private synchronized void scheduleDeviceUpdate() {
        AppLogger.logWarning("postponeDeviceUpdate");
        if(deviceRequest == null || deviceRequest.getDeviceId() == null)
        {
            return;
        }

        pendingUpdates.add("0");
        if(!updateRunning)
        {
            updateRunning = true;
            // Runs the network calls off the caller's thread. Each pass sends the current
            // deviceRequest, not the state at the time of scheduling.
            Thread thrd = new Thread(new Runnable() {
                @Override
                public void run() {

                    while(takePendingUpdate()) {
                        // Catching Throwable keeps the loop draining the queue after a failed call
                        // or an unreadable error body.
                        try {
                            Response<ApiResponse<DeviceId>> apiResponse = ApiClient.updateDevice(appContext, deviceRequest);

                            // Counts as success only with a 2xx status, a body and a result; the
                            // returned id then goes through setDeviceId.
                            if (apiResponse.isSuccessful() && apiResponse.body() != null && apiResponse.body().getResult() != null) {
                                AppLogger.logWarning("update device result " + GsonHelper.getGson().toJson(apiResponse.body().getResult()));
                                String deviceIdValue = apiResponse.body().getResult().getDeviceId();
                                setDeviceId(deviceIdValue);

                            } else {
                                AppLogger.logWarning("update device error " + apiResponse.errorBody().string());
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                    }
                }
            });
            thrd.start();

        }
    }

    /**
     * Loads the stored record once. It rebuilds the record when none is stored, when the update
     * time is over 3600000 ms old, or when the memory version is null or below 3. For example, a
     * record saved two hours ago gives 7200000 > 3600000, so it is rebuilt. Once deviceRequest is
     * set, later calls return it without checking its age.
     */
    @SuppressLint("HardwareIds")
    public DeviceInfo getDeviceRequest() {

        if (deviceRequest == null) {
            deviceRequest = AppPreferences.getInstance().getDeviceInfo(appContext);

            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (deviceRequest == null || (currentTime - deviceRequest.getLastUpdateTime()) > 3600000L || ( deviceRequest.getDeviceMemoryVersion() == null || deviceRequest.getDeviceMemoryVersion() < 3)) {
                refreshDevice();
            }

        }

        return deviceRequest;
    }

    /**
     * Requires deviceRequest to be set. The log shows the old id before it is overwritten. The new
     * id goes to analytics, the stored record, the separate stored device id read by refreshDevice
     * and the RequestHeaders constructor, and the live header map.
     */
    public void setDeviceId(String deviceId) {
        AppLogger.logWarning("Updated Device ID: " + deviceRequest.getDeviceId());
        deviceRequest.setDeviceId(deviceId);

        AppAnalytics.setDeviceId(appContext, deviceId);
        AppPreferences.getInstance().setDeviceInfo(appContext, deviceRequest);
        AppPreferences.getInstance().setDeviceId(appContext, deviceId);
        RequestHeaders.getInstance(appContext).setDeviceId(deviceId);
    }

    /**
     * Loads the record if needed, then stores the token as both the fcm instance id and the first
     * install id. With immediateSend the request runs synchronously on the calling thread and goes
     * out even while no device id is known. Otherwise it goes through scheduleDeviceUpdate.
     */
    public void updateFcmToken(String fcmToken, boolean immediateSend) {
        if(deviceRequest == null) {
            getDeviceRequest();
        }
        AppLogger.logWarning("Updated Device fcm id: " + fcmToken);
        AppPreferences.getInstance().setFcmInstanceId(appContext, fcmToken);
        if (deviceRequest != null) {
            deviceRequest.setFirstInstallId(fcmToken);
            AppPreferences.getInstance().setDeviceInfo(appContext, deviceRequest);
            if (immediateSend) {
                try {
                    Response<ApiResponse<DeviceId>> apiResponse = ApiClient.updateDevice(appContext, deviceRequest);
                    if (apiResponse.isSuccessful() && apiResponse.body() != null && apiResponse.body().getResult() != null) {
                        AppLogger.logWarning("update device result " + GsonHelper.getGson().toJson(apiResponse.body().getResult()));
                        setDeviceId(apiResponse.body().getResult().getDeviceId());

                    } else {
                        AppLogger.logWarning("update device error " + apiResponse.errorBody().string());
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            else
            {
                scheduleDeviceUpdate();
            }
        }
    }




}
