/*
 * Reuses the whole browser and changes only the title and the close hook. When the page is
 * destroyed, by close or by back, polling for the order starts and the questionnaire callback is
 * left alone.
 */
package com.belnevex.mtsdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.sdk.controller.MeritPayController;

/**
 * Loads the payment page of the extra "url" (al_wv_pay / wx_wv_pay) in the SDK's web page. Wallet
 * links (alipays://, weixin://, any non-http scheme) go to the system so the wallet app opens. Once
 * it is gone the order of the extra "orderId" is polled with MeritPayController.loopCheck.
 */
public class MeritWebPayActivity extends MeritWebJumpActivity {

    public String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(ResourceUtil.getId(this, "eyu_center_title"))).setText("支付");
        // Read after the parent's onCreate has already started loading. With no orderId extra,
        // closing starts no polling.
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void onPageClosed() {
        if (!TextUtils.isEmpty(orderId)) {
            // Polling outlives this page, so it runs against the game activity when there is one.
            MeritPayController.loopCheck(GameSDKApi.gameActivity != null ? GameSDKApi.gameActivity : this, orderId);
        }
    }
}
