/*
 * Sets up the WebView in onCreate, after which all state lives in the view. The back key and the
 * back button walk the page history first and close the page only when none is left. onDestroy
 * releases the WebView and then calls onPageClosed, the hook that MeritWebPayActivity overrides to
 * poll its order instead. questionnaireCallback lives in AppConfig, so the first page of this
 * class to close after it is set receives it.
 */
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

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.core.base.util.MeritResultUtil;
import com.belnevex.mtsdk.requests.NetWorkConst;

/**
 * In-app browser for the extra "url" (questionnaire, ticket links, scan-to-pay pages): JavaScript
 * and DOM storage on, a title bar with back and close, and a loading bar. Links with a non-http
 * scheme go to the app that handles them. When it closes it tells the questionnaire callback
 * (AppConfig.questionnaireCallback) once and clears it.
 */
public class MeritWebJumpActivity extends MeritBaseSupportActivity implements View.OnClickListener {

    public WebView webView;
    public ProgressBar pbLoading;
    public TextView tvTitle;
    public View ivBack, ivClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "merit_activity_web"));
        webView = (WebView) findViewById(ResourceUtil.getId(this, "merit_web_view"));
        pbLoading = (ProgressBar) findViewById(ResourceUtil.getId(this, "merit_web_progress"));
        tvTitle = (TextView) findViewById(ResourceUtil.getId(this, "eyu_center_title"));
        ivBack = findViewById(ResourceUtil.getId(this, "eyu_iv_back"));
        ivClose = findViewById(ResourceUtil.getId(this, "eyu_iv_close"));
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the address itself. This is a prefix test,
                // so both http and https stay inside.
                if (url.startsWith("http")) {
                    return false;
                }
                // startActivity throws when no app matches; then the link is only logged.
                // Returning true still stops the WebView from loading a scheme it cannot open.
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
                // Hidden once the page reports 100, and shown again when a new load restarts
                // progress.
                pbLoading.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's own title replaces whatever the bar shows, including a title a
                // subclass set in onCreate.
                tvTitle.setText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button takes the same history-first path as the back key, while close skips the
        // history.
        if (v == ivBack) {
            onBackPressed();
        } else if (v == ivClose) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links, back twice returns to the first page and a third
        // back closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // Runs after the WebView is destroyed and nulled, so the hook must not touch it.
        onPageClosed();
    }

    /**
     * Tells the questionnaire callback (AppConfig.questionnaireCallback) once that the page closed.
     */
    protected void onPageClosed() {
        MeritApiCallback callback = AppConfig.getInstance().questionnaireCallback;
        if (callback != null) {
            // Cleared before the call, so each callback runs once, and a callback that opens
            // another page and sets a new callback keeps the new one.
            AppConfig.getInstance().questionnaireCallback = null;
            callback.EyuApiSuccessCallBack(MeritResultUtil.eyuRhJson(1, "SUCCESS"));
        }
    }
}
