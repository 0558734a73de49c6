/*
 * Completes the Douyin login that DouyinAuthHandler started, reaching the selection fragment
 * through that handler. Both outcomes hide the loading dialog the handler showed. Success
 * broadcasts MSG_LOGIN_SUCCESS and calls onDouyinLoginSuccess; failure logs the error and toasts
 * the server's "msg" text.
 */
package com.belnevex.mtsdk.login.listeners;

import android.util.Log;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

import org.json.JSONObject;

/**
 *   功能：抖音登录的响应回调
 * */
public class SelectLoginDouyinCallback implements MeritApiCallback {
    public final DouyinAuthHandler authHandler;

    public SelectLoginDouyinCallback(DouyinAuthHandler authHandler) {
        this.authHandler = authHandler;
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        // There is no trigger view to restore here; the handler carries only the fragment.
        CoreUtil.hideLoading(authHandler.fragment.getActivity());


        Log.e(NetWorkConst.EYUTAG, error.toString());

        int result = 0;
        JSONObject data = new JSONObject();
        try {
            // A message that is not JSON, or lacks "msg", prints a stack trace and shows no toast.
            JSONObject jsonObject = new JSONObject(error.getMessage());
            String errorMsg = jsonObject.getString("msg");
            MeritTool.toast(authHandler.fragment.getActivity(), errorMsg, false);

            result = jsonObject.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject data) {
        CoreUtil.hideLoading(authHandler.fragment.getActivity());
        // The broadcast comes before the fragment's Douyin success step.
        AppConfig.getInstance().send(GameSDKApi.MSG_LOGIN_SUCCESS, data);
        SeleteLoginFragment.onDouyinLoginSuccess(authHandler.fragment);
    }
}
