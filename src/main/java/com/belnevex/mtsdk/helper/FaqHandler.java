/*
 * Runs handleMessage on the thread of the looper it was built with; what 2 and what 3 are handled
 * and any other value is ignored.
 */
package com.belnevex.mtsdk.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.belnevex.mtsdk.FAQ.MeritFaqActivity;

/**
 * Main-thread handler of the user centre. Message 2 resets the hidden tap counter of the user
 * icon after 2 s idle; message 3 clears the web history once a newly chosen tab has started
 * loading, so back starts at that tab.
 */
public class FaqHandler extends Handler {
    public final MeritFaqActivity activity;

    public FaqHandler(MeritFaqActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both branches change activity state or a view, so the looper passed in must be the main
        // one.
        if (msg.what == 2) {
            MeritFaqActivity.setClickCount(activity, 0);
        } else if (msg.what == 3) {
            // onDestroy nulls the web view.
            WebView webView = MeritFaqActivity.getWebView(activity);
            if (webView != null) {
                webView.clearHistory();
            }
        }
    }
}
