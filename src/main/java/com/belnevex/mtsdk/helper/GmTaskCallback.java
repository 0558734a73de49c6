/*
 * Each instance is bound to one activity: success passes it to GmManager.openGm, failure shows a
 * short toast on it, and both ignore the boolean argument.
 */
package com.belnevex.mtsdk.helper;

import com.belnevex.mtsdk.FAQ.MeritFaqActivity;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.sdk.plugin.gm.GmManager;

/**
 * Result of GmManager.openGmTask for the user centre's customer-service tab: opens the chat once
 * the service user is set, otherwise tells the user the service is unavailable.
 */
public class GmTaskCallback implements MeritBoolCallback {
    public final MeritFaqActivity activity;

    public GmTaskCallback(MeritFaqActivity activity) {
        this.activity = activity;
    }

    @Override
    public void EyuBoolSuccessCallBack(boolean b) {
        GmManager.openGm(activity);
    }

    @Override
    public void EyuBoolFailCallBack(boolean b) {
        MeritTool.toast(activity, "客服暂不可用", false);
    }
}
