/*
 * Reports events to the Bytedance AppLog SDK. init builds an InitConfig from the
 * "EYU_TOUTIAO_APPID" resource, registers an OAID observer, hooks BDConvert onto AppLog and starts
 * it. The event methods forward custom events, purchases, registrations and user ids to AppLog or
 * GameReportHelper, and purchase and register also echo a MeritTool report once the SDK call
 * returns. The static onPause/onResume are called directly by AdsManager rather than through the
 * interface.
 */
package com.belnevex.mtsdk.sdk.plugin.ads.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.IBaseAds;
import com.belnevex.mtsdk.sdk.util.MeritCLog;

import org.json.JSONObject;

/**
 * 头条api接入
 */
public class MeritToutiaoApi implements IBaseAds {

    /**
     * The observer copies each loaded OAID into MeritHeader.oaid, the shared field that the
     * Kuaishou channel's OAID proxy reads.
     */
    public static void SetAppLogOAIDListener() {
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                Log.e(NetWorkConst.EYUTAG, "oaid " + oaid.id);
                MeritHeader.oaid = oaid.id;
            }
        });

    }

    @Override
    public void init(Context context) {
        // The resource lookup sits before the try, so a failure there escapes this method instead
        // of being logged.
        String APPID = context.getString(ResourceUtil.getStringId(context, "EYU_TOUTIAO_APPID"));
        try {
            // The channel name is the fixed "toutiaochannel" for every build; only the app id
            // comes from resources.
            InitConfig config = new InitConfig(APPID, "toutiaochannel");
            config.setUriConfig(0);
            if (MeritCLog.isDebug()){
                config.setLogEnable(true);
            }
            config.setEnablePlay(true);
            config.setAutoTrackEnabled(true);
            AppLog.setEncryptAndCompress(true);
            SetAppLogOAIDListener();

            //GM
            BDConvert.getInstance().init(context, AppLog.getInstance());

            AppLog.init(context, config);
            Log.i(NetWorkConst.EYUTAG, "✅====头条--初始化 "+APPID);
            //上报
            MeritTool.report(GameSDKApi.gameActivity, "bytedance_int", null);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====头条_init失败" + e.getMessage());
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====头条_init失败" + e.getMessage());
        }
    }

    public static void onPause(Activity activity) {
        try {
            // Errors here, including a missing AppLog class, are swallowed without any log.
            AppLog.onPause(activity);
        } catch (Exception | NoClassDefFoundError e) {

        }
    }

    public static void onResume(Activity activity) {

        try {
            AppLog.onResume(activity);
        } catch (Exception | NoClassDefFoundError e) {

        }
    }

    @Override
    public void applicationInit(Application application) {

    }


    @Override
    public void onLaunchApp() {

    }

    @Override
    public void onExitApp() {

    }


    @Override
    public void customEvent(Context context, String eventName, JSONObject jsonObject) {
        try {
            AppLog.onEventV3(eventName, jsonObject);
            Log.i(NetWorkConst.EYUTAG, "✅====头条--customEvent成功 "+eventName);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====头条_customEvent失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====头条_customEvent失败" + e.getMessage());
        }
    }

    @Override
    public void purchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean success, double price, String cpOrderID) {
        try {
            // The price is truncated toward zero, not rounded: 6.48 from AdsManager becomes 6, and
            // that integer is both sent to GameReportHelper and reported as "currencyAmount".
            int amount = new Double(price).intValue();
            GameReportHelper.onEventPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, success, amount);
            Log.i(NetWorkConst.EYUTAG, "✅====头条--purchase成功" + amount);
            ArrayMap arrayMap = new ArrayMap();
            arrayMap.put("orderId", cpOrderID);
            arrayMap.put("currencyAmount", String.valueOf(amount));
            // The report follows the SDK call, so it is skipped when onEventPurchase throws.
            MeritTool.report(GameSDKApi.gameActivity, "bytedance_int_purchase", arrayMap);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====头条_purchase失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====头条_purchase失败" + e.getMessage());
        }
    }

    /**
     * 头条注册（GameReportHelper）
     * @param accountType 帐号类型
     * @param success
     */
    @Override
    public void register(String accountType, boolean success) {
        try {
            // Unlike the Kuaishou channel, accountType and success are both forwarded; the
            // "bytedance_int_register" report is sent whether success is true or false.
            GameReportHelper.onEventRegister(accountType, success);
            Log.i(NetWorkConst.EYUTAG, "✅====头条--register成功");
            MeritTool.report(GameSDKApi.gameActivity, "bytedance_int_register" , null);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====头条_register失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====头条_register失败" + e.getMessage());
        }
    }

    @Override
    public void setUserUniqueID(String userId) {
        try {
            // userId is passed through unchanged.
            AppLog.setUserUniqueID(userId);
            Log.i(NetWorkConst.EYUTAG, "✅====头条--设置UID" +userId);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====头条_toutiaoSetUniquID失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====头条_toutiaoSetUniquID失败" + e.getMessage());
        }




    }
}
