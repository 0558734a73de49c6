/*
 * Holds the init handler and its response until the version check ends, then passes the response
 * to handler.callback and sets MeritHeader.isInitStatus. The callback runs before the flag is set,
 * so code inside it still sees init as not done.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.sdk.rhplugin.activity.PermissionActivity;

import org.json.JSONObject;

/**
 * Continues init after the version check: hands the init response to InitHandler's callback and
 * marks init done, as InitHandler does when there is no check.
 */
public class MeritTapCallback implements PermissionActivity.RequestListener {
    private final InitHandler handler;
    private final JSONObject response;

    public MeritTapCallback(InitHandler handler, JSONObject response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void onRequestCallback() {
        handler.callback.EyuApiSuccessCallBack(response);
        MeritHeader.isInitStatus = true;
    }
}
