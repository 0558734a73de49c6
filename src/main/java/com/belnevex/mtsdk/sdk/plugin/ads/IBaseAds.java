/*
 * Lists the calls every ads channel must accept: setup through init and applicationInit, app
 * launch and exit, custom events, purchases, registration and the user id.
 */
package com.belnevex.mtsdk.sdk.plugin.ads;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

/**
 * One ads/attribution channel that AdsManager forwards SDK events to.
 */
public interface IBaseAds {
    void init(Context context);

    void applicationInit(Application application);

    void onLaunchApp();

    void onExitApp();

    /**
     * params may be null.
     */
    void customEvent(Context context, String eventName, JSONObject params);

    /**
     * Arguments in order: content type, product name, product id, count, pay code, currency,
     * success, amount, order id.
     */
    void purchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel,
                  String currency, boolean success, double price, String cpOrderID);

    void register(String accountType, boolean success);

    /**
     * The user id arrives as a String; MeritGDTApi only logs it.
     */
    void setUserUniqueID(String userId);
}
