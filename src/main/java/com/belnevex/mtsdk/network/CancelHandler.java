/*
 * Adapts a JsonResponseHandler to a MeritApiCallback for a cancel request. A transport failure
 * becomes an Error whose message is a JSON string with result 11028 and fixed msg and error texts.
 * A successful HTTP response is logged and handed to the callback unchanged, whatever its result
 * code.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelHandler extends JsonResponseHandler {
    /**
     * Both handler methods call this without a null check, so it must be non-null.
     */
    public final MeritApiCallback callback;

    public CancelHandler(MeritApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {

        // The transport's statusCode and error_msg are dropped here; the caller sees only this
        // fixed JSON.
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
        Logger.i("networkWithCannel "+response.toString());
        JSONObject jsonObjectdata=new JSONObject();

        try {
            jsonObjectdata=response.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw response is passed through, so callers must check its result field themselves.
        callback.EyuApiSuccessCallBack(response);
    }
}
