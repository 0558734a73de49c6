package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.annotations.SerializedName;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.oaid.SystemUtils;

/**
 * Create bean of Device.
 */
public class DeviceBean implements MeritBeanFactory, MeritBeanType {
    /**
     * Value of device uuid.
     */
    @SerializedName("device_uuid")
    public String device_uuid;

    /**
     * Value of imei.
     */
    @SerializedName("imei")
    public String imei;

    /**
     * The mac address.
     */
    @SerializedName("mac")
    public String mac;

    /**
     * The os version.
     */
    @SerializedName("os_version")
    public String os_version;

    /**
     * The oaid
     */
    @SerializedName("oaid")
    public String oaid;

    /**
     * The device model.
     */
    @SerializedName("model")
    public String model;

    /**
     * Network status.
     */
    @SerializedName("net")
    public String net;


    /**
     * The os type.
     */
    @SerializedName("os")
    public String os;

    /**
     * Device ID
     */
    @SerializedName("android_id")
    public String android_id;

    /**
     * user-agent
     */
    @SerializedName("ua")
    public String ua;

    /**
     * language
     */
    @SerializedName("language")
    public String language;


    /**
     * simulator
     */
    @SerializedName("simulator")
    public int simulator;

    /**
     * create device parameter area bean
     *
     * @param context The context
     * @return The instance of create result, include parameters: device_uuid, imei, mac, os_version, oaid, model, net, os, android_id, ua, language, simulator
     */
    @Override
    public DeviceBean create(Context context) {
        device_uuid = MeritTool.getUUID(context);
        imei = SPUtils.getInstance().getString(NetWorkConst.kEYU_REALIMEI);
        mac = MeritTool.eyuMacAddress(context);
        os_version = DeviceUtils.getSDKVersionName();
        // A null or empty MeritHeader.oaid is sent as an empty string, never as null.
        oaid = TextUtils.isEmpty(MeritHeader.oaid) ? "" : MeritHeader.oaid;
        model = DeviceUtils.getModel();
        net = NetworkUtils.getNetworkType().toString();
        // Fixed value on every device.
        os = "2";
        android_id = MeritTool.getEyuRealAndroidId();
        ua = MeritTool.getUserAgent(context);
        language = MeritTool.getSystemLanguage();
        // -1 means not detected yet; only 0 or 1 is ever stored, so detection runs once per
        // preference store.
        simulator = SPUtils.getInstance().getInt(NetWorkConst.KEY_SIMULATOR, -1);
        if (simulator == -1) {
            // Detect an emulator by its x86 CPU ABI and cache the result
            String value = SystemUtils.sysProperty("ro.product.cpu.abi", "");
            // An empty or missing ABI property counts as not a simulator (0).
            if (!TextUtils.isEmpty(value) && value.contains("x86")) {
                simulator = 1;
            } else {
                simulator = 0;
            }
            // Cached so later calls skip the property read; clearing the preferences makes it
            // detect again.
            SPUtils.getInstance().put(NetWorkConst.KEY_SIMULATOR, simulator);
        }
        // Fills and returns this same instance, so calling create again overwrites every field.
        return this;
    }
}
