/*
 * Delivers the VIP config reply to a MeritApiCallback. A transport error fails with the fixed
 * result 11028 JSON. On a reply whose result is 1, an empty "data" array is normalised before
 * success is reported; any other result fails with the whole response as the Error message.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class VipConfigHandler extends JsonResponseHandler {
    public final MeritApiCallback callback;

    public VipConfigHandler(MeritApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {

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
        Logger.i("networkvipConfig"+response.toString());
        int result=0;
        try {
            // Any Exception is caught here, so a missing or non-int result leaves 0 and takes the
            // failure branch.
            result=response.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == 1) {
            // an empty "data" array is replaced by an empty object
            if (response!=null&&response.toString().contains("\"data\":[]")) {
                try{
                    response.remove("data");
                    response.put("data", new JSONObject());
                }catch (Throwable th){}

            }
            callback.EyuApiSuccessCallBack(response);
        } else {
            Error errorjsonobject=new Error(response.toString());
            callback.EyuApiFailCallBack(errorjsonobject);
        }

    }
}
