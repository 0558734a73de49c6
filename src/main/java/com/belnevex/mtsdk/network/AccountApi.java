/*
 * Every call follows the same path: a payload bean is built, most often by request from the stored
 * device and user fields plus key-value pairs. A post overload then serializes it with GsonUtil,
 * encrypts it against a fresh timestamp and enqueues it. Replies arrive later in the given
 * handler, so each method returns before the server answers. Most calls use a new default
 * MyOkHttp, and only init builds its own OkHttpClient.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.H5JumpConfigBean;
import com.belnevex.mtsdk.core.base.bean.MeritBaseDatarRequest;
import com.belnevex.mtsdk.core.base.bean.MeritBaseRequestBean;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.crypto.EncryptUtil;
import com.belnevex.mtsdk.requests.NetHostConst;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.blankj.utilcode.util.Utils;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Server calls of the default channel. Each one builds its payload bean, encrypts the JSON with
 * the request's own ts (as RhNetworkClient does), posts d and ts, and hands the reply to its
 * handler in this package.
 */
public class AccountApi {

    /**
     * Init retries left. InitHandler counts down and retries while the count stays >= 0, so {2}
     * gives two retries, three attempts in all, the same as RhNetworkClient's retryCount of 3.
     */
    public static int[] initRetryCount = {2};

    /**
     * The same milltime goes into ts and into the encryption of d, so the server can decrypt d
     * with the ts sent beside it; reading the clock twice could make the two differ.
     */
    private static void post(MyOkHttp myOkHttp, String url, Object bean, JsonResponseHandler handler) {
        String milltime = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("ts", milltime);
        params.put("d", EncryptUtil.encryptTS(GsonUtil.toJson(bean), milltime));
        // Each request is tagged with its url. enqueue returns at once, and the handler runs when
        // the response or the failure arrives.
        myOkHttp.post().url(url).params(params).tag(url).enqueue(handler);
    }

    /**
     * Each call gets a new MyOkHttp with its default client.
     */
    private static void post(String url, Object bean, JsonResponseHandler handler) {
        post(new MyOkHttp(), url, bean, handler);
    }

