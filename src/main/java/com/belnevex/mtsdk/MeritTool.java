/*
 * Static helpers for a game SDK that build stable device identifiers, sign request parameters,
 * assemble account and forum URLs, report events and show a custom toast. Device IDs come from
 * cached Android ID and MAC values (both stored in SPUtils, with the string "Empty" marking a
 * failed lookup so it is not retried), then OAID, then a random string, plus a Build-derived
 * suffix; the MD5 of that string is stored under KSharedPreferences_UUID. getUUID only returns a
 * value after setDeviceUUID or setDeviceALLPlatfrom has run. Several methods branch on the static
 * MeritHeader.gameId, which must be numeric wherever it is parsed.
 */
package com.belnevex.mtsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bytedance.hume.readapk.HumeSDK;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.web.RoleUrls;
import com.belnevex.mtsdk.device.DeviceInfoHelper;
import com.belnevex.mtsdk.device.ImeiCallback;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.MeritBaseDatarRequest;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.crypto.EncryptUtil;
import com.belnevex.mtsdk.requests.NetHostConst;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.util.MeritCLog;
import com.belnevex.mtsdk.sdk.util.PropUtil;
import com.orhanobut.logger.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeritTool {

    /**
     * Returns the ID unchanged, or "" when it is empty, blank, a zero placeholder, or the text
     * "null" or "unknown" in any case; callers can then test a single empty check.
     */
    public static String  eyuAndroidId(String android_id) {

        if (TextUtils.isEmpty(android_id) || "0000000000000000".equals(android_id) || "null".equals(android_id.toLowerCase()) || "unknown".equals(android_id.toLowerCase()) || TextUtils.isEmpty(android_id.trim())) {
            return "";
        } else {
            return android_id;
        }
    }


    /**
     * 获取Mac地址，结果缓存在SP中，取不到时返回空串
     * @param context context
     * @return macAddress
     */
    public static String eyuMacAddress(Context context) {
        // SPUtils returns "" for a missing key, so an empty value here means "never looked up",
        // while "Empty" means "looked up and unavailable".
        String macAddress = SPUtils.getInstance().getString(NetWorkConst.kEYU_REALMAC);
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = DeviceUtils.getMacAddress(null);
            // Storing "Empty" instead of "" makes a failed lookup permanent, so later calls skip
            // DeviceUtils and return "".
            SPUtils.getInstance().put(NetWorkConst.kEYU_REALMAC, TextUtils.isEmpty(macAddress) ? "Empty" : macAddress);
        } else if ("Empty".equals(macAddress)) {
            macAddress = "";
        }
        return macAddress;
    }


    // 设备型号 + 去掉横线的UUID + 时间戳
    public static String eyuRandomUUid()
    {
        // Gives a new value on every call, so it is not stable across launches; for example "Pixel
        // 7" followed by 32 hex digits and a 13-digit millisecond timestamp.
        StringBuffer imeistrBuffer = new StringBuffer();
        UUID   uuid = UUID.randomUUID();

        imeistrBuffer.append(DeviceUtils.getModel());
        imeistrBuffer.append(uuid.toString().replace("-", ""));
        imeistrBuffer.append(System.currentTimeMillis());

        return imeistrBuffer.toString();
    }


    public static String getBBSUrl(Activity activity){

        // Falls back to the stored account when no role name is set, and uses server "1" when
        // serverId is empty.
        String name = TextUtils.isEmpty(AppConfig.getInstance().roleName) ? SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT) : AppConfig.getInstance().roleName;
        String serverId =TextUtils.isEmpty(AppConfig.getInstance().serverId) ?"1" : AppConfig.getInstance().serverId;
        return  RoleUrls.getRoleUrl(activity,SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID),name,RoleUrls.vc,serverId);

    }

    

    /**
     * Builds pid, cid and channelid from string resources; if any lookup throws, the outer catch
     * returns whatever keys were already put.
     */
    public static JSONObject getChannel(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", activity.getString(ResourceUtil.getStringId(activity, "EYU_PID")));
            jsonObject.put("cid", activity.getString(ResourceUtil.getStringId(activity, "EYU_CID")));
            // The manifest meta-data channel, when present, overrides both resource-based channel
            // rules below.
            String appChannel = TextUtils.isEmpty(ResourceUtil.getMetaData(activity, "EyuApplicatinChannel"))
                    ? "" : ResourceUtil.getMetaData(activity, "EyuApplicatinChannel");
            if (!TextUtils.isEmpty(appChannel)) {
                jsonObject.put("channelid", appChannel);
            } else {
                if ("bytedance_int".equals(MeritHeader.ReportPlatform)) {
                    StringBuffer channelidTemp = new StringBuffer();
                    channelidTemp.append(activity.getString(ResourceUtil.getStringId(activity, "EYU_CHANNELID")));

                    // Catching NoClassDefFoundError lets this run when HumeSDK is absent; the
                    // channel then stays the bare resource value, e.g. "1001", or "1001_abc" when
                    // Hume reports "abc".
                    try {
                        String cId = HumeSDK.getChannel(activity);
                        if (!TextUtils.isEmpty(cId)) {
                            channelidTemp.append("_");
                            channelidTemp.append(cId);
                        }
                    } catch (Exception | NoClassDefFoundError e) {

                    }
                    jsonObject.put("channelid", channelidTemp.toString());
                } else {
                    jsonObject.put("channelid", activity.getString(ResourceUtil.getStringId(activity, "EYU_CHANNELID")));
                }
            }
        } catch (Throwable tr) {
        }
        return jsonObject;
    }

    public static String getCountry(Context context) {
        // Uses the resources' configured locale, which can differ from the JVM default used by
        // getSystemLanguage.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    public static String getDeviceUrl() {

        return NetWorkConst.KPersonURL;
    }

    public static  String getEyuOaid(){

        String oaid = MeritHeader.oaid;
        // Same placeholder filter as eyuAndroidId but for the OAID held in MeritHeader; the zero
        // form checked here is the dashed UUID layout.
        if (TextUtils.isEmpty(oaid) || "00000000-0000-0000-0000-000000000000".equals(oaid) || "null".equals(oaid.toLowerCase()) || "unknown".equals(oaid.toLowerCase()) || TextUtils.isEmpty(oaid.trim())) {
            return "";
        } else {
            return oaid;
        }


    }

    /**
     * Cached like eyuMacAddress: "Empty" records a failed read and is turned back into "".
     */
    public static String  getEyuRealAndroidId() {
        String android_id = SPUtils.getInstance().getString(NetWorkConst.kEYU_REALANDROIDID);
        if (TextUtils.isEmpty(android_id)) {
            android_id = DeviceUtils.getAndroidID();
            SPUtils.getInstance().put(NetWorkConst.kEYU_REALANDROIDID, TextUtils.isEmpty(android_id) ? "Empty" : android_id);
        } else if ("Empty".equals(android_id)) {
            android_id = "";
        }
        return android_id;
    }

    public static String getH5url(Activity activity) {

        // The URL carries the encrypted request in d, the timestamp in ts, sdkmain, then game
        // parameters; any exception leaves it as "".
        String urlBase = NetHostConst.SDKH5_URL + "account";
        // The same timestamp string is both the encryptTS input and the ts query value, so they
        // must come from one call.
        String timestamp = getTimeStame();
        MeritBaseDatarRequest meritBaseDataRequest = new MeritBaseDatarRequest().create(activity);
        meritBaseDataRequest.user.user_id = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);
        meritBaseDataRequest.data.put("login_token",SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN));

        String newUrl = "";
        String urlreal = "";
        try {
            // Old games get the same query without OtherCenter=1.
            if(isOldGame()){

                urlreal = String.format("&gameId=%s&pid=%s&cid=%s&sdkVersion=%s", MeritHeader.gameId,activity.getString(ResourceUtil.getStringId(activity, "EYU_PID")),activity.getString(ResourceUtil.getStringId(activity, "EYU_CID")),activity.getString(ResourceUtil.getStringId(activity, "sdk_version")));

            }else {

                urlreal = String.format("&gameId=%s&OtherCenter=1&pid=%s&cid=%s&sdkVersion=%s", MeritHeader.gameId,activity.getString(ResourceUtil.getStringId(activity, "EYU_PID")),activity.getString(ResourceUtil.getStringId(activity, "EYU_CID")),activity.getString(ResourceUtil.getStringId(activity, "sdk_version")));

            }
            // URL-encoding is needed because the encrypted text can contain characters that are
            // not allowed in a query value.
            newUrl = urlBase + "?d="
                    + URLEncoder.encode(EncryptUtil.encryptTS(GsonUtil.toJson(meritBaseDataRequest),timestamp),"UTF-8") +
                    "&ts=" + timestamp +
                    "&sdkmain="+ PropUtil.getMainCompany(activity) +urlreal;
        } catch (Exception e) {

        }
        Log.i(NetWorkConst.EYUTAG,"" + newUrl);
        return newUrl;
    }

    /**
     * Priority is the given ID, then OAID, then a fresh random string; passing "" skips the first
     * step, and the last step changes on every call.
     */
    public static String  getManagerUUid( String old_imei) {

        String android_id = eyuAndroidId(old_imei);
        if (!TextUtils.isEmpty(android_id))
        {
            return android_id;
        }


        String oaid = getEyuOaid();

        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        } else {
            return eyuRandomUUid();
        }

    }

    public static String getShareCheckUrl() {
        return NetWorkConst.KShareCheckURL;
    }


    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeStame() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getUUID(Context context) {
        return SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID);
    }

    /**
     * Needs gameId to parse as an integer; a non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static String getUniquePsuedoID() {
        // ID derived from Build fields; only used from gameId 27 on
        if(TextUtils.isEmpty(MeritHeader.gameId))
        {
            return "";
        }
        if(Integer.valueOf(MeritHeader.gameId) < 27 )
        {
            return "";
        }

        // Each Build field contributes only its length mod 10; for example a BRAND of "google" (6
        // chars) adds the digit 6.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); // 13 digits

        try {
            // The low 64 bits are the fixed hash of "serial", so the result depends only on those
            // digit lengths, and devices with the same lengths share it.
            UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), "serial".hashCode());
            return deviceUuid.toString();
        } catch (Exception exception)
        {
            return "";
        }

    }

    /**
     * Reads the WebView default agent once and caches it; later calls return the cached text, or
     * "" if "Empty" was stored.
     */
    public static String getUserAgent(Context context) {

        String avagent = SPUtils.getInstance().getString(NetWorkConst.kEYU_USERAGENT);
        if (TextUtils.isEmpty(avagent)) {
            try {
                String userAgent = "";

                // Older APIs and any WebSettings failure fall back to the JVM http.agent property.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    try {
                        userAgent = WebSettings.getDefaultUserAgent(context);
                    } catch (Throwable t) {
                        userAgent = System.getProperty("http.agent");
                    }
                } else {
                    userAgent = System.getProperty("http.agent");
                }

                StringBuffer sb = new StringBuffer();
                for (int i = 0, length = userAgent.length(); i < length; i++) {
                    char c = userAgent.charAt(i);
                    if (c <= '\u001f' || c >= '\u007f') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                userAgent = sb.toString();

                SPUtils.getInstance().put(NetWorkConst.kEYU_USERAGENT, TextUtils.isEmpty(userAgent) ? "Empty" : userAgent);
                return userAgent;
            } catch (Throwable t) {
                SPUtils.getInstance().put(NetWorkConst.kEYU_USERAGENT, "Empty");
                return "";
            }
        } else {
            if ("Empty".equals(avagent)) {
                return "";
            } else {
                return avagent;
            }
        }

    }

    public static String getUserLoginInfo() {
        return SPUtils.getInstance().getString(NetWorkConst.EYU_USER_DATA);
    }

    public static String getUserLoginName() {
        return SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);
    }

    /**
     * Returns an empty array when nothing is stored or the stored text is not valid JSON.
     */
    public static JSONArray getUserinfoInSP() {
        String idArray = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_INFOMATION_ARRAY);
        //创建JSONArray数组对象
        JSONArray jsonArray = new JSONArray();
        try {
            if (!idArray.equals("")) {
                jsonArray = new JSONArray(idArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static void getVipConfig(Activity activity, ArrayMap map, MeritApiCallback callback) {
        // Logs only whether the callback is null, then hands everything to AccountApi.
        MeritCLog.showLogI("===>>getVipConfig===callback is null:" + (callback == null));
        AccountApi.networkVipConfig(activity, map, callback);
    }

    public static void hideLoading(Activity activity) {

    }

    /**
     * True only when gameId parses to 4 or more; an empty gameId gives false, and a non-numeric
     * one throws.
     */
    public static boolean isAbove27Game() {


        if(TextUtils.isEmpty(MeritHeader.gameId))
        {
            return  false;
        }
        if(Integer.valueOf(MeritHeader.gameId) < 4 )
        {
            return  false;
        }

        return  true;
    }

    public static boolean isMobile(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Accepts exactly 11 digits starting with 1, e.g. "13800000000"; a "+86" prefix or spaces
        // fail.
        return phone.matches("^1\\d{10}$");
    }

    public static boolean isOldGame() {
        if("4".equals(MeritHeader.gameId) || "17".equals(MeritHeader.gameId))
        {
            return  true;
        }
        return false;
    }


    /**
     * MAP类型数组转换成String类型
     *
     * @param paramsMap 需要排序的Map
     * @Description: 将map转换为String
     */
    public static String mapToStringWithNoKey(HashMap<String, String> paramsMap) {
        if (paramsMap == null)
            return null;
        List<String> keys = new ArrayList<String>(paramsMap.keySet());
        Collections.sort(keys);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            stringBuffer.append(key + "=" + paramsMap.get(key) + "&");
        }
        return stringBuffer.substring(0, stringBuffer.length() - 1);
    }

    public static void openQuestionnaireWeb(Activity activity, String h5Url, MeritApiCallback callback) {

        // The callback is held in the AppConfig singleton so the opened web page can reach it
        // later; a second call replaces the first callback.
        AppConfig.getInstance().questionnaireCallback = callback;
        RoleUrls.open(activity, h5Url, true);

    }

    public static void report(Activity activity, String type, Map map) {

        // Uploads are silently skipped when no activity is given.
        if (activity != null) {

            AccountApi.networkWithUploadToServer(activity, type, map);
        }


    }


    /**
     * errorMsg joins msg, result in brackets and error, e.g. msg "fail" and result 3 give
     * "fail[3]"; a null object gives an empty message, and all exceptions are swallowed.
     */
    public static void reportErrorEvent(Activity activity,String type,JSONObject jsonObject) {
        try {
            ArrayMap map = new ArrayMap();
            StringBuilder stringBuilder=new StringBuilder();

            if (jsonObject != null) {
                if (ParserJsonUtils.hasAndNotNull(jsonObject,"msg")) {
                    stringBuilder.append(jsonObject.getString("msg"));
                }
                if (ParserJsonUtils.hasAndNotNull(jsonObject,"result")) {
                    stringBuilder.append("["+jsonObject.getString("result")+"]");
                }
                if (ParserJsonUtils.hasAndNotNull(jsonObject,"error")) {
                    stringBuilder.append(jsonObject.getString("error"));
                }
            }

            map.put("errorMsg", stringBuilder.toString());

            if (activity != null) {
                report(activity, type, map);

            }

        } catch (Exception e) {}
    }



    public static void reportRegister(Activity activity, String type, Map map) {

      // The ads registration runs before the upload and, unlike report, there is no activity null
      // check.
      AdsManager.register("customer", true);


        AccountApi.networkWithUploadToServer(activity, type, map);

    }

    public static void setDeviceALLPlatfrom(Context context, String imei) {

        // The raw IMEI is saved before validation, even when it is rejected below.
        SPUtils.getInstance().put(NetWorkConst.kEYU_REALIMEI, imei);
        StringBuffer imeistrBuffer = new StringBuffer();
        DeviceInfoHelper deviceInfoHelper = new DeviceInfoHelper();
        // Rejects null, empty, blank, "null" or "unknown", a zero placeholder, or anything shorter
        // than 10 characters; the null test must come first because later checks call methods on
        // imei.
        if (imei == null || imei.equals("") || "null".equals(imei.toLowerCase()) || "unknown".equals(imei.toLowerCase()) || imei.length() < 10 || imei.equals("000000000000000") || TextUtils.isEmpty(imei.trim())) {
            Log.e(NetWorkConst.EYUTAG, "imei回调成功但是为空");

            String android_id = MeritTool.eyuAndroidId(MeritTool.getEyuRealAndroidId());
            String macAddressStr = MeritTool.eyuMacAddress(context);

            if (!TextUtils.isEmpty(android_id)) {
                imeistrBuffer.append(android_id);
            } else {
                if (TextUtils.isEmpty(macAddressStr)) {
                    // getManagerUUid("") skips its own Android ID step, so this yields the OAID or
                    // a random string.
                    imeistrBuffer.append(MeritTool.getManagerUUid(""));
                } else {
                    imeistrBuffer.append(macAddressStr);
                    if(MeritTool.isOldGame()){
                        // For old games the rejected IMEI text itself is appended after the MAC,
                        // e.g. "unknown", so their hash keeps that input.
                        imeistrBuffer.append(imei);
                    }

                }
            }
            // Both branches hash the base ID plus the pseudo ID with DeviceInfoHelper.getMD5 and
            // overwrite the stored UUID.
            imeistrBuffer.append(MeritTool.getUniquePsuedoID());
            String KSharedPreferences_UUID_Old = deviceInfoHelper.getMD5(imeistrBuffer.toString(), false);
            SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_UUID, KSharedPreferences_UUID_Old);


        } else {
            imeistrBuffer.append(imei);
            imeistrBuffer.append(MeritTool.getUniquePsuedoID());

            String KSharedPreferences_UUID = deviceInfoHelper.getMD5(imeistrBuffer.toString(), false);
            SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_UUID, KSharedPreferences_UUID);

        }

    }


    /**
     * Same Android ID, MAC, OAID and random chain as the rejected-IMEI branch of
     * setDeviceALLPlatfrom, without any IMEI and without the old-game suffix.
     */
    public static void setDeviceUUID(Context context) {

        DeviceInfoHelper deviceInfoHelper = new DeviceInfoHelper();
        StringBuffer imeistrBuffer = new StringBuffer();

        String android_id = MeritTool.eyuAndroidId(MeritTool.getEyuRealAndroidId());
        String macAddressStr = MeritTool.eyuMacAddress(context);



        if (!TextUtils.isEmpty(android_id)) {
            imeistrBuffer.append(android_id);
        } else {
            if (TextUtils.isEmpty(macAddressStr)) {
                imeistrBuffer.append(MeritTool.getManagerUUid(""));
            } else {
                imeistrBuffer.append(macAddressStr);
            }
        }

        imeistrBuffer.append(MeritTool.getUniquePsuedoID());
        String KSharedPreferences_UUID = deviceInfoHelper.getMD5(imeistrBuffer.toString(), false);
        SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_UUID, KSharedPreferences_UUID);
    }

    public static void setUUID(Activity activity,  MeritApiCallback callback) {
        // Only starts the IMEI check; the stored UUID is produced by whatever ImeiCallback does
        // with the result.
        new DeviceInfoHelper().getIMIEStatus(activity, new ImeiCallback(activity,callback));

    }

    public static void showLoading(Activity activity, String msg) {

    }

    public static void showLoading(Activity activity, boolean isShowProgressBar) {

    }

    public static void showGameSDKTAG(Activity activity) {
        Logger.i("    ______                                                ____  \n" +
                "      ______ _____ _____ ___  ___  _________/ / /__\n" +
                "   / __ `/ __ `/ __ `__ \\/ _ \\/ ___/ __  / //_/\n" +
                "  /_/ / /_/ / / / / / /  __(__  ) /_/ / ,<   \n" +
                "/\\__, /\\__,_/_/ /_/ /_/\\___/____/\\__,_/_/|_|  \n" +
                "/____/                                        \n"+
                "GameSDK-VERSION:"
                + activity.getString(ResourceUtil.getStringId(activity, "sdk_version"))

        );
    }


    /**
     * Hashes the sorted key=value string plus "&" and KSignKey; null values appear as "null", and
     * the hex digest is returned as encryptMD5ToString gives it, while the other two sign methods
     * lowercase theirs.
     */
    public static String sign(HashMap<String, String> paramsMap) {

        if (paramsMap == null)
            return null;
        List<String> keys = new ArrayList<String>(paramsMap.keySet());
        Collections.sort(keys);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            stringBuffer.append(key + "=" + paramsMap.get(key) + "&");
        }
        String sortStr = stringBuffer.substring(0, stringBuffer.length() - 1);
        String signStr = EncryptUtils.encryptMD5ToString(sortStr + "&" + NetWorkConst.KSignKey);
        MeritCLog.showLogI("参数签名前: " + sortStr);
        MeritCLog.showLogI("参数签名前: " + signStr);
        return signStr;

    }

    public static String signNonce(HashMap<String, String> paramsMap) {
        if (paramsMap == null)
            return null;
        // Adds a millisecond nonce to the caller's map when it is missing, so the caller sees the
        // new key, and the signed string is never empty.
        if (!paramsMap.containsKey("nonce")) {
            paramsMap.put("nonce", String.valueOf(System.currentTimeMillis()));
        }
        List<String> keys = new ArrayList<String>(paramsMap.keySet());
        Collections.sort(keys);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = paramsMap.get(key);
            // Empty values are left out of the signed string entirely, and the key is appended
            // with no '&' separator, unlike sign.
            if (!TextUtils.isEmpty(value)) {
                stringBuffer.append(key + "=" + value + "&");
            }
        }

        String sortStr = stringBuffer.substring(0, stringBuffer.length() - 1);
        String signStr = EncryptUtils.encryptMD5ToString(sortStr + "YOUR_NONCE_SIGN_KEY").toLowerCase();
        MeritCLog.showLogI("参数签名前: " + sortStr);
        MeritCLog.showLogI("参数签名前: " + signStr);
        return signStr;
    }


    /**
     * Concatenates only the values in key order with no separators, e.g. {a="x", b="y"} signs
     * "xy"; an empty map signs the empty string.
     */
    public static String signWithFAQ(HashMap<String, String> paramsMap) {

        if (paramsMap == null)
            return null;
        List<String> keys = new ArrayList<String>(paramsMap.keySet());
        Collections.sort(keys);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            stringBuffer.append(paramsMap.get(key));
        }
        String sortStr = stringBuffer.toString();
        System.out.println("before sign: " + sortStr);
        String signstr = EncryptUtils.encryptMD5ToString(sortStr);
        System.out.println("after sign: " + signstr);
        return signstr.toLowerCase();
    }

    public static void toast(Context context, String msg, boolean isShortTime) {
        // Nothing is shown for a null context or an empty message.
        if (context == null || TextUtils.isEmpty(msg))
            return;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "merit_toast_msg"), null);
        TextView tv = (TextView) view.findViewById(ResourceUtil.getId(context, "tvMsg"));
        tv.setText(msg);
        Toast mToast = new Toast(context);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        if (!isShortTime) {
            mToast.setDuration(Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }

        // The offset moves the toast below center by one fifth of the screen height, e.g. 384 px
        // on a 1920 px tall display.
        mToast.setGravity(Gravity.CENTER, 0, point.y / 5);

        mToast.setView(view);
        mToast.show();
    }

    /**
     * Instance method, so callers need a MeritTool object; returns false when no view has focus or
     * the input manager throws.
     */
    public boolean closeKeyboard(Activity activity) {

        boolean flag = false;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            if (activity.getCurrentFocus() == null) {
                return false;
            }
            if (imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0)) {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
}
