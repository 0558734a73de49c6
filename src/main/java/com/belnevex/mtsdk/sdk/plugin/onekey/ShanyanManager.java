/*
 * Process-wide holder whose init only writes a log line when the server configuration has
 * one-click login switched on; it starts nothing.
 */
package com.belnevex.mtsdk.sdk.plugin.onekey;

import android.app.Activity;

import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.sdk.util.MeritCLog;

/**
 * One-click (Chuanglan) login set-up. No one-click vendor SDK is bundled, so there is nothing to
 * initialise; it only logs whether the server enabled one-click login.
 */
public class ShanyanManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ShanyanManager instance = new ShanyanManager();

    public static ShanyanManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        if (AppConfig.getInstance().oneClickStatus) {
            MeritCLog.showLogI("one-click login enabled, but no one-click SDK is bundled");
        }
    }
}
