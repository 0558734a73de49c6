/*
 * Receives the Douyin authorization result and turns a successful auth code into an SDK login
 * request. On success it shows the loading dialog and builds a SelectLoginDouyinCallback that
 * reaches the fragment back through this handler. It then calls AccountApi with channel "DYAPP".
 * On failure it only toasts the error code and message.
 */
package com.belnevex.mtsdk.login.listeners;

import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

public class DouyinAuthHandler implements IApiEventHandler {

    public final SeleteLoginFragment fragment;

    public DouyinAuthHandler(SeleteLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The cast comes before the success check, so every response delivered here, failed or
        // not, must be an Authorization.Response.
        Authorization.Response resp = (Authorization.Response) baseResp;
        if (baseResp.isSuccess()) {
            Log.i(NetWorkConst.EYUTAG, resp.authCode + "");
            CoreUtil.showLoading(fragment.getActivity());
            SelectLoginDouyinCallback selectLoginDouyinCallback = new SelectLoginDouyinCallback(this);
            // When the fragment is detached and getActivity() returns null, neither the request
            // nor the toast happens.
            if (fragment.getActivity() != null) {
                // The auth code goes in the code argument, with empty strings for mobile and the
                // other fields. The callback hides the loading dialog once the server answers.
                AccountApi.networkWithregLoginByCode(fragment.getActivity(), "", resp.authCode
                        , "", "DYAPP"
                        , "", "", selectLoginDouyinCallback);
                MeritTool.toast(fragment.getActivity(), "授权成功", false);
            }
        } else {
            if (fragment.getActivity() != null) {
                MeritTool.toast(fragment.getActivity(), String.format("授权失败 %s %s ", String.valueOf(baseResp.errorCode), resp.errorMsg), false);
            }
        }

    }

    /**
     * Requests from Douyin are ignored; only the authorization response drives login.
     */
    public void onReq(BaseReq req) {

    }

    @Override
    public void onErrorIntent(Intent intent) {

    }
}
