/*
 * Handles the reply to a verification-code login sent by VCodeCompleteListener, reaching the
 * VCodeFragment through that listener. Both outcomes hide the loading dialog. Failure logs the
 * error and, if the fragment still has an activity, toasts the server's "msg" field. Success
 * broadcasts MSG_LOGIN_SUCCESS, hides the soft keyboard, then calls the fragment's onLoginSuccess.
 */
package com.belnevex.mtsdk.login.listeners;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.module.fragment.login.VCodeFragment;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   功能：登录接口（验证码）的响应回调
 * */
public class VCodeLoginCallback implements MeritApiCallback {
    /**
     *   功能：验证码输入完整性侦测器
     * */
    public final VCodeCompleteListener completeListener;

    public VCodeLoginCallback(VCodeCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void EyuApiFailCallBack(Error error) {

        Log.e(NetWorkConst.EYUTAG, error.toString());

        CoreUtil.hideLoading(completeListener.fragment.getActivity());


        JSONObject data = new JSONObject();
        try {
            // Only JSONException is caught. A non-JSON message or a missing "msg" prints the stack
            // trace and shows nothing.
            JSONObject jsonObject = new JSONObject(error.getMessage());
            String errorMsg = jsonObject.getString("msg");
            // Skips the toast when the fragment has lost its activity before the reply arrives.
            if (completeListener.fragment.getActivity() != null)
                MeritTool.toast(completeListener.fragment.getActivity(), errorMsg, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject data) {

        CoreUtil.hideLoading(completeListener.fragment.getActivity());
        // The broadcast happens before the keyboard and fragment steps.
        AppConfig.getInstance().send(GameSDKApi.MSG_LOGIN_SUCCESS, data);

        //隐藏软键盘
        try {
            // Hiding the keyboard needs the focused view's window token, so the call is skipped
            // when there is no focus or token. Any exception here, such as from a null activity,
            // is swallowed so onLoginSuccess still runs.
            InputMethodManager imm = (InputMethodManager) completeListener.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (completeListener.fragment.getActivity().getCurrentFocus() != null && completeListener.fragment.getActivity().getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS hides the keyboard unless it was first shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(completeListener.fragment.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch(Exception e){

        }

        // Runs last, after the broadcast and the keyboard step.
        VCodeFragment.onLoginSuccess(completeListener.fragment);

    }
}
