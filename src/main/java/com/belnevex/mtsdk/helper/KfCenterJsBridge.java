/*
 * openKf only posts work to the activity's handler and returns to the page at once. GmTaskCallback
 * receives the result of GmManager.openGmTask, so the page gets no answer either way.
 */
package com.belnevex.mtsdk.helper;

import android.webkit.JavascriptInterface;

import com.belnevex.mtsdk.FAQ.MeritFaqActivity;
import com.belnevex.mtsdk.sdk.plugin.gm.GmManager;

/**
 * JS object "kf_center" of the user centre: opens the customer-service chat.
 */
public class KfCenterJsBridge {
    public final MeritFaqActivity activity;

    public KfCenterJsBridge(MeritFaqActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openKf() {
        // JS calls arrive on a WebView thread; the loading dialog needs the UI thread.
        MeritFaqActivity.getHandler(activity).post(new Runnable() {
            @Override
            public void run() {
                GmManager.openGmTask(activity, new GmTaskCallback(activity));
            }
        });
    }
}
