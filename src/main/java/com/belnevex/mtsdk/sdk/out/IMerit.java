/*
 * Declares the channel operations the game calls through the SDK: setup and init, login and pay
 * with their result hooks, logout, exit and user switch. It also forwards Activity lifecycle,
 * activity-result and permission callbacks, carries event reporting, and answers two queries.
 */
package com.belnevex.mtsdk.sdk.out;

import android.app.Activity;
import android.content.Intent;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's channel interface: MeritPtImp (default channel), MeritRhManager and outside channel
 * implementations loaded by name all implement it, so the names are a contract.
 */
public interface IMerit {
    void applicationInit(Activity activity);

    void init(Activity activity, MeritApiCallback callback, String gameId, String gameKey, String payArgs);

    void login(Activity activity, MeritApiCallback callback, boolean isLandscape, boolean flag);

    void Pay(Activity activity, MeritApiCallback callback);

    void exit(Activity activity, MeritBoolCallback callback);

    void logout(Activity activity, String outLoginUrl);

    /**
     * loginResult and payResult receive raw JSON, so each implementation reads the fields it
     * needs.
     */
    void loginResult(JSONObject data);

    void payResult(JSONObject data);

    void swithUser(MeritApiCallback callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Raw Map, so callers may pass any map of event values.
     */
    void reportToServer(Activity activity, String event, Map data);

    void onPermissionResponsee(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void startWelcomeAnim(Activity activity);

    boolean hadChannelQuitUI();

    /**
     * TempData.CHANNEL_ID holds the value this returns, and it stays empty until set.
     */
    String getChannelId();
}
