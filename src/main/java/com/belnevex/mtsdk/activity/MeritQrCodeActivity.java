/*
 * Reads its two extras once in onCreate. Closing only finishes the page; no result is sent back to
 * anyone.
 */
package com.belnevex.mtsdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Scan-to-pay screen: the page of the extra "url" (the local QR page for wx_native, Alipay's own
 * page for alipay_page) with JavaScript on, the amount of the extra "money", and a close button.
 */
public class MeritQrCodeActivity extends MeritBaseSupportActivity implements View.OnClickListener {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "merit_activity_qrcode"));
        ((TextView) findViewById(ResourceUtil.getId(this, "eyu_center_title"))).setText("扫码支付");
        ((TextView) findViewById(ResourceUtil.getId(this, "merit_qr_amount"))).setText("支付金额：¥" + getIntent().getStringExtra("money"));
        findViewById(ResourceUtil.getId(this, "eyu_iv_close")).setOnClickListener(this);
        webView = (WebView) findViewById(ResourceUtil.getId(this, "merit_qr_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy and then nulled, so the view is never used again.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
