/*
 * Maps the account-password login reply onto MeritApiCallback. Only a "result" of exactly 1 passes
 * the response to the success callback. Anything else, including a transport failure, reaches the
 * fail callback as an Error carrying JSON text. Unlike the binding handler, network failures are
 * not logged, and a bad result field is also reported through MeritCLog.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.sdk.util.MeritCLog;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录
 */
public final class AccountLoginHandler extends JsonResponseHandler {
    public final MeritApiCallback callback;

    public AccountLoginHandler(MeritApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // Uses the result/msg/error shape with code 11028, so callers parse network failures and
        // server rejections from the Error message as JSON either way.
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("result", 11028);
            errorJson.put("msg", "accPwdlogin网络连接错误");
            errorJson.put("error", "accPwdlogin网络连接错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Error err = new Error(errorJson.toString());
        callback.EyuApiFailCallBack(err);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("networkWithAccountLogin" + response.toString());
        int result = 0;
        try {
            result = response.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
            MeritCLog.showLogE("networkWithAccountLogin " + e.getMessage());
        }
        if(result == 1){
            callback.EyuApiSuccessCallBack(response);
        }else{
            Error err = new Error(response.toString());
            callback.EyuApiFailCallBack(err);
        }
    }
}
