/*
 * Stand-in for the WeChat part of the com.tsy.sdk.pay wrapper, which no registry serves. It is a
 * billing stand-in: it opens no WeChat app and reaches no payment server, and every doPay answers
 * unpaid (onError with code 3, "pay failed") on the main looper.
 */
package com.tsy.sdk.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXPay {

    /** Error code of a payment that did not go through. */
    private static final int ERROR_PAY = 3;

    private static WXPay mWXPay;

    /**
     * Context and appId are ignored here; the library registers the appId with the WeChat API.
     */
    public static void init(Context context, String appId) {
        mWXPay = new WXPay();
    }

    public static WXPay getInstance() {
        return mWXPay;
    }

    public void doPay(String payParam, final WXPayResultCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_PAY);
            }
        });
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }
}
