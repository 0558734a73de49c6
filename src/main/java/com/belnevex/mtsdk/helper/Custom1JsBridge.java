/*
 * Keeps the activity it was built with and declares no JavascriptInterface methods, so the page
 * can call nothing on it.
 */
package com.belnevex.mtsdk.helper;

import com.belnevex.mtsdk.FAQ.MeritFaqActivity;

/**
 * JS object "custom1" of the user centre. The page's commands reach the SDK through the "account"
 * and "custom" objects; this one is registered beside them and offers nothing of its own.
 */
public class Custom1JsBridge {
    public final MeritFaqActivity activity;

    public Custom1JsBridge(MeritFaqActivity activity) {
        this.activity = activity;
    }
}
