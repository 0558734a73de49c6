package com.belnevex.mtsdk.sdk.plugin.ads.channel;

import android.app.Application;
import android.content.Context;

import com.belnevex.mtsdk.sdk.plugin.ads.IBaseAds;
import com.belnevex.mtsdk.sdk.util.MeritCLog;

import org.json.JSONObject;

/**
 * Tencent GDT channel ("tencent_int"). The GDT SDK is not bundled, so every event is only logged
 * and isStart stays false.
 */
public class MeritGDTApi implements IBaseAds {
    /**
     * True once the GDT SDK has been started; AdsManager then sends START_APP on every resume.
     */
    public static boolean isStart = false;

    @Override
    public void init(Context context) {
        MeritCLog.showLogI("GDT init: GDT SDK not bundled");
    }

    @Override
    public void applicationInit(Application application) {
        MeritCLog.showLogI("GDT applicationInit");
    }

    @Override
    public void onLaunchApp() {
        MeritCLog.showLogI("GDT onLaunchApp");
    }

    @Override
    public void onExitApp() {
        MeritCLog.showLogI("GDT onExitApp");
    }

    @Override
    public void customEvent(Context context, String eventName, JSONObject params) {
        MeritCLog.showLogI("GDT customEvent " + eventName + " " + params);
    }

    /**
     * price arrives in cents (AdsManager does not divide it for tencent_int).
     */
    @Override
    public void purchase(String paymentChannel, String currencyType, String currencyAmount, int orderIndex, String productID,
                         String productCnt, boolean success, double price, String cpOrderID) {
        MeritCLog.showLogI("GDT purchase " + cpOrderID + " " + price);
    }

    @Override
    public void register(String accountType, boolean success) {
        MeritCLog.showLogI("GDT register " + accountType + " " + success);
    }

    @Override
    public void setUserUniqueID(String userId) {
        MeritCLog.showLogI("GDT setUserUniqueID " + userId);
    }
}
