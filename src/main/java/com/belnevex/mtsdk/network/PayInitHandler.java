/*
 * Handles the pay init answer. On success it reads the pay channels and the local price, hides the
 * loading views, and either runs the anti-addiction pay check or opens the pay UI directly. On
 * failure it calls the failure callback and also reports a payInitFail event with an errorMsg to
 * the server. Server errors, a missing channel list and network errors each produce their own
 * failure message.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;
import android.util.ArrayMap;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.ResponseEntity;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.http.ApiResponseFactory;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.sdk.out.MeritPtImp;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.belnevex.mtsdk.sdk.util.MeritCLog;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayInitHandler extends JsonResponseHandler  {
    public final MeritApiCallback callback;
    public final Activity activity;
    public final RhPayInitBean payInitBean;

    public PayInitHandler(MeritApiCallback callback, Activity activity, RhPayInitBean payInitBean) {
        this.callback = callback;
        this.activity = activity;
        this.payInitBean = payInitBean;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("result", 11028);
            errorJson.put("msg", "支付初始化网络连接错误");
            errorJson.put("error", "支付初始化网络连接错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Error error = new Error(errorJson.toString());
        callback.EyuApiFailCallBack(error);

        // Reporting runs after the callback and swallows its own exceptions, so a failed report
        // never stops or repeats the failure already delivered.
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            String Msg = "支付初始化网络连接错误[11028]";
            params.put("errorMsg", Msg);
            MeritPtImp.getInstance().reportToServer(activity, "payInitFail", params);
        } catch (Exception e) {

        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("pay/init "+response.toString());
        try {
            // r.data is read for the channels and the price, and r.msg and r.result build the
            // report text when isSuccess is false.
            ResponseEntity r = ApiResponseFactory.handleResponse(response);
            if (r.isSuccess()) {

                String payWay = "";
                JSONArray jsonArray = null;
                // payWay is the first entry of pay_channel, cast to String, so a non-string entry
                // throws into the outer catch. An empty array keeps payWay "" but still counts as
                // pay being open, since only a missing array leads to 11041. For example,
                // ["card","wallet"] gives payWay "card" and passes both entries on.
                if (ParserJsonUtils.hasAndNotNull(r.data, "pay_channel")) {
                    jsonArray = r.data.getJSONArray("pay_channel");
                    if (jsonArray.length() > 0) {
                        payWay = (String) jsonArray.get(0);
                    }

                }
                String realMoney = "";
                // The price comes from pay_item.local_money as text; when either key is missing,
                // realMoney stays "" and is passed on as it is.
                if (ParserJsonUtils.hasAndNotNull(r.data, "pay_item")) {
                    JSONObject jsonObject = r.data.getJSONObject("pay_item");
                    if (ParserJsonUtils.hasAndNotNull(jsonObject, "local_money")) {
                        realMoney = jsonObject.getString("local_money");
                    }
                }

                MeritTool.hideLoading(activity);
                CoreUtil.hideLoading(activity);
                MeritCLog.showLogI("payWay:" + payWay + "   realMoney:" + realMoney);
                // Both routes get the full channel array along with the chosen first channel.
                if (jsonArray != null) {

                    if (MeritHeader.indulgeStatus) {                                            //防沉迷校验
                        AccountApi.networkCheckPay(activity, realMoney, payWay, payInitBean, callback,jsonArray);
                    } else {
                        GameSDKApi.handlePayUI(activity, callback, realMoney, payWay, payInitBean,jsonArray);
                    }
                } else {
                    // No pay_channel key: code 11041 and its message go to the callback, then a
                    // payInitFail report carries the same code in brackets.
                    JSONObject errorJson = new JSONObject();
                    try {
                        errorJson.put("result", 11041);
                        errorJson.put("msg", "支付暂未开启");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Error error = new Error(errorJson.toString());
                    callback.EyuApiFailCallBack(error);

                    try {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        String Msg = "支付暂未开启[11041]";
                        params.put("errorMsg", Msg);
                        MeritPtImp.getInstance().reportToServer(activity, "payInitFail", params);
                    } catch (Exception e) {

                    }
                }
            } else {
                // A server-side failure passes the raw answer text as the Error message.
                Error error = new Error(response.toString());
                if (callback != null) {
                    callback.EyuApiFailCallBack(error);
                }


                try {
                    ArrayMap<String, String> params = new ArrayMap<>();
                    // For example, msg "x" with result 5 reports "x[5]".
                    String Msg = r.msg + "[" + r.result + "]";
                    params.put("errorMsg", Msg);
                    MeritPtImp.getInstance().reportToServer(activity, "payInitFail", params);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            // Parse or routing errors end here, with the loading hidden and the answer as the
            // failure.
            e.printStackTrace();
            MeritTool.hideLoading(activity);
            CoreUtil.hideLoading(activity);
            callback.EyuApiFailCallBack(new Error(response.toString()));
        }
    }
}
