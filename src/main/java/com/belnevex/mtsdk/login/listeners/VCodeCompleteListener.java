/*
 * Submits the code once the verification-code input reports it is complete, as a "mobile" channel
 * login with the fragment's mobile number. The loading dialog is shown first. VCodeLoginCallback,
 * built with this listener, hides the dialog and reaches the fragment through it.
 */
package com.belnevex.mtsdk.login.listeners;

import android.text.TextUtils;

import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.sdk.module.fragment.login.VCodeFragment;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.belnevex.mtsdk.sdk.widget.VerCodeInputView;

/**
 *   功能：验证码输入完整性侦测器
 * */
public class VCodeCompleteListener implements VerCodeInputView.VerCodeInputListener {

    public final VCodeFragment fragment;

    public VCodeCompleteListener(VCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String code) {
        // The code is read back from the input view rather than taken from the code argument; an
        // empty read sends nothing.
        String verifyCode = VCodeFragment.getCodeInputView(fragment).getEditContent();
        //获取输入的验证码
        if (!TextUtils.isEmpty(verifyCode)) {

            CoreUtil.showLoading(fragment.getActivity());

            AccountApi.networkWithregLoginByCode(fragment.getActivity(),
                    VCodeFragment.getMobile(fragment), verifyCode, "",
                    "mobile",
                    "", "", new VCodeLoginCallback(this));

        }

    }
}
