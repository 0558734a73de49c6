/*
 * The page calls requestStoragePermission on a WebView thread. The work is posted to the
 * activity's handler, the activity is asked for the permission, and either answer ends in
 * answer(), which runs openFile in the page with true or false. The reply is sent by loadUrl with
 * a javascript: url, so the page must define a global openFile.
 */
package com.belnevex.mtsdk.helper;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belnevex.mtsdk.FAQ.MeritFaqActivity;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;

/**
 * JS object "custom" of the user centre: asks for the storage permission an image upload needs
 * and answers the page with javascript:openFile(true|false).
 */
public class CustomJsBridge {
    public final MeritFaqActivity activity;

    public CustomJsBridge(MeritFaqActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void requestStoragePermission() {
        // JS calls arrive on a WebView thread.
        MeritFaqActivity.getHandler(activity).post(new Runnable() {
            @Override
            public void run() {
                MeritFaqActivity.requestStoragePermission(activity, new MeritBoolCallback() {
                    @Override
                    public void EyuBoolSuccessCallBack(boolean b) {
                        answer(true);
                    }

                    @Override
                    public void EyuBoolFailCallBack(boolean b) {
                        answer(false);
                    }
                });
            }
        });
    }

    private void answer(boolean granted) {
        // The web view can be null if the activity was destroyed before the permission answer
        // arrived; no reply is sent then.
        WebView webView = MeritFaqActivity.getWebView(activity);
        if (webView != null) {
            webView.loadUrl("javascript:openFile(" + granted + ")");
        }
    }
}
