/*
 * Handles the server's reply to the ID card submission made from IdCardDialog. Both success and
 * failure replies re-enable the dialog's submit button. A reply with result 1 closes the dialog,
 * passes the reply to the dialog's callback and reports an event. It then either sends the allowed
 * message to the dialog's target or shows the server's message in a MessageDialog. Any other
 * result shows a toast with the server's msg.
 */
package com.belnevex.mtsdk.dialog;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.sdk.out.MeritFactory;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

/**
 * 提交防沉迷信息的回调
 */
public class IdCardAddResponseHandler extends JsonResponseHandler {

    public final IdCardDialog dialog;

    public IdCardAddResponseHandler(IdCardDialog idCardDialog) {
        this.dialog = idCardDialog;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        MeritTool.toast(dialog.getContext(), "网络连接错误", false);
        /*恢复提交按钮可用*/
        if (IdCardDialog.getSubmitButton(dialog) != null) {
            IdCardDialog.getSubmitButton(dialog).setEnabled(true);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        super.onSuccess(statusCode, response);

        //点击验证后设置可用
        if (IdCardDialog.getSubmitButton(dialog) != null) {
            IdCardDialog.getSubmitButton(dialog).setEnabled(true);
        }

        Logger.i("fcm/idcard/add : " + response.toString());

        // These defaults stay when parsing stops partway. For example, if "data" is missing,
        // result is still read but allow stays false and message stays empty. A result of 1 then
        // takes the not-allowed path with an empty message.
        int result = 0;
        JSONObject data= null;
        boolean allow=false;
        String message="";
        try {
            result=response.getInt("result");
            data=response.getJSONObject("data");
            allow=data.getBoolean("allow");
            message=data.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only result 1 counts as accepted. A missing or unparsable result stays 0 and goes to the
        // error toast.
        if (result == 1) {
            dialog.dismiss();

            MeritApiCallback callback = dialog.callback;
            if (callback != null)
                callback.EyuApiSuccessCallBack(response);

            // The event is only reported while GameSDKApi.gameActivity is set.
            if (GameSDKApi.gameActivity != null)
                MeritFactory.getInstance().reportToServer(GameSDKApi.gameActivity, "dentifyClickSuccess", null);

            if (allow) {

                // The allowed message is sent only when the dialog has a target.
                if (dialog.target!=null)
                    AppConfig.getInstance().send(GameSDKApi.MSG_REALNAME_ALLOWED, dialog.target);
            } else {
                // The not-allowed message is also shown only when the dialog has a target. Without
                // a target, nothing follows the dismiss and the callback.
                if (dialog.target!=null) {
                    MessageDialog messageDialog = new MessageDialog(dialog.getContext());
                    messageDialog.message = message;
                    messageDialog.show(2);
                }

            }

        } else {
            // The message is read back from the reply's text. If the reply has no "msg" key, the
            // toast keeps the default text.
            Error error=new Error(response.toString());
            String msg="提交错误";

            try {
                msg = new JSONObject(error.getMessage()).getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }

            MeritTool.toast(dialog.getContext(), msg, false);
        }
    }
}
