/*
 * Handles the reply for several login routes chosen by loginType, plus the logout case "quit". On
 * a "result" of 1 it saves user id, account, token and login channel unless loginType is "quit".
 * It then invokes the success callback and afterwards sends a success event whose name depends on
 * loginType. Any other result goes to the fail callback and to a loginFail report carrying the raw
 * reply.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.util.MeritUserManager;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.out.MeritFactory;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.util.MeritCLog;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 手机号登录
 * 一键登录
 * Token 与 正常登录一样 都通过这里回调登录
 * 登出
 */
public final class LoginByCodeHandler extends JsonResponseHandler {
    public final MeritApiCallback callback;
    public final String loginType;
    public final String account;
    public final String password;
    public final Activity activity;

    /**
     * loginType selects both the channel that is saved and the event that is reported. account is
     * saved only for types other than "3", "DYAPP" and "WXAPP".
     */
    public LoginByCodeHandler(MeritApiCallback callback, String loginType, String account, String password, Activity activity) {
        this.callback = callback;
        this.loginType = loginType;
        this.account = account;
        this.password = password;
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("result", 11028);
            errorJson.put("msg", "userlogin网络连接错误");
            errorJson.put("error", "userlogin网络连接错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Error err = new Error(errorJson.toString());
        callback.EyuApiFailCallBack(err);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // 响应中含有 loginToken，只记录结果码
        Logger.i("networkWithregLoginByCode" + response.optInt("result"));
        int result = 0;
        try {
            result = response.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
            MeritCLog.showLogE("networkWithregLoginByCode " + e.getMessage());
        }
        if (result == 1) {
            // 信息保存
            if (!"quit".equals(loginType)) {
                JSONObject resultJson = new JSONObject();
                // Each get* call throws on a missing field and the catch at the end swallows it. A
                // partial reply therefore aborts before or during the saves, and success is still
                // reported.
                try {
                    JSONObject data = response.getJSONObject("data");
                    JSONObject userObj = data.getJSONObject("user");
                    int is_login = userObj.getInt("is_login");//是否登录过
                    String uid = userObj.getString("uid");//返回UserID
                    String userName = userObj.getString("userName");//返回UserName
                    //注册埋点
                    AdsManager.setUserUniqueID(uid);
                    String lastLoginChannel = userObj.getString("lastLoginChannel");//返回用户的使用类型
                    String loginChannel;
                    // Types "2", "GUEST", "DYAPP" and "WXAPP" overwrite lastLoginChannel in the
                    // user object with a fixed channel, e.g. "2" becomes "MOBI". Any other type
                    // keeps the server's value. The chosen channel is what gets saved as the last
                    // login type.
                    if (("2").equals(loginType)) {
                        userObj.put("lastLoginChannel", "MOBI");
                        loginChannel = "MOBI";
                    } else if ("GUEST".equals(loginType)) {
                        userObj.put("lastLoginChannel", "GUEST");
                        loginChannel = "GUEST";
                    } else if ("DYAPP".equals(loginType)) {
                        userObj.put("lastLoginChannel", "DYAPP");
                        loginChannel = "DYAPP";
                    } else if ("WXAPP".equals(loginType)) {
                        userObj.put("lastLoginChannel", "WXAPP");
                        loginChannel = "WXAPP";
                    } else {
                        loginChannel = lastLoginChannel;
                    }
                    String loginToken = data.getString("loginToken");//返回用户的loginToken
                    String mAccount = "";
                    // Where the account name comes from: type "3" reads the reply's mobile field,
                    // the two app types use userName, and every other type uses the account given
                    // to the constructor.
                    if (("3").equals(loginType)) {
                        mAccount = userObj.getString("mobile");
                    } else if ("DYAPP".equals(loginType) || "WXAPP".equals(loginType)) {
                        mAccount = userName;
                    } else {
                        mAccount = account;
                    }

                    SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, uid);
                    SPUtils.getInstance().put(NetWorkConst.kEYU_ACCOUNT, mAccount);
                    // The stored password is always written as empty, whatever the constructor
                    // received.
                    SPUtils.getInstance().put(NetWorkConst.kEYU_PASSWORD, "");
                    SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, loginToken);
                    SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE, loginChannel);

                    //注册埋点
                    String registUser = uid;
                    // An is_login of 1 means a returning user. Any other value triggers the
                    // registration report with the uid.
                    if (is_login == 1) {
                        //登录成功
                        Log.i(NetWorkConst.EYUTAG, "login");
                    } else {
                        //注册成功
                        Log.i(NetWorkConst.EYUTAG, "regist");
                        Map<String, String> map = new HashMap<>();

                        map.put("regist_user", registUser);

                        MeritTool.reportRegister(activity, MeritReportEventName.EYU_COMPLETE_REGISTRATION, map);
                    }
                    //保存登录信息
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MeritUserManager.saveUser(uid, mAccount, loginToken, "", loginChannel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This is called before the report below, so the report runs only after the caller's
            // success handling returns.
            callback.EyuApiSuccessCallBack(response);

            // Event name by loginType: "mobile" and "quit" share mobileLoginSuccess, and "2" and
            // "GUEST" share tokenLoginSuccess. Any type not listed sends no success report.
            if ("mobile".equals(loginType) || "quit".equals(loginType)) {

                MeritFactory.getInstance().reportToServer(activity, "mobileLoginSuccess", null);

            } else if (("2").equals(loginType) || "GUEST".equals(loginType)) {

                MeritFactory.getInstance().reportToServer(activity, "tokenLoginSuccess", null);

            } else if (("3").equals(loginType)) {

                MeritFactory.getInstance().reportToServer(activity, "oneClickLoginSuccess", null);

            } else if ("DYAPP".equals(loginType)) {

                MeritFactory.getInstance().reportToServer(activity, "dyappLoginSuccess", null);

            } else if ("WXAPP".equals(loginType)) {

                MeritFactory.getInstance().reportToServer(activity, "wxappLoginSuccess", null);

            }
        } else {
            Error err = new Error(response.toString());
            callback.EyuApiFailCallBack(err);

            Map<String, String> map = new HashMap<>();
            map.put("errorMsg", response.toString());
            MeritFactory.getInstance().reportToServer(activity, "loginFail", map);
        }
    }
}
