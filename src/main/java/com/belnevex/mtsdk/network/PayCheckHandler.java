/*
 * Handles the answer of the pay check that runs before payment. A result of 1 with data.allow true
 * opens the pay UI, a not-allowed answer shows either the identity dialog or a message dialog, and
 * any other answer or error ends in the failure callback. The fields carry the pay request
 * unchanged, so the pay UI, or a restart through RealNameCallback, can use it.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.RealNameInfo;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.dialog.DialogManager;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayCheckHandler extends JsonResponseHandler {
    public final MeritApiCallback callback;
    public final Activity activity;
    public final RhPayInitBean payInitBean;
    public final String realMoney;
    public final String payWay;
    public final JSONArray payChannels;

    public PayCheckHandler(MeritApiCallback callback, Activity activity, RhPayInitBean payInitBean, String realMoney, String payWay, JSONArray payChannels) {
        this.callback = callback;
        this.activity = activity;
        this.payInitBean = payInitBean;
        this.realMoney = realMoney;
        this.payWay = payWay;
        this.payChannels = payChannels;
    }


    @Override
    public void onFailure(int statusCode, String error_msg) {
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("result", 11028);
            errorJson.put("msg", "网络连接错误");
            errorJson.put("error", "网络连接错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Error error = new Error(errorJson.toString());
        callback.EyuApiFailCallBack(error);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("network" + "CheckPay" + response.toString());
        int result = 0;
        try {
            result = response.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == 1) {
            try {
                // A missing data object throws here, and the catch below reports it as a failure.
                JSONObject data = response.getJSONObject("data");
                RealNameInfo realNameInfo = new RealNameInfo();
                // Each key is read only when it is present and not null; otherwise the field keeps
                // RealNameInfo's own default.
                if (ParserJsonUtils.hasAndNotNull(data, "auth")) {
                    realNameInfo.auth = data.getBoolean("auth");
                }
                if (ParserJsonUtils.hasAndNotNull(data, "allow")) {
                    realNameInfo.allow = data.getBoolean("allow");
                }
                if (ParserJsonUtils.hasAndNotNull(data, "message")) {
                    realNameInfo.message = data.getString("message");
                }
                // Branches: allow true goes to the pay UI; allow false with auth false asks the
                // player to identify; allow false with auth true shows code 11064 with the server
                // message. For example, {"auth":true,"allow":false,"message":"m"} shows "m". In
                // the two dialog branches the callback is not called here.
                if (!realNameInfo.allow) {
                    if (!realNameInfo.auth) {
                        // The identity dialog is skipped when the activity is null or finishing;
                        // on success, RealNameCallback restarts the pay from init.
                        if (activity != null && !activity.isFinishing()) {
                            RealNameCallback realNameCallback = new RealNameCallback(PayCheckHandler.this);
                            DialogManager.getInstance().showDentifyDialog(realNameInfo, realNameCallback, false);
                        }
                    } else {
                        DialogManager.getInstance().show(activity, 11064, realNameInfo.message);
                    }
                } else {
                    GameSDKApi.handlePayUI(activity, callback, realMoney, payWay, payInitBean, payChannels);
                }

            } catch (Exception e) {
                // An answer that cannot be read ends the pay with its failure.
                callback.EyuApiFailCallBack(new Error(response.toString()));
            }
        } else {
            Error error = new Error(response.toString());
            callback.EyuApiFailCallBack(error);
        }
    }
}
