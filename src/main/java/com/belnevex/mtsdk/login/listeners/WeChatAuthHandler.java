/*
 * Receives the WeChat SendAuth result and turns an approved authorization code into an SDK login.
 * On ERR_OK it shows the loading dialog, builds a SelectLoginWeChatCallback pointing back at this
 * handler and calls AccountApi with channel "WXAPP". On any other errCode it toasts the code and
 * errStr. Incoming requests are ignored.
 */
package com.belnevex.mtsdk.login.listeners;

import android.util.Log;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 *   功能：统一处理微信登录的结果侦测
 * */

public class WeChatAuthHandler implements IWXAPIEventHandler {

    public final SeleteLoginFragment fragment;

    public WeChatAuthHandler(SeleteLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The cast comes before the errCode check, so every response routed here must be a
        // SendAuth.Resp.
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            //用户同意

            String code = resp.code;

            // 授权成功,执行注册登录流程
            Log.i(NetWorkConst.EYUTAG, resp.code + "");

            CoreUtil.showLoading(fragment.getActivity());
            SelectLoginWeChatCallback selectLoginWeChatCallback = new SelectLoginWeChatCallback(this);
            // Skipped when the fragment is detached. The code is sent with empty strings for
            // mobile and the other fields.
            if (fragment.getActivity() != null) {
                AccountApi.networkWithregLoginByCode(fragment.getActivity(), "", code
                        , "", "WXAPP"
                        , "", "", selectLoginWeChatCallback);
                MeritTool.toast(fragment.getActivity(), "授权成功", false);
            }
        } else {
            // Example: a cancelled authorization toasts its errCode followed by errStr, and no
            // request is sent.
            if (fragment.getActivity() != null)
                MeritTool.toast(fragment.getActivity(), String.format("授权失败 %s %s ", String.valueOf(resp.errCode), resp.errStr), false);
        }

    }
}
