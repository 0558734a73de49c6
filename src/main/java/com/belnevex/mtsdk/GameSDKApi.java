/*
 * Forwards every game-facing call to the IMerit that MeritFactory.getInstance() returns, and holds
 * the state other parts read: gameActivity, loginApiCallback and the two message codes.
 * applicationInit runs with the Application and takes no activity. init stores the activity and
 * game id and installs handleMessage as AppConfig's receiver, so that handleMessage can accept
 * login and real-name messages. login stores the callback that handleMessage later answers; a
 * message handled before any login call reaches no game callback. The lifecycle methods forward to
 * the factory and the ad channel, and onResume also re-checks orders.
 */
package com.belnevex.mtsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;

import com.blankj.utilcode.util.Utils;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.device.PayCallbackWrapper;
import com.belnevex.mtsdk.device.PayClickHandler;
import com.belnevex.mtsdk.device.PayPanel;
import com.belnevex.mtsdk.entities.MeritPayModel;
import com.belnevex.mtsdk.sdk.controller.MeritPayController;
import com.belnevex.mtsdk.sdk.out.MeritFactory;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.plugin.gm.GmManager;
import com.belnevex.mtsdk.sdk.util.CheckOrderTimer;
import com.belnevex.mtsdk.sdk.util.MeritCLog;
import com.belnevex.mtsdk.sdk.util.StableForegroundTimer;
import com.belnevex.mtsdk.web.RoleUrls;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class the game calls. Each call is handed to the IMerit that MeritFactory picks; this class
 * also starts what nothing else starts: the ad channel, customer service, the order re-check and
 * the consumer of the login (17002) and real-name (17003) messages.
 */
public class GameSDKApi {
    /**
     * These are the only codes handleMessage accepts. MeritReLoginActivity sends MSG_LOGIN_SUCCESS
     * with the login response.
     */
    public static final int MSG_LOGIN_SUCCESS = 17002;
    public static final int MSG_REALNAME_ALLOWED = 17003;

    /**
     * Holds the last activity passed to init or login until another replaces it.
     * MeritWebPayActivity polls its order against this activity rather than its own page.
     */
    public static Activity gameActivity;
    /**
     * A later login call replaces this callback. handleMessage answers whichever callback is
     * current.
     */
    public static MeritApiCallback loginApiCallback;

    public static void applicationInit(Application application) {
        // Gives blankj utilities such as SPUtils the application context they read from.
        Utils.init(application);
        AdsManager.applicationInit(application);
        // The cached customer-service config serves at once; the fetch refreshes it and the cache.
        GmManager.applicationInit(application, false);
        GmManager.applicationInit(application, true);
    }

    public static void init(Activity activity, String gameId, String gameKey, String payArgs, MeritApiCallback callback) {
        gameActivity = activity;
        MeritHeader.gameId = gameId;
        // Set before the factory's init, so a message sent during that init already finds this
        // receiver.
        AppConfig.getInstance().receiver = GameSDKApi::handleMessage;
        MeritCLog.initLog();
        MeritTool.showGameSDKTAG(activity);
        AdsManager.init(activity);
        // The factory's applicationInit gets the activity after the ad channel is set up and
        // before init hands over the game's keys and pay arguments.
        MeritFactory.getInstance().applicationInit(activity);
        MeritFactory.getInstance().init(activity, callback, gameId, gameKey, payArgs);
        // Started with true. onDestroy stops it.
        StableForegroundTimer.getInstance().startTimer(true);
    }

    public static void login(Activity activity, MeritApiCallback callback, boolean isLandscape) {
        gameActivity = activity;
        loginApiCallback = callback;
        // The trailing false is passed to the factory's login as is.
        MeritFactory.getInstance().login(activity, callback, isLandscape, false);
    }

