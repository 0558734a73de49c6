/*
 * Finishes the permission step by storing a device id and then starting the init request. Success
 * and failure differ only in how the id is stored, and both pass the same callback on.
 */
package com.belnevex.mtsdk.device;

import android.app.Activity;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritPermisionCallback;
import com.belnevex.mtsdk.network.AccountApi;

/**
 * Ends the device-id step of init: stores the device UUID (from the IMEI when one was read, else
 * from the other device ids), then sends the init request with the same callback.
 */
public class ImeiCallback implements MeritPermisionCallback {
    private final Activity activity;
    private final MeritApiCallback callback;

    public ImeiCallback(Activity activity, MeritApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void EyuPermisionSuccessCallBack(String deviceId) {
        // deviceId may be empty, as the permission callback allows, and is handed on unchanged.
        MeritTool.setDeviceALLPlatfrom(activity, deviceId);
        AccountApi.networkWithInit(activity, callback, true);
    }

    @Override
    public void EyuPermisionFailCallBack(String msg) {
        MeritTool.setDeviceUUID(activity);
        AccountApi.networkWithInit(activity, callback, true);
    }
}
