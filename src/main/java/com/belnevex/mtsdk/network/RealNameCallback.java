/*
 * PayCheckHandler passes this to the identity dialog. When identification succeeds, it restarts
 * the pay from init with the handler's activity, pay bean and callback, so the channels and the
 * pay check run again.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

import org.json.JSONObject;

public class RealNameCallback implements MeritApiCallback {
    public final PayCheckHandler payCheckHandler;

    public RealNameCallback(PayCheckHandler payCheckHandler) {
        this.payCheckHandler = payCheckHandler;
    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject response) {
        AccountApi.payInit(payCheckHandler.activity, payCheckHandler.payInitBean, payCheckHandler.callback);
    }

    @Override
    public void EyuApiFailCallBack(Error error) {

    }
}
