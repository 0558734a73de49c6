package com.belnevex.mtsdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.controller.MeritPayController;

/**
 * Loads the payment page of the extra "url" (al_wv_pay / wx_wv_pay). Wallet links (alipays://,
 * weixin://, any non-http scheme) go to the system so the wallet app opens. Back and close finish
 * it; once it is gone the order of the extra "orderId" is polled with MeritPayController.loopCheck.
 */
public class MeritWebPayActivity extends MeritBaseSupportActivity implements View.OnClickListener {

    public WebView webView;
    public ProgressBar pbLoading;
    public View ivBack, ivClose;
    public String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "merit_activity_web"));
        webView = (WebView) findViewById(ResourceUtil.getId(this, "merit_web_view"));
        pbLoading = (ProgressBar) findViewById(ResourceUtil.getId(this, "merit_web_progress"));
        ((TextView) findViewById(ResourceUtil.getId(this, "eyu_center_title"))).setText("支付");
        ivBack = findViewById(ResourceUtil.getId(this, "eyu_iv_back"));
        ivClose = findViewById(ResourceUtil.getId(this, "eyu_iv_close"));
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        orderId = getIntent().getStringExtra("orderId");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.i(NetWorkConst.EYUTAG, "no app for " + url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbLoading.setProgress(newProgress);
                pbLoading.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        String url = getIntent().getStringExtra("url");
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
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (!TextUtils.isEmpty(orderId)) {
            // Polling outlives this page, so it runs against the game activity when there is one.
            MeritPayController.loopCheck(GameSDKApi.gameActivity != null ? GameSDKApi.gameActivity : this, orderId);
        }
    }
}
