/*
 * Takes the phone number from its arguments, shows it masked and sends the first SMS code when the
 * view is first created, then runs a 60-second countdown on the resend text. The code input
 * reports completion to VCodeCompleteListener, which reads the number and input through the static
 * getters and closes the screen through onLoginSuccess. onClick handles resend and back.
 */
package com.belnevex.mtsdk.sdk.module.fragment.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.login.listeners.VCodeCompleteListener;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.sdk.util.CodeTimerUtil;
import com.belnevex.mtsdk.sdk.widget.VerCodeInputView;

import org.json.JSONObject;

/**
 * SMS code page for a phone number: sends the code when it opens (resend after the countdown)
 * and logs in once all digits are entered. The answer goes to the game as 17002 and the login
 * screen closes.
 */
public class VCodeFragment extends Fragment implements View.OnClickListener {

    private String mobile;
    private VerCodeInputView codeInputView;
    private TextView tvResend;
    private CodeTimerUtil timer;
    /**
     * Kept on the instance, so when this page comes back from the back stack its view is
     * re-created without sending a second code.
     */
    private boolean smsSent;

    public static VCodeFragment newInstance(String mobile) {
        VCodeFragment fragment = new VCodeFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        // Without arguments the number is an empty string, never null.
        mobile = getArguments() != null ? getArguments().getString("mobile") : "";
        View root = inflater.inflate(ResourceUtil.getLayoutId(ctx, "merit_fragment_vcode"), container, false);
        TextView tvMobile = (TextView) root.findViewById(ResourceUtil.getId(ctx, "merit_vcode_tv_mobile"));
        codeInputView = (VerCodeInputView) root.findViewById(ResourceUtil.getId(ctx, "merit_vcode_input"));
        tvResend = (TextView) root.findViewById(ResourceUtil.getId(ctx, "merit_vcode_tv_resend"));

        tvMobile.setText("验证码已发送至 " + maskMobile(mobile));
        codeInputView.setVerCodeInputListener(new VCodeCompleteListener(this));
        tvResend.setOnClickListener(this);
        root.findViewById(ResourceUtil.getId(ctx, "merit_vcode_tv_back")).setOnClickListener(this);

        if (!smsSent) {
            smsSent = true;
            sendSmsCode();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // The countdown holds tvResend, which belongs to the view being destroyed, so it is
        // cancelled and dropped here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        Activity act = getActivity();
        if (act == null) return;
        // Resend is matched by reference to tvResend, and back by resource id.
        if (v == tvResend) {
            sendSmsCode();
        } else if (v.getId() == ResourceUtil.getId(act, "merit_vcode_tv_back")) {
            getFragmentManager().popBackStack();
        }
    }

    private void sendSmsCode() {
        final Context ctx = getActivity();
        AccountApi.networkWithGetSMSCode(ctx, mobile, "", new MeritApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject data) {
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                try {
                    MeritTool.toast(ctx, new JSONObject(error.getMessage()).getString("msg"), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The countdown restarts as soon as the request is issued, without waiting for the answer,
        // and any running timer is cancelled first so two never tick at once.
        if (timer != null) {
            timer.cancel();
        }
        // 60000 ms in total with 1000 ms ticks, driving tvResend.
        timer = new CodeTimerUtil(60000, 1000, tvResend, ctx);
        timer.start();
    }

    private static String maskMobile(String mobile) {
        // Only 11-character numbers are masked: "12345678901" becomes "123****8901". Other lengths
        // and null are returned unchanged.
        if (mobile == null || mobile.length() != 11) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static VerCodeInputView getCodeInputView(VCodeFragment fragment) {
        return fragment.codeInputView;
    }

    public static String getMobile(VCodeFragment fragment) {
        return fragment.mobile;
    }

    /**
     * Finishes the host activity, which closes the whole login screen rather than just this page.
     * A detached fragment does nothing.
     */
    public static void onLoginSuccess(VCodeFragment fragment) {
        Activity act = fragment.getActivity();
        if (act != null) {
            act.finish();
        }
    }
}
