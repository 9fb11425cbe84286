/*
 * Carries the device description that Gson writes under short keys, and SessionRequest and
 * DeviceAppInfo embed it under di. The constructor fills every field at once. The setters can then
 * replace only the identifier strings: the device, advertising, first-install, mobile user and
 * mobile serial ids. All other fields keep their constructed values. Getters expose those ids plus
 * the memory version and the update time.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    /**
     * Inside this object di is the device id string, whereas DeviceAppInfo and SessionRequest use
     * the same key for the whole DeviceInfo.
     */
    @SerializedName("di")
    private String deviceId;

    @SerializedName("ds")
    private int displaySize;

    @SerializedName("os")
    private int osType;

    @SerializedName("osv")
    private String osVersion;

    @SerializedName("dm")
    private String deviceModel;

    @SerializedName("db")
    private String deviceBrand;

    @SerializedName("dma")
    private String deviceManufacturer;

    @SerializedName("ct")
    private int connectionType;

    @SerializedName("adi")
    private String advertisingId;

    /**
     * Here ai is a plain string, unlike the ai key in the other bodies, which holds an
     * AppVersionInfo.
     */
    @SerializedName("ai")
    private String appId;

    @SerializedName("hcb")
    private boolean hasCameraBack;

    @SerializedName("hm")
    private boolean hasMicrophone;

    @SerializedName("hsa")
    private boolean hasSensorAccess;

    /**
     * The only boxed number in the class, so it alone can be null; the int, long and boolean
     * fields are always written with whatever the constructor received.
     */
    @SerializedName("dmv")
    private Integer deviceMemoryVersion;

    @SerializedName("fii")
    private String firstInstallId;

    @SerializedName("mui")
    private String mobileUserId;

    @SerializedName("msi")
    private String mobileSerialId;

    @SerializedName("lut")
    private long lastUpdateTime;

    /**
     * Stores every argument unchanged, with no checks, so any null string passed in stays null in
     * the body.
     */
    public DeviceInfo(String deviceId, int displaySize, int osType, String osVersion, String deviceModel, String deviceBrand, String deviceManufacturer, int connectionType, String advertisingId, String appId, boolean hasCameraBack, boolean hasMicrophone, boolean hasSensorAccess, Integer deviceMemoryVersion, String firstInstallId, String mobileUserId, String mobileSerialId, long lastUpdateTime) {
        this.deviceId = deviceId;
        this.displaySize = displaySize;
        this.osType = osType;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.deviceBrand = deviceBrand;
        this.deviceManufacturer = deviceManufacturer;
        this.connectionType = connectionType;
        this.advertisingId = advertisingId;
        this.appId = appId;
        this.hasCameraBack = hasCameraBack;
        this.hasMicrophone = hasMicrophone;
        this.hasSensorAccess = hasSensorAccess;
        this.deviceMemoryVersion = deviceMemoryVersion;
        this.firstInstallId = firstInstallId;
        this.mobileUserId = mobileUserId;
        this.mobileSerialId = mobileSerialId;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getAdvertisingId() {
        return this.advertisingId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public Integer getDeviceMemoryVersion() {
        return this.deviceMemoryVersion;
    }

    public String getFirstInstallId() {
        return this.firstInstallId;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getMobileSerialId() {
        return this.mobileSerialId;
    }

    public String getMobileUserId() {
        return this.mobileUserId;
    }

    /**
     * Setters exist only for the id strings, so an existing instance can be sent again with
     * refreshed ids and all other fields as first built.
     */
    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFirstInstallId(String firstInstallId) {
        this.firstInstallId = firstInstallId;
    }

    public void setMobileSerialId(String mobileSerialId) {
        this.mobileSerialId = mobileSerialId;
    }

    public void setMobileUserId(String mobileUserId) {
        this.mobileUserId = mobileUserId;
    }
}
