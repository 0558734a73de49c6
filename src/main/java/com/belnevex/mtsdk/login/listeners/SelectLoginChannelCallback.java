/*
 * Handles the server reply to a channel login started from the account-selection screen. Both
 * outcomes hide the loading dialog and re-enable the view that triggered the request. Success
 * broadcasts MSG_LOGIN_SUCCESS with the response data through AppConfig, then runs the fragment's
 * login step. Failure toasts the server message. For result 11037 or 8002, when the last-used
 * channel was "WXAPP" or "DYAPP", it also replays the fragment's click handling on that channel's
 * view.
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
import com.belnevex.mtsdk.sdk.util.CoreUtil;

import org.json.JSONObject;

/**
 *   功能：渠道登录的响应回调
 * */
public class SelectLoginChannelCallback implements MeritApiCallback {

    public final SeleteLoginFragment seleteLoginFragment;
    public final View clickView;

    public SelectLoginChannelCallback(SeleteLoginFragment seleteLoginFragment, View clickView) {
        this.seleteLoginFragment = seleteLoginFragment;
        this.clickView = clickView;
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        CoreUtil.hideLoading(seleteLoginFragment.getActivity());
        // A null clickView is allowed; re-enabling lets the user try again.
        if (clickView != null) {
            clickView.setEnabled(true);
        }

        Log.e(NetWorkConst.EYUTAG, error.toString());

        // Stays 0 when the error message is not JSON or lacks "msg" or "result", so the replay
        // branch below is skipped.
        int result = 0;
        JSONObject data = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(error.getMessage());
            String errorMsg = jsonObject.getString("msg");
            MeritTool.toast(seleteLoginFragment.getActivity(), errorMsg, false);
            // Read after the toast, so a missing "msg" throws first and leaves result at 0.
            result = jsonObject.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: the message {"msg":"...","result":8002} with a stored last-login user whose
        // lastLoginChannel is "WXAPP" ends in onClick on the view tagged "wxapp".
        if ((result == 11037 || result == 8002) && seleteLoginFragment.getActivity() != null && SeleteLoginFragment.getLastLoginUser(seleteLoginFragment) != null) {
            try {
                if ("WXAPP".equals(SeleteLoginFragment.getLastLoginUser(seleteLoginFragment).lastLoginChannel) ||
                        "DYAPP".equals(SeleteLoginFragment.getLastLoginUser(seleteLoginFragment).lastLoginChannel)) {

                    // The channel view is cached on the fragment. On first use it is looked up in
                    // the channel layout by the lower-cased channel name as its tag.
                    if (SeleteLoginFragment.getChannelView(seleteLoginFragment) == null) {
                        SeleteLoginFragment.setChannelView(seleteLoginFragment,
                                SeleteLoginFragment.getChannelLayout(seleteLoginFragment).findViewWithTag(SeleteLoginFragment.getLastLoginUser(seleteLoginFragment).lastLoginChannel.toLowerCase()));
                    }
                    if (SeleteLoginFragment.getChannelView(seleteLoginFragment) == null) {
                        // If the layout has no such view, a detached placeholder View with the
                        // same tag is created, so onClick still receives a view whose tag names
                        // the channel.
                        SeleteLoginFragment.setChannelView(seleteLoginFragment, new View(seleteLoginFragment.getActivity()));
                        SeleteLoginFragment.getChannelView(seleteLoginFragment).setTag(SeleteLoginFragment.getLastLoginUser(seleteLoginFragment).lastLoginChannel.toLowerCase());
                    }

                    seleteLoginFragment.onClick(SeleteLoginFragment.getChannelView(seleteLoginFragment));
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject data) {
        CoreUtil.hideLoading(seleteLoginFragment.getActivity());
        if (clickView != null) {
            clickView.setEnabled(true);
        }
        // The broadcast happens before the fragment's login step.
        AppConfig.getInstance().send(GameSDKApi.MSG_LOGIN_SUCCESS, data);
        SeleteLoginFragment.login(seleteLoginFragment);
    }
}
