package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Device description sent nested under di in session and pairing requests. Primitives always
 * serialize. The boxed memory field is omitted when null.
 */
public class DeviceInfo {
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

    @SerializedName("ai")
    private String appId;

    @SerializedName("hcb")
    private boolean hasCameraBack;

    @SerializedName("hm")
    private boolean hasMicrophone;

    @SerializedName("hsa")
    private boolean hasSensorAccess;

    @SerializedName("dmv")
    private Integer deviceMemoryVersion;

    @SerializedName("fii")
    private String firstInstallId;

    @SerializedName("mui")
    private String mobileUserId;

    @SerializedName("msi")
    private String mobileSerialId;

    /**
     * Held as a long so that a millisecond timestamp does not overflow.
     */
    @SerializedName("lut")
    private long lastUpdateTime;

    /**
     * Arguments are positional, and many neighbouring ones share a type. Swapping two Strings or
     * two booleans compiles without error and sends values under the wrong keys.
     */
    public DeviceInfo(String str, int i, int i2, String str2, String str3, String str4, String str5, int i3, String str6, String str7, boolean z, boolean z2, boolean z3, Integer num, String str8, String str9, String str10, long j) {
        this.deviceId = str;
        this.displaySize = i;
        this.osType = i2;
        this.osVersion = str2;
        this.deviceModel = str3;
        this.deviceBrand = str4;
        this.deviceManufacturer = str5;
        this.connectionType = i3;
        this.advertisingId = str6;
        this.appId = str7;
        this.hasCameraBack = z;
        this.hasMicrophone = z2;
        this.hasSensorAccess = z3;
        this.deviceMemoryVersion = num;
        this.firstInstallId = str8;
        this.mobileUserId = str9;
        this.mobileSerialId = str10;
        this.lastUpdateTime = j;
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
     * Only the id fields have setters, so they can be filled in after construction.
     */
    public void setAdvertisingId(String str) {
        this.advertisingId = str;
    }

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public void setFirstInstallId(String str) {
        this.firstInstallId = str;
    }

    public void setMobileSerialId(String str) {
        this.mobileSerialId = str;
    }

    public void setMobileUserId(String str) {
        this.mobileUserId = str;
    }
}
