/*
 * The callback for the SMS request; both outcomes only show a toast on dialog.mContext and change
 * no state of the dialog.
 */
package com.belnevex.mtsdk.dialog;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;

import org.json.JSONObject;

/**
 * Reply of the SMS-code request sent from BindPhoneDialog: tells the player the code was sent, or
 * shows the server's msg. The countdown on the get-code view was started before the request.
 */
public class SmsCodeHandler implements MeritApiCallback {
    public final BindPhoneDialog dialog;

    public SmsCodeHandler(BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject jsonObject) {
        MeritTool.toast(dialog.mContext, "验证码已发送", false);
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        toastServerMsg(dialog, error);
    }

    /**
     * Shows the msg of the server's answer that a request of the dialog failed with.
     */
    static void toastServerMsg(BindPhoneDialog dialog, Error error) {
        try {
            // The error text is parsed as the server's JSON body; if it is not JSON or has no msg,
            // the exception is printed and no toast appears.
            JSONObject jsonObject = new JSONObject(error.getMessage());
            MeritTool.toast(dialog.mContext, jsonObject.getString("msg"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
