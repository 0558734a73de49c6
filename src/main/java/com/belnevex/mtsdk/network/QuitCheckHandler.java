/*
 * Forwards the quit-check reply to a MeritApiCallback. A transport failure becomes an Error
 * carrying JSON with result 11028 and fixed messages. A successful HTTP response is logged and
 * passed on unchanged, without checking its result field.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuitCheckHandler extends JsonResponseHandler {
    public final MeritApiCallback callback;

    public QuitCheckHandler(MeritApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {

        // statusCode and error_msg are dropped; only this fixed JSON reaches the caller.
        JSONObject jsonObjectError=new JSONObject();
        try {
            jsonObjectError.put("result", 11028);
            jsonObjectError.put("msg", "网络连接错误");
            jsonObjectError.put("error", "网络连接错误");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Error errorjsonobject=new Error(jsonObjectError.toString());
        callback.EyuApiFailCallBack(errorjsonobject);

    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("networkWithQuitCheck" + response.toString());
        callback.EyuApiSuccessCallBack(response);
    }
}
