/*
 * Handles the reply to a mobile login from the selection screen, keeping the mobile number for a
 * fallback to code entry. Both outcomes hide the loading dialog and re-enable the triggering view.
 * Success broadcasts MSG_LOGIN_SUCCESS and calls onMobileLoginSuccess. Failure toasts the server
 * message and, for result 11037 or 8002, shows a VCodeFragment for that number.
 */
package com.belnevex.mtsdk.login.listeners;

import android.util.Log;
import android.view.View;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.belnevex.mtsdk.sdk.module.fragment.login.VCodeFragment;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

import org.json.JSONObject;

/**
 *   功能：选择账户之后输入验证码的回调
 * */
public class SelectLoginVCodeCallback implements MeritApiCallback {
    public final SeleteLoginFragment fragment;
    /**
     * Passed to VCodeFragment.newInstance when the failure result is 11037 or 8002.
     */
    public final String mobile;
    public final View clickView;

    public SelectLoginVCodeCallback(SeleteLoginFragment fragment, View clickView, String mobile) {
        this.fragment = fragment;
        this.clickView = clickView;
        this.mobile = mobile;
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        CoreUtil.hideLoading(fragment.getActivity());
        if (clickView != null) {
            clickView.setEnabled(true);
        }


        Log.e(NetWorkConst.EYUTAG, error.toString());

        // Stays 0 when the message is not JSON or lacks "msg" or "result", so no code screen is
        // shown.
        int result = 0;
        JSONObject data = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(error.getMessage());
            String errorMsg = jsonObject.getString("msg");
            MeritTool.toast(fragment.getActivity(), errorMsg, false);

            result = jsonObject.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == 11037 || result == 8002) {
            // Example: the message {"msg":"...","result":11037} for mobile m opens
            // VCodeFragment.newInstance(m) through the fragment's showFragment.
            SeleteLoginFragment.showFragment(fragment,VCodeFragment.newInstance(mobile), true);
        }


    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject data) {
        CoreUtil.hideLoading(fragment.getActivity());
        if (clickView != null) {
            clickView.setEnabled(true);
        }
        // The broadcast comes before the fragment's mobile success step.
        AppConfig.getInstance().send(GameSDKApi.MSG_LOGIN_SUCCESS, data);
        SeleteLoginFragment.onMobileLoginSuccess(fragment);
    }
}
