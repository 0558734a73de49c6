/*
 * Stand-in for the Alipay part of the com.tsy.sdk.pay wrapper, which no registry serves. It is a
 * billing stand-in: it reaches no wallet and no payment server, and every doPay answers unpaid
 * (onError with code 2, "pay failed") on the main looper.
 */
package com.tsy.sdk.pay.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Alipay {

    /** Error code of a payment that did not go through. */
    private static final int ERROR_PAY = 2;

    private final AlipayResultCallBack callback;

    /**
     * Context and params are ignored here, whereas the library pays the order the params describe.
     */
    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        this.callback = callback;
    }

    public void doPay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_PAY);
            }
        });
    }

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }
}
