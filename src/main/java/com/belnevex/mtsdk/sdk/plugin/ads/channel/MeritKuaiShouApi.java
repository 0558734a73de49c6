/*
 * Reports Kuaishou attribution events through TurboAgent. init configures and starts the SDK from
 * three string resources and then marks the app active; purchase and register forward to the SDK
 * and echo a MeritTool report; the other interface methods do nothing or only log. The OAID handed
 * to the SDK is read from MeritHeader.oaid each time the SDK asks, so it reflects whatever another
 * part of the SDK has stored there by then. Each SDK call is wrapped so that errors, including a
 * missing Kuaishou library, are logged rather than thrown.
 */
package com.belnevex.mtsdk.sdk.plugin.ads.channel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.IBaseAds;
import com.belnevex.mtsdk.sdk.util.MeritCLog;

import org.json.JSONObject;

public class MeritKuaiShouApi implements IBaseAds {

    @Override
    public void init(Context context) {
        try {
            String KUAISHOU_APPID = context.getString(ResourceUtil.getStringId(context, "EYU_KUAISHOU_APPID"));
            String appName = context.getString(ResourceUtil.getStringId(context, "EYU_KUAISHOU_APPName"));
            String appChannel = context.getString(ResourceUtil.getStringId(context, "EYU_KUAISHOU_CHANNEL"));
            TurboConfig config =
                    TurboConfig.TurboConfigBuilder.create(context)
                            .setAppId(KUAISHOU_APPID)
                            .setAppName(appName)
                            .setAppChannel(appChannel)
                            .setOAIDProxy(new OAIDProxy() {
                                @Override
                                public String getOAID() {
                                    // An empty string is returned when no OAID is known yet, never
                                    // null.
                                    String oaid = "";
                                    if (!TextUtils.isEmpty(MeritHeader.oaid)) {
                                        oaid = MeritHeader.oaid;
                                    }
                                    Log.i(NetWorkConst.EYUTAG, "✅====快手---getOAID " + oaid);
                                    return oaid;
                                }
                            })
                            .setEnableDebug(MeritCLog.isDebug())
                            .build();
            /**
             * 初始化 Sdk
             */
            TurboAgent.init(config);
            Log.i(NetWorkConst.EYUTAG, String.format("✅====快手---初始化AppID/%s AppName/%s channel/%s/",KUAISHOU_APPID,appName,appChannel));

            // 上报
            MeritTool.report(GameSDKApi.gameActivity, "kuaishou_int", null);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====快手_初始化失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====快手_初始化失败" + e.getMessage());
        }
        //第一次打开app时统计上报
        onLaunchApp();
    }

    @Override
    public void applicationInit(Application application) {

    }

    /**
     * 激活 App 接口
     */
    @Override
    public void onLaunchApp() {
        try {
            TurboAgent.onAppActive();
            Log.e(NetWorkConst.EYUTAG, "✅====快手_onLaunchApp");
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====快手_onLaunchApp失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====快手_onLaunchApp失败" + e.getMessage());
        }

    }


    @Override
    public void onExitApp() {
    }

    @Override
    public void customEvent(Context context, String eventName, JSONObject jsonObject) {

    }

    /**
     * @param contentType    内容类型
     * @param contentName    产品名称
     * @param contentId      产品ID
     * @param contentNumber  产品数量
     * @param paymentChannel 支付渠道
     * @param currency       支付的货币类型
     * @param success        是否支付成功
     * @param price          支付金额
     * @param cpOrderID      sdk订单id
     */
    @Override
    public void purchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean success, double price, String cpOrderID) {
        try {
            // The price is passed as received; coming through AdsManager it has already been moved
            // two decimal places left, so 648.0 arrives here as 6.48.
            TurboAgent.onPay(price);
            ArrayMap arrayMap = new ArrayMap();
            arrayMap.put("orderId", cpOrderID);
            arrayMap.put("currencyAmount", String.valueOf(price));
            // The report is sent only if onPay returned normally, since any exception skips the
            // rest of the try.
            MeritTool.report(GameSDKApi.gameActivity, "kuaishou_int_purchase", arrayMap);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "✅====快手_purchase" + price);
        } catch (Throwable throwable) {
            Log.e(NetWorkConst.EYUTAG, "❌====快手_purchase失败" + throwable.getMessage());
        }
    }

    /**
     *
     * @param accountType 帐号类型
     * @param success
     */
    @Override
    public void register(String accountType, boolean success) {
        try {
            // accountType and success are not used; the register event and the
            // "kuaishou_int_register" report are sent whatever their values.
            TurboAgent.onRegister();
            Log.i(NetWorkConst.EYUTAG, "✅====快手---register成功");
            MeritTool.report(GameSDKApi.gameActivity, "kuaishou_int_register", null);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "❌====快手_register失败" + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "❌====快手_register失败" + e.getMessage());
        }
    }


    @Override
    public void setUserUniqueID(String userId) {
        // Only logs; the id is not passed on to the Kuaishou SDK.
        Log.i(NetWorkConst.EYUTAG, "✅====快手--设置UID" +userId);
    }
}
