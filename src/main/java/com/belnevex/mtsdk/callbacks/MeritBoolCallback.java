/*
 * Callback pair for yes/no outcomes, each branch carrying its boolean.
 */
package com.belnevex.mtsdk.callbacks;

/**
 * Yes/no result of an SDK call (exit, customer service).
 */
public interface MeritBoolCallback {
    void EyuBoolSuccessCallBack(boolean b);

    void EyuBoolFailCallBack(boolean b);
}
