/*
 * Sends four SDK requests: init, login, pay init and pay order. Each one posts two form fields:
 * ts, the current time in milliseconds, and d, the payload encrypted with that same ts. Login
 * sends the string it is given; the others send their bean as JSON. Replies go to a handler class
 * for each request, which reports to callBack. The pay init handler chains straight into
 * rhPayOrder. callBack should be set with setCallBack before sending, since each handler skips the
 * report when it is null.
 */
package com.belnevex.mtsdk.rhnet;

import android.app.Activity;
import android.util.ArrayMap;

import com.belnevex.mtsdk.callbacks.MeritRhNetWorkCallBack;
import com.belnevex.mtsdk.core.base.bean.MeritBaseRequestBean;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.crypto.EncryptUtil;
import com.belnevex.mtsdk.network.LogEventListener;
import com.belnevex.mtsdk.requests.NetHostConst;
import com.tsy.sdk.myokhttp.MyOkHttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * RH sdk network client
 */
public class RhNetworkClient {

    /**
     * Read by every response handler through getCallBack. It is null until setCallBack is called.
     */
    public MeritRhNetWorkCallBack callBack;
    // 计算初始化请求重试次数
    public static int retryCount=3;

    /**
     * Uses post-decrement, so it returns the value before decrementing. For example, it returns 3
     * and leaves 2. The shown caller ignores the return value and reads retryCount afterwards.
     */
    public static int decrementRetryCount() {
        return retryCount--;
    }

    /**
     * Static accessor used by the handlers. It needs a non-null client.
     */
    public static MeritRhNetWorkCallBack getCallBack(RhNetworkClient client){
        return client.callBack;
    }

    /**
     * 发送初始化请求
     */
    public void rhInit(Activity activity, MeritBaseRequestBean bean){
        // Only init builds its own client, with 20-second connect, read and write timeouts and
        // LogEventListener logging. The other requests use a default MyOkHttp.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .eventListenerFactory(LogEventListener.FACTORY)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        MyOkHttp myOkHttp = new MyOkHttp(okHttpClient);

        // The same timestamp string goes into ts and into encryptTS, so the server can use ts to
        // decrypt d.
        String milltime = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("ts",milltime);
        String d = EncryptUtil.encryptTS(GsonUtil.toJson(bean),milltime);
        params.put("d",d);

        // enqueue is asynchronous. The reply reaches RhInitResponseHandler, which may call rhInit
        // again to retry.
        myOkHttp.post().url(NetHostConst.SDKAPI_URL + "init")
                .params(params)
                .tag("rhinit")
                .enqueue(new RhInitResponseHandler(this, activity, bean));
    }

    /**
     * 发送登录请求
     */
    public void rhLogin(Activity activity,String d){
        MyOkHttp myOkHttp = new MyOkHttp();
        String milltime = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("ts", milltime);
        // For login, the caller supplies d already as a string, which is encrypted without any
        // Gson step.
        params.put("d", EncryptUtil.encryptTS(d,milltime));

        myOkHttp.post().url(NetHostConst.USER_URL + "user/login")
                .params(params)
                .tag("rhlogin")
                .enqueue(new RhLoginResponseHandler(this, activity));

    }

    /**
     * 发送x下单初始化请求
     */
    public void rhPayInit(Activity activity, RhPayInitBean rhPayInitBean){
        MyOkHttp myOkHttp = new MyOkHttp();
        String milltime = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("ts", milltime);
        String d = EncryptUtil.encryptTS(GsonUtil.toJson(rhPayInitBean),milltime);
        params.put("d", d);

        // The bean passed in is also handed to the handler, which needs it to build the follow-up
        // order bean.
        myOkHttp.post().url(NetHostConst.PAY_URL + "pay/init")
                .params(params)
                .tag("rhlogin")
                .enqueue(new RhPayInitResponseHandler(this, activity, rhPayInitBean));
    }

    /**
     * 发送下单请求
     */
    public void rhPayOrder(Activity activity, RhPayOrderBean rhPayOrderBean){
        MyOkHttp myOkHttp = new MyOkHttp();
        String milltime = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("ts", milltime);
        String d = EncryptUtil.encryptTS(GsonUtil.toJson(rhPayOrderBean),milltime);
        params.put("d", d);

        // Usually reached from RhPayInitResponseHandler after a successful pay init, with a bean
        // built from that reply.
        myOkHttp.post().url(NetHostConst.PAY_URL + "pay/order")
                .params(params)
                .tag("payorder")
                .enqueue(new RhPayOrderResponseHandler(this, activity));
    }

    /**
     * Must be called before any request for the handlers to report results.
     */
    public void setCallBack(MeritRhNetWorkCallBack callBack) {
        this.callBack = callBack;
    }
}
