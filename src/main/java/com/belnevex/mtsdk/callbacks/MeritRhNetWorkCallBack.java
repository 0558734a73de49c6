/*
 * Callback contract for an SDK host: three results arrive as a JSONObject, payResult also receives
 * an Activity, and payBefore returns a Map.
 */
package com.belnevex.mtsdk.callbacks;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

public interface MeritRhNetWorkCallBack {
    /**
     * 初始化回调
     */
    void initResult(JSONObject jsonObject);

    /**
     * 登录回调
     */
    void loginResult(JSONObject jsonObject);

    /**
     * 支付前回调
     */
    Map payBefore(JSONObject jsonObject);

    /**
     * 支付后回调
     */
    void payResult(JSONObject params, Activity activity);

}
