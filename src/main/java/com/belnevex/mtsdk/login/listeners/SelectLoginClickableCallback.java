/*
 * Login reply handler for the account-selection screen. In both outcomes it makes the triggering
 * view clickable again and hides the loading dialog. Success broadcasts MSG_LOGIN_SUCCESS with the
 * server data and then calls the fragment's onLoginSuccess; failure only toasts the server's "msg"
 * field.
 */
package com.belnevex.mtsdk.login.listeners;

import android.view.View;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

import org.json.JSONObject;

/**
 *   功能：登录的响应回调
 * */
public class SelectLoginClickableCallback implements MeritApiCallback {

    public final SeleteLoginFragment fragment;
    public final View clickView;

    public SelectLoginClickableCallback(SeleteLoginFragment fragment, View clickView) {
        this.fragment = fragment;
        this.clickView = clickView;
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        if (clickView != null) {
            // Uses setClickable, not setEnabled, so the view's enabled state and appearance are
            // left as they were.
            clickView.setClickable(true);
        }
        CoreUtil.hideLoading(fragment.getActivity());

        JSONObject data = new JSONObject();
        try {
            // The error message is expected to be a JSON string. If parsing fails or "msg" is
            // missing, no toast appears and only the stack trace is printed.
            JSONObject jsonObject = new JSONObject(error.getMessage());
            String errorMsg = jsonObject.getString("msg");
            MeritTool.toast(fragment.getActivity(), errorMsg, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject data) {
        if (clickView != null) {
            clickView.setClickable(true);
        }
        CoreUtil.hideLoading(fragment.getActivity());
        // The broadcast goes out before the fragment's onLoginSuccess runs.
        AppConfig.getInstance().send(GameSDKApi.MSG_LOGIN_SUCCESS, data);
        SeleteLoginFragment.onLoginSuccess(fragment);
    }
}
