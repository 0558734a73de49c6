/*
 * Handles a server upload reply by logging it only. There is no callback, so neither success nor
 * failure reaches the caller.
 */
package com.belnevex.mtsdk.network;

import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

public final class UploadToServerHandler extends JsonResponseHandler {
    @Override
    public void onFailure(int statusCode, String error_msg) {
        Logger.i(String.format("networkWithUploadToServer %s", error_msg));
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i(String.format("networkWithUploadToServer %s", response.toString()));
    }
}
