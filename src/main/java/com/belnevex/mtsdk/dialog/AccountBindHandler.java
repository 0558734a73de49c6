/*
 * Finishes BindPhoneDialog's binding request by reading the dialog's own fields, so the dialog
 * must stay alive until a reply arrives.
 */
package com.belnevex.mtsdk.dialog;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.blankj.utilcode.util.SPUtils;

import org.json.JSONObject;

/**
 * Reply of the phone-binding request sent from BindPhoneDialog: on success it stores the bound
 * phone and closes the dialog, on failure it shows the server's msg.
 */
public class AccountBindHandler implements MeritApiCallback {
    public final BindPhoneDialog dialog;

    public AccountBindHandler(BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject jsonObject) {
        MeritTool.toast(dialog.mContext, "绑定成功", false);
        // The phone is read from the input when the reply arrives, and trimmed, so any edit made
        // while the request was in flight is what gets stored.
        SPUtils.getInstance().put(NetWorkConst.kEYU_BINDINGINFO, dialog.phoneInput.getText().toString().trim());
        dialog.dismiss();
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        SmsCodeHandler.toastServerMsg(dialog, error);
    }
}
