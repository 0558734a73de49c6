/*
 * Stand-in for the WeChat part of the com.tsy.sdk.pay wrapper, which no registry serves. It is a
 * billing stand-in: it opens no WeChat app and reaches no payment server, and every doPay answers
 * unpaid (onError with code 3, "pay failed") on the main looper. Only a test may make the next
 * doPay report success, by setting nextResult to PAID itself.
 */
package com.tsy.sdk.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXPay {

    public static final int UNPAID = 0;
    public static final int PAID = 1;
    /** What the next doPay reports, then back to UNPAID. Only tests set it. */
    public static volatile int nextResult = UNPAID;

    /** Error code of a payment that did not go through. */
    private static final int ERROR_PAY = 3;

    private static WXPay mWXPay;

    public static void init(Context context, String appId) {
        mWXPay = new WXPay();
    }

    public static WXPay getInstance() {
        return mWXPay;
    }

    public void doPay(String payParam, final WXPayResultCallBack callback) {
        final int result = nextResult;
        nextResult = UNPAID;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == PAID) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_PAY);
                }
            }
        });
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }
}
