/*
 * Stand-in for a channel's SDK (the channel implementation that MeritFactory looks for), which no
 * registry serves: compiled only into the channel-flow test run (target/channel-classes), never
 * onto the default tests' class path. Its init succeeds, its login answers with the channel user
 * JSON (or fails with loginError), its Pay answers the game with the order answer it received; it
 * records what it got for the tests.
 */
package com.belnevex.rhsdk;

import android.app.Activity;
import android.content.Intent;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.sdk.out.IMerit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MeritRhImp implements IMerit {
    /** What the channel was asked, in order: "init", "login", "loginResult", "payResult", "Pay", "report:event". */
    public static final List<String> calls = new ArrayList<>();
    /** The maps that came with each "report:" call, in the same order. */
    public static final List<Map> reports = new ArrayList<>();
    public static JSONObject loginResult, payResult;
    /** When set, the channel's login fails with this JSON text. */
    public static String loginError;

    public static void reset() {
        calls.clear();
        reports.clear();
        loginResult = payResult = null;
        loginError = null;
    }

    public void init(Activity a, MeritApiCallback cb, String gameId, String gameKey, String payArgs) {
        calls.add("init");
        cb.EyuApiSuccessCallBack(new JSONObject());
    }

    public void login(Activity a, MeritApiCallback cb, boolean isLandscape, boolean flag) {
        calls.add("login");
        if (loginError != null) {
            cb.EyuApiFailCallBack(new Error(loginError));
        } else {
            JSONObject user = new JSONObject();
            try {
                user.put("uid", "ch-7").put("token", "channel-token");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            cb.EyuApiSuccessCallBack(user);
        }
    }

    public void loginResult(JSONObject data) {
        calls.add("loginResult");
        loginResult = data;
    }

    public void payResult(JSONObject data) {
        calls.add("payResult");
        payResult = data;
    }

    public void Pay(Activity a, MeritApiCallback cb) {
        calls.add("Pay");
        cb.EyuApiSuccessCallBack(payResult.optJSONObject("data"));
    }

    public void reportToServer(Activity a, String event, Map data) {
        calls.add("report:" + event);
        reports.add(data);
    }

    public void applicationInit(Activity a) {}
    public void exit(Activity a, MeritBoolCallback cb) {}
    public void logout(Activity a, String url) {}
    public void swithUser(MeritApiCallback cb) {}
    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {}
    public void onCreate(Activity a) {}
    public void onRestart(Activity a) {}
    public void onResume(Activity a) {}
    public void onNewIntent(Activity a, Intent intent) {}
    public void onPause(Activity a) {}
    public void onStop(Activity a) {}
    public void onDestroy(Activity a) {}
    public void onPermissionResponsee(Activity a, int requestCode, String[] permissions, int[] grantResults) {}
    public void startWelcomeAnim(Activity a) {}
    public boolean hadChannelQuitUI() { return false; }
    public String getChannelId() { return "standin-channel"; }
}
