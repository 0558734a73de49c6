/*
 * Turns the answer of the checkLogin request into one call on the given MeritApiCallback: result 1
 * passes the whole JSON answer to the success callback, while any other result or a network
 * failure reaches the failure callback as an Error whose message is JSON text.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckLoginHandler extends JsonResponseHandler {

    public final MeritApiCallback callback;

    public CheckLoginHandler(MeritApiCallback eyuApiCallBack) {
        this.callback = eyuApiCallBack;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        JSONObject errorJson = new JSONObject();
        try {
            // Network failures use code 11028 in the same JSON shape as server answers, so callers
            // can parse both alike.
            errorJson.put("result", 11028);
            errorJson.put("msg", "checkLogin网络连接错误");
            errorJson.put("error", "checkLogin网络连接错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Error error = new Error(errorJson.toString());
        callback.EyuApiFailCallBack(error);

    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("network"+"CheckLogin" + response.toString());
        // Stays 0 if result is missing or not a number, so {} fails just like {"result":0}.
        int result = 0;
        try {
            result = response.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == 1) {
            callback.EyuApiSuccessCallBack(response);
        } else {
            Error error = new Error(response.toString());
            callback.EyuApiFailCallBack(error);
        }
    }

}