    /**
     * Payload with device, package, the stored user and the given data pairs (key, value, ...).
     */
    private static MeritBaseDatarRequest request(Context context, String... pairs) {
        MeritBaseDatarRequest request = new MeritBaseDatarRequest().create(context);
        // Pairs are read two at a time, and a trailing key with no value is skipped: ("a","1","b")
        // puts only a=1. With no pairs, only the fields that create fills are sent.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            request.data.put(pairs[i], pairs[i + 1]);
        }
        return request;
    }

    /**
     * retryOnFailure and callback go to InitHandler, which decides on retries using
     * initRetryCount.
     */
    public static void networkWithInit(Activity activity, MeritApiCallback callback, boolean retryOnFailure) {
        // Like rhInit: its own client with 20 s timeouts, event logging and connection retry.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .eventListenerFactory(LogEventListener.FACTORY)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        // Init sends a MeritBaseRequestBean instead of the data request that the other calls
        // build.
        post(new MyOkHttp(okHttpClient), NetHostConst.SDKAPI_URL + "init",
                new MeritBaseRequestBean().create(activity), new InitHandler(activity, retryOnFailure, callback));
    }

    public static void payInit(Activity activity, RhPayInitBean payInitBean, MeritApiCallback callback) {
        // The handler receives this same bean together with the activity and the callback.
        post(NetHostConst.PAY_URL + "pay/init", payInitBean, new PayInitHandler(callback, activity, payInitBean));
    }

    /**
     * Anti-addiction check of a payment: the payer (the pay-init user) and the amount.
     */
    public static void networkCheckPay(Activity activity, String realMoney, String payWay, RhPayInitBean payInitBean,
                                       MeritApiCallback callback, JSONArray payChannels) {
        // item_id is read from the pay-init bean's data, so payInitBean.data must be set.
        MeritBaseDatarRequest request = request(activity, "money", realMoney, "pay_code", payWay,
                "item_id", payInitBean.data.item_id);
        // Assigned after create, so it replaces the user that create filled in.
        request.user = payInitBean.user;
        post(NetHostConst.PAY_URL + "pay/check", request,
                new PayCheckHandler(callback, activity, payInitBean, realMoney, payWay, payChannels));
    }

    public static void payOrder(Activity activity, RhPayOrderBean orderBean, MeritApiCallback callback, String payType) {
        // PayOrderHandler hides it on either outcome.
        CoreUtil.showLoading(activity);
        post(NetHostConst.PAY_URL + "pay/order", orderBean, new PayOrderHandler(activity, callback, payType, orderBean));
    }

    /**
     * Called from worker threads; a null context falls back to the application.
     */
    public static void networkWithCheckOrderStatus(Context context, String orderId, String uid, MeritApiCallback callback) {
        Context ctx = context == null ? Utils.getApp() : context;
        // ctx serves only to build the base fields of the payload.
        post(NetHostConst.PAY_URL + "pay/status", request(ctx, "order_id", orderId, "uid", uid),
                new CheckOrderStatusHandler(callback));
    }

    /**
     * Event upload: the scene plus the event's own values (none when data is null).
     */
    public static void networkWithUploadToServer(Context context, String scene, Map data) {
        MeritBaseDatarRequest request = request(context);
        if (data != null) {
            // data is copied first and scene is written last, so a "scene" key in data is
            // replaced: {scene=a, x=1} with scene b sends scene=b, x=1.
            request.data.putAll(data);
        }
        request.data.put("scene", scene);
        post(NetHostConst.SDKAPI_URL + "upload", request, new UploadToServerHandler());
    }

    public static void networkVipConfig(Activity activity, ArrayMap map, MeritApiCallback callback) {
        MeritBaseDatarRequest request = request(activity);
        if (map != null) {
            // A null map sends only the base fields.
            request.data.putAll(map);
        }
        post(NetHostConst.SDKAPI_URL + "vip/config", request, new VipConfigHandler(callback));
    }

    /**
     * Login with a code: an SMS code for loginType "mobile", an authorization code for "WXAPP" and
     * "DYAPP".
     */
    public static void networkWithregLoginByCode(Activity activity, String mobile, String code, String account,
                                                 String loginType, String password, String token, MeritApiCallback callback) {
        // All six pairs are always sent, whatever loginType is.
        post(NetHostConst.USER_URL + "user/login_code",
                request(activity, "mobile", mobile, "code", code, "account", account, "login_type", loginType,
                        "password", password, "token", token),
                // a phone login's account is its number
                new LoginByCodeHandler(callback, loginType,
                        NetWorkConst.LOGIN_TYPE_MOBILE.equals(loginType) ? mobile : account, password, activity));
    }

    public static void networkWithAccountBind(Context context, String phone, String smsCode, MeritApiCallback callback) {
        post(NetHostConst.USER_URL + "user/bind", request(context, "mobile", phone, "code", smsCode),
                new AccountBindHandler(callback));
    }

    public static void networkWithGetSMSCode(Context context, String phone, String type, MeritApiCallback callback) {
        post(NetHostConst.USER_URL + "sms/send", request(context, "mobile", phone, "type", type),
                new SmsSendHandler(callback));
    }

    public static void networkWithAccountLogin(Activity activity, String account, String password, MeritApiCallback callback) {
        post(NetHostConst.USER_URL + "user/login_account", request(activity, "account", account, "password", password),
                new AccountLoginHandler(callback));
    }

    /**
     * Guest login of this device.
     */
    public static void networkWithCustomer(Activity activity, MeritApiCallback callback) {
        // No data pairs are added; the payload holds only what create fills in.
        post(NetHostConst.USER_URL + "user/guest", request(activity), new CustomerLoginHandler(activity, callback));
    }

    /**
     * Checks a stored login token (re-login).
     */
    public static void networkWithCheckLogin(Context context, String token, MeritApiCallback callback) {
        post(NetHostConst.USER_URL + "user/check_login", request(context, "token", token), new CheckLoginHandler(callback));
    }

    /**
     * Login of a stored mobile user with its token.
     */
    public static void networkWithPhoneLogin(Activity activity, String mobile, String token, MeritApiCallback callback) {
        post(NetHostConst.USER_URL + "user/login_phone", request(activity, "mobile", mobile, "token", token),
                new PhoneLoginHandler(callback));
    }

    /**
     * Ends the stored login on the server (its token stops working).
     */
    public static void networkWithCannel(Context context, MeritApiCallback callback) {
        post(NetHostConst.USER_URL + "user/cancel", request(context), new CancelHandler(callback));
    }

    public static void networkH5JumpConfig(Context context, MeritApiCallback callback) {
        // H5JumpConfigBean is sent instead of the data request.
        post(NetHostConst.SDKAPI_URL + "h5/config", new H5JumpConfigBean().create(context),
                new H5JumpConfigHandler(callback));
    }

    public static void networkWithQuitCheck(Context context, MeritApiCallback callback) {
        post(NetHostConst.SDKAPI_URL + "quit/check", request(context), new QuitCheckHandler(callback));
    }

    /**
     * Real-name registration of the logged-in user.
     */
    public static void networkWithIdCardAdd(Context context, String realName, String idCard, JsonResponseHandler handler) {
        // Unlike the other calls, this one takes a JsonResponseHandler directly, so the caller's
        // handler, such as IdCardDialog's IdCardAddResponseHandler, gets the raw reply.
        post(NetHostConst.SDKAPI_URL + "fcm/idcard/add", request(context, "real_name", realName, "id_card", idCard), handler);
    }
}
