/*
 * Two-branch callback for SDK calls: success receives the result JSON, failure receives an Error.
 */
package com.belnevex.mtsdk.callbacks;

import org.json.JSONObject;

/**
 * Result of an SDK call. A failure carries a JSON text with result and msg as its message.
 */
public interface MeritApiCallback {
    void EyuApiSuccessCallBack(JSONObject jsonObject);

    void EyuApiFailCallBack(Error error);
}
