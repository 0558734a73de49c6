/*
 * Relays the reply to an SMS code request. A "result" of 1 sends the full reply to the success
 * callback. Anything else, or a network failure, goes to the fail callback as an Error whose
 * message is JSON text.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信
 */
public final class SmsSendHandler extends JsonResponseHandler {
    public final MeritApiCallback callback;

    public SmsSendHandler(MeritApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("result", 11028);
            errorJson.put("msg", "smsSend网络连接错误");
            errorJson.put("error", "smsSend网络连接错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Error err = new Error(errorJson.toString());
        callback.EyuApiFailCallBack(err);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("networkWithGetSMSCode" + response.toString());
        int result = 0;
        try {
            // Only JSONException is caught here. A missing result leaves 0, which counts as
            // failure.
            result = response.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == 1) {
            callback.EyuApiSuccessCallBack(response);
        } else {
            Error err = new Error(response.toString());
            callback.EyuApiFailCallBack(err);
        }
    }
}
