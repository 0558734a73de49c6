/*
 * Routes analytics and attribution calls from the game to one ad-reporting channel object: init,
 * custom events, purchases, registration, user id and lifecycle. The channel is chosen by the
 * platform name in MeritHeader.ReportPlatform, which is filled lazily from the "EYU_AD_CHANNEL"
 * string resource when empty. getInstance turns that name into one cached IBaseAds that every
 * later call reuses. Most methods are null-checked forwarders; purchase rescales the price first,
 * and onPause/onResume call channel SDK hooks directly instead of going through the instance.
 */
package com.belnevex.mtsdk.sdk.plugin.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.core.base.ObjFactory;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritGDTApi;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritToutiaoApi;
import com.belnevex.mtsdk.sdk.plugin.gm.GmManager;

import java.math.BigDecimal;

import org.json.JSONObject;

public class AdsManager {
    /**
     * Set by getInstance and never reset here, so the first channel created stays in use even if
     * ReportPlatform changes afterwards.
     */
    public static volatile IBaseAds mIBaseAds;


    public static void init(Context context) {
        // GmManager.init runs before the channel lookup, so it still runs when getInstance yields
        // null.
        GmManager.init();
        if (TextUtils.isEmpty(MeritHeader.ReportPlatform)) {
            MeritHeader.ReportPlatform = context.getString(ResourceUtil.getStringId(context, "EYU_AD_CHANNEL"));
            Log.i(NetWorkConst.EYUTAG, "init getInstance ✅===="+MeritHeader.ReportPlatform + "   === "+   context.getString(ResourceUtil.getStringId(context, "EYU_AD_CHANNEL")));
        }
        IBaseAds iBaseAds = getInstance(MeritHeader.ReportPlatform);
        if (iBaseAds != null) {
            iBaseAds.init(context);
        }
    }


    public static void applicationInit(Application application) {
        IBaseAds iBaseAds = getInstance(MeritHeader.ReportPlatform);
        if (iBaseAds != null) {
            iBaseAds.applicationInit(application);
        }
    }


    public static void customEvent(Context context, String eventName, JSONObject jsonObject) {
        IBaseAds iBaseAds = getInstance(MeritHeader.ReportPlatform);
        if (iBaseAds != null) {
            iBaseAds.customEvent(context,eventName,jsonObject);
        }
    }


    public static void purchase(String ContentType, String ContentName, String ContentId, int ContentNumber, String PaymentChannel, String Currency, boolean Success, double Price, String CpOrderID) {
        // Every platform except the three listed gets its price moved two decimal places left
        // before forwarding; for example 648.0 becomes 6.48, while on "tencent_int" it stays
        // 648.0.
        if (!"tencent_int".equals(MeritHeader.ReportPlatform)
                && !NetWorkConst.REPORT_TYPE_WEIXIN.equals(MeritHeader.ReportPlatform)
                && !"baidu_int".equals(MeritHeader.ReportPlatform)) {
            Price = BigDecimal.valueOf(Price)
                    .movePointLeft(2)
                    .doubleValue();
        }
        System.out.println(Price);
        IBaseAds iBaseAds = getInstance(MeritHeader.ReportPlatform);
        if (iBaseAds != null) {
            iBaseAds.purchase(ContentType, ContentName, ContentId, ContentNumber, PaymentChannel, Currency, Success, Price, CpOrderID);
        }
    }

    //注册数据上报
    public static void register(String accountType, boolean success) {
        IBaseAds iBaseAds = getInstance(MeritHeader.ReportPlatform);
        if (iBaseAds != null) {
            iBaseAds.register(accountType, success);
        }

    }


    public static void setUserUniqueID(String userId) {
        IBaseAds iBaseAds = getInstance(MeritHeader.ReportPlatform);
        if (iBaseAds != null) {
            iBaseAds.setUserUniqueID(userId);
        }
    }


    public static void onPause(Activity activity) {
        if (TextUtils.isEmpty(MeritHeader.ReportPlatform)) {
            MeritHeader.ReportPlatform = activity.getString(ResourceUtil.getStringId(activity, "EYU_AD_CHANNEL"));
        }
        // Only the bytedance and kuaishou platforms have pause hooks; these call the channel SDKs
        // statically, and catching NoClassDefFoundError keeps a build without that SDK from
        // crashing here.
        if ("bytedance_int".equals(MeritHeader.ReportPlatform)) {
            try {
                MeritToutiaoApi.onPause(activity);
            } catch (Exception | NoClassDefFoundError e) {
            }
        }else if ("kuaishou_int".equals(MeritHeader.ReportPlatform)) {
            try {
                TurboAgent.onPagePause(activity);
            } catch (Exception | NoClassDefFoundError e) {
            }
        }
    }


    public static void onResume(Activity activity) {
        if (TextUtils.isEmpty(MeritHeader.ReportPlatform)) {
            MeritHeader.ReportPlatform = activity.getString(ResourceUtil.getStringId(activity, "EYU_AD_CHANNEL"));
        }

        if ("bytedance_int".equals(MeritHeader.ReportPlatform)) {
            try {
                MeritToutiaoApi.onResume(activity);
            } catch (Exception | NoClassDefFoundError e) {
            }
        } else if ("tencent_int".equals(MeritHeader.ReportPlatform)) {
            // On "tencent_int" a resume fires a "START_APP" custom event through the cached
            // instance, but only while MeritGDTApi.isStart is true.
            try {
                if (MeritGDTApi.isStart) {
                    IBaseAds iBaseAds = getInstance(MeritHeader.ReportPlatform);
                    if (iBaseAds != null) {
                        iBaseAds.customEvent(activity, "START_APP", null);
                    }
                }

            } catch (Exception | NoClassDefFoundError e) {
            }
        }else if ("kuaishou_int".equals(MeritHeader.ReportPlatform)) {
            try {
                TurboAgent.onPageResume(activity);
            } catch (Exception | NoClassDefFoundError e) {
            }
        }
    }


    public static void onExitApp() {
        IBaseAds iBaseAds = getInstance(MeritHeader.ReportPlatform);
        if (iBaseAds != null) {
            iBaseAds.onExitApp();
        }
    }


    public static IBaseAds getInstance(String channelType) {
        // An empty channel name is replaced from the resource only when GameSDKApi.gameActivity is
        // set; the result is also written back into MeritHeader.ReportPlatform, so later calls see
        // it too.
        if(TextUtils.isEmpty(channelType) && GameSDKApi.gameActivity!=null){
            MeritHeader.ReportPlatform = GameSDKApi.gameActivity.getString(ResourceUtil.getStringId(GameSDKApi.gameActivity, "EYU_AD_CHANNEL"));
            channelType = MeritHeader.ReportPlatform;
            Log.i(NetWorkConst.EYUTAG, "AdsManager getInstance ✅===="+MeritHeader.ReportPlatform + "   === "+   GameSDKApi.gameActivity.getString(ResourceUtil.getStringId(GameSDKApi.gameActivity, "EYU_AD_CHANNEL")));
        }
        // The channel argument matters only while nothing is cached; after the first successful
        // creation every call returns the same object whatever name it passes.
        if (mIBaseAds == null) {
            // A name absent from the AdsEmun map gives a null class name, so Class.forName throws
            // inside the try and the method returns null, leaving the next call to try again.
            String value = AdsEmun.getAllClazz().get(channelType);
            try {
                if(!TextUtils.isEmpty(channelType)){
                    mIBaseAds = (IBaseAds) ObjFactory.create(Class.forName(value));
                }
            } catch (Exception e) {
            }
        }
        return mIBaseAds;
    }
}
