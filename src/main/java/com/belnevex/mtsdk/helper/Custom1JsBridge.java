package com.belnevex.mtsdk.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.belnevex.mtsdk.FAQ.MeritFaqActivity;

/**
 * JS object "custom1" of the user centre: page helpers to close the screen, copy text and open a
 * link outside the app.
 */
public class Custom1JsBridge {
    public final MeritFaqActivity activity;

    public Custom1JsBridge(MeritFaqActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void closePage() {
        MeritFaqActivity.getHandler(activity).post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void copyText(final String text) {
        MeritFaqActivity.getHandler(activity).post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", text));
            }
        });
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        MeritFaqActivity.getHandler(activity).post(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
            }
        });
    }
}
