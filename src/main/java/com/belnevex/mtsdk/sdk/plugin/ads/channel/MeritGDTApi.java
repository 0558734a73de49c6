/*
 * Forwards SDK events to GDTAction. init starts it from two string resources and sets isStart.
 * customEvent, purchase and register log actions, and purchase and register also send a report
 * through MeritTool.report with GameSDKApi.gameActivity. Every GDT call catches both exceptions
 * and NoClassDefFoundError and only logs them, so the SDK keeps running when the GDT library is
 * absent.
 */
package com.belnevex.mtsdk.sdk.plugin.ads.channel;

import android.app.Application;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.IBaseAds;
import com.belnevex.mtsdk.sdk.util.MeritCLog;
import com.qq.gdt.action.ActionType;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

/**
 * Tencent GDT channel ("tencent_int") backed by GDTAction. applicationInit, onLaunchApp and
 * onExitApp do nothing beyond logging, and setUserUniqueID only logs.
 */
public class MeritGDTApi implements IBaseAds {
    /**
     * True once the GDT SDK has been started; AdsManager then sends START_APP on every resume.
     */
    public static boolean isStart = false;

    @Override
    public void init(Context context) {
        // The action set id and secret key come from the EYU_GDT_* string resources. A missing
        // resource throws and is caught below, which skips GDTAction.init and the report.
        try {
            String actionSetId = context.getString(ResourceUtil.getStringId(context, "EYU_GDT_ACTIONSETID"));
            String secretKey = context.getString(ResourceUtil.getStringId(context, "EYU_GDT_SECRETKEY"));
            GDTAction.init(context, actionSetId, secretKey);
            // isStart is set only after GDTAction.init returns, so a failed init leaves it false.
            isStart = true;
            Log.i(NetWorkConst.EYUTAG, "✅====广点通--初始化 " + actionSetId);
            // The init report passes null values and uses GameSDKApi.gameActivity, not the context
            // given to this method.
            MeritTool.report(GameSDKApi.gameActivity, "tencent_int", null);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====广点通_init失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====广点通_init失败" + e.getMessage());
        }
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

    /**
     * AdsManager.onResume sends "START_APP" here with null params once isStart is true.
     */
    @Override
    public void customEvent(Context context, String eventName, JSONObject params) {
        try {
            // params is passed through unchanged, including null.
            GDTAction.logAction(eventName, params);
            Log.i(NetWorkConst.EYUTAG, "✅====广点通--customEvent成功 " + eventName);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====广点通_customEvent失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====广点通_customEvent失败" + e.getMessage());
        }
    }

    /**
     * price arrives in cents (AdsManager does not divide it for tencent_int); the action's "value"
     * and the report both carry it in cents, for example 600.0 becomes 600.
     */
    @Override
    public void purchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel,
                         String currency, boolean success, double price, String cpOrderID) {
        try {
            // The cast truncates toward zero, so 599.9 gives 599. A value outside the int range is
            // clamped to Integer.MAX_VALUE or Integer.MIN_VALUE.
            int amount = (int) price;
            // JSONObject.put can throw JSONException, which the Exception catch below handles
            // along with GDT failures.
            GDTAction.logAction(ActionType.PURCHASE, new JSONObject().put("value", amount));
            Log.i(NetWorkConst.EYUTAG, "✅====广点通--purchase成功" + amount);
            // The raw ArrayMap carries the order id and, as a string, the same truncated amount
            // that was sent to GDT.
            ArrayMap arrayMap = new ArrayMap();
            arrayMap.put("orderId", cpOrderID);
            arrayMap.put("currencyAmount", String.valueOf(amount));
            // The purchase report goes out only if logAction and put did not throw, because any
            // throw jumps to the catch.
            MeritTool.report(GameSDKApi.gameActivity, "tencent_int_purchase", arrayMap);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====广点通_purchase失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====广点通_purchase失败" + e.getMessage());
        }
    }

    @Override
    public void register(String accountType, boolean success) {
        try {
            // The register report is sent only if GDTAction.logAction does not throw.
            GDTAction.logAction(ActionType.REGISTER);
            Log.i(NetWorkConst.EYUTAG, "✅====广点通--register成功");
            MeritTool.report(GameSDKApi.gameActivity, "tencent_int_register", null);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====广点通_register失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====广点通_register失败" + e.getMessage());
        }
    }

    @Override
    public void setUserUniqueID(String userId) {
        MeritCLog.showLogI("GDT setUserUniqueID " + userId);
    }
}
