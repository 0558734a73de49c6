/*
 * Completes a guest login. It first hides the loading indicator shown on activity. On a "result"
 * of 1 it saves uid, token, account name and last login channel to SPUtils and MeritUserManager,
 * tags AdsManager with the uid, and reports a registration event for a new user. Password fields
 * are stripped from the user object before it is stored and before the response reaches the
 * callback. Each outcome is also reported to the server through MeritFactory: before the callback
 * on success, after it on failure.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.util.MeritUserManager;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.out.MeritFactory;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客登录
 */
public final class CustomerLoginHandler extends JsonResponseHandler {
    public final Activity activity;
    public final MeritApiCallback callback;

    public CustomerLoginHandler(Activity activity, MeritApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // Runs first on both paths, so the indicator is dismissed before any callback code
        // executes.
        MeritTool.hideLoading(activity);
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("result", 11028);
            errorJson.put("msg", "SDK登录网络连接错误");
            errorJson.put("error", "SDK登录网络连接错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Error err = new Error(errorJson.toString());
        callback.EyuApiFailCallBack(err);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        MeritTool.hideLoading(activity);
        // 响应中含有 token 和密码字段，只记录结果码
        Logger.i("networkWithCustomer" + response.optInt("result"));
        int result = 0;
        try {
            result = response.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == 1) {
            // 游客信息保存
            JSONObject resultJson = new JSONObject();
            // Every read uses a get* method, so a missing field throws and skips all later saves
            // in this block. The callback still receives success afterwards.
            try {
                JSONObject data = response.getJSONObject("data");
                JSONObject userObj = data.getJSONObject("user");
                int is_login = userObj.getInt("is_login");//是否登录过
                String uid = userObj.getString("uid");//返回UserID
                String userName = userObj.getString("userName");
                String lastLoginChannel = userObj.getString("lastLoginChannel");//返回用户的使用类型
                String loginToken = data.getString("loginToken");//返回用户的loginToken
                //注册埋点
                AdsManager.setUserUniqueID(uid);
                SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, uid);
                SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, loginToken);
                SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE, lastLoginChannel);
                // An is_login of 1 marks a returning user. Any other value counts as a first
                // registration and is reported with the uid under regist_user.
                if (is_login == 1) {
                    Log.i(NetWorkConst.EYUTAG, "login");
                } else {
                    Log.i(NetWorkConst.EYUTAG, "regist");
                    Map<String, String> map = new HashMap<>();

                    map.put("regist_user", uid);

                    MeritTool.reportRegister(activity, MeritReportEventName.EYU_COMPLETE_REGISTRATION, map);
                }
                SPUtils.getInstance().put(NetWorkConst.kEYU_ACCOUNT, userName);
                // For guests the saved password is always empty, and saveUser also receives an
                // empty password.
                SPUtils.getInstance().put(NetWorkConst.kEYU_PASSWORD, "");

                MeritUserManager.saveUser(uid, userName, loginToken, "", lastLoginChannel);

                // The stored copy keeps no password fields.
                userObj.remove("ACPW");
                userObj.remove("pwd");
                SPUtils.getInstance().put(NetWorkConst.EYU_USER_DATA, userObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.i("networkWithCustomer" + e.getMessage());
            }

            //登录返回时删除不必要的密码参数
            try {
                // This sits outside the save block, so the password fields are removed from the
                // response even when a save step above threw before its own removal. A missing
                // data or user object is caught and logged here.
                response
                        .getJSONObject("data")
                        .getJSONObject("user")
                        .remove("ACPW");
                response
                        .getJSONObject("data")
                        .getJSONObject("user")
                        .remove("pwd");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("networkWithCustomer" + e.getMessage());
            }
            // The success report goes out before the callback fires, while the failure path
            // reports after its callback.
            MeritFactory.getInstance().reportToServer(activity, "guestLoginSuccess", null);

            callback.EyuApiSuccessCallBack(response);
        } else {
            Error err = new Error(response.toString());
            callback.EyuApiFailCallBack(err);

            // The whole server reply is sent as errorMsg, so the report carries the failing result
            // code and message.
            Map<String, String> map = new HashMap<>();
            map.put("errorMsg", response.toString());
            MeritFactory.getInstance().reportToServer(activity, "loginFail", map);
        }
    }
}
