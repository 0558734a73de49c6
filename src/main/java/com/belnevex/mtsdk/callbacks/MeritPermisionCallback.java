/*
 * Callback pair for a permission step: success carries a device id string, failure a message.
 */
package com.belnevex.mtsdk.callbacks;

/**
 * Result of the phone-state permission request: the device id, possibly empty.
 */
public interface MeritPermisionCallback {
    void EyuPermisionSuccessCallBack(String deviceId);

    void EyuPermisionFailCallBack(String msg);
}