    public static void pay(Activity activity, String serverId, String serverName, String roleId, String roleName,
                           String cpOrderId, String itemId, String itemName, String remark, MeritApiCallback callback) {
        // MeritPayModel is static, so its fields describe one pay at a time and a second pay call
        // overwrites them. uid is the value handleMessage stored from the last login response.
        MeritPayModel.uid = AppConfig.getInstance().uid;
        MeritPayModel.serverId = serverId;
        MeritPayModel.serverName = serverName;
        MeritPayModel.roleId = roleId;
        MeritPayModel.roleName = roleName;
        MeritPayModel.cpOrderId = cpOrderId;
        MeritPayModel.itemId = itemId;
        MeritPayModel.itemName = itemName;
        MeritPayModel.remark = remark;
        MeritFactory.getInstance().Pay(activity, callback);
    }

    /**
     * Shows the pay panel; the chosen channel goes to PayClickHandler, which places the order.
     */
    public static void handlePayUI(final Activity activity, final MeritApiCallback callback, final String realMoney,
                                   final String payWay, final RhPayInitBean payInitBean, final JSONArray payChannels) {
        // The caller may be on any thread, so the panel is built and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The game's callback reaches PayClickHandler only inside PayCallbackWrapper.
                new PayPanel(activity, realMoney, payWay, payChannels,
                        new PayClickHandler(activity, payInitBean, new PayCallbackWrapper(callback, activity))).show();
            }
        });
    }

    public static void switchUser(MeritApiCallback callback) {
        MeritFactory.getInstance().swithUser(callback);
    }

    public static void logout(Activity activity) {
        // Logout always passes an empty string as the second argument.
        MeritFactory.getInstance().logout(activity, "");
    }

    public static void exit(Activity activity, MeritBoolCallback callback) {
        MeritFactory.getInstance().exit(activity, callback);
    }

    public static void report(Activity activity, String event, Map<String, Object> data) {
        MeritFactory.getInstance().reportToServer(activity, event, data);
    }

    /**
     * Opens the user centre on the page named by actionName; closeCallback fires when it closes.
     */
    public static void openUserCenter(Activity activity, String actionName, MeritApiCallback closeCallback) {
        // Stored before the page opens. A later call replaces an earlier callback.
        AppConfig.getInstance().closeCallback = closeCallback;
        RoleUrls.openByAction(activity, actionName);
    }

    public static boolean hadChannelQuitUI() {
        return MeritFactory.getInstance().hadChannelQuitUI();
    }

    public static String getChannelId() {
        return MeritFactory.getInstance().getChannelId();
    }

    public static void onResume(Activity activity) {
        MeritFactory.getInstance().onResume(activity);
        AdsManager.onResume(activity);
        // Orders are re-checked on every resume, not only after a pay call.
        MeritPayController.checkOrder(activity);
    }

    public static void onPause(Activity activity) {
        MeritFactory.getInstance().onPause(activity);
        AdsManager.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        MeritFactory.getInstance().onDestroy(activity);
        // Stopped, not shut down: the next init runs the re-check again.
        CheckOrderTimer.getInstance().stopTimer();
        StableForegroundTimer.getInstance().stopTimer();
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        MeritFactory.getInstance().onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MeritFactory.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MeritFactory.getInstance().onPermissionResponsee(activity, requestCode, permissions, grantResults);
    }

    /**
     * A login screen's success (17002), or the real-name form's pass on the login path (17003 with
     * the login answer as target), reaches the game here; the uid is kept for the other parts.
     */
    static boolean handleMessage(Message msg) {
        // && binds tighter than ||, so this reads as "neither 17002 nor 17003, or obj is not a
        // JSONObject". In either case returning false leaves the message unhandled.
        if (msg.what != MSG_LOGIN_SUCCESS && msg.what != MSG_REALNAME_ALLOWED || !(msg.obj instanceof JSONObject)) {
            return false;
        }
        JSONObject response = (JSONObject) msg.obj;
        // For example, {"data":{"user":{"uid":"123"}}} stores uid "123". A response without data
        // or user keeps the old uid, but the game is still answered.
        JSONObject data = response.optJSONObject("data");
        JSONObject user = data == null ? null : data.optJSONObject("user");
        if (user != null) {
            AppConfig.getInstance().uid = user.optString("uid");
        }
        if (loginApiCallback != null) {
            loginApiCallback.EyuApiSuccessCallBack(response);
        }
        // Returns true even when no login callback is set, so the message counts as handled.
        return true;
    }
}
