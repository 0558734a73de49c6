/*
 * Handles the reply to the SDK init request, hiding the loading indicator first in both paths. On
 * a transport failure it either re-issues the init through AccountApi.networkWithInit while the
 * shared counter AccountApi.initRetryCount stays non-negative, or reports an Error carrying JSON
 * with result 11028. On a reply whose result is 1 it copies flags and settings from "data" into
 * MeritHeader static fields, the AppConfig singleton and SPUtils storage. It then either hands off
 * to MeritTapImp.update with a MeritTapCallback, or reports success directly and marks init as
 * done. Any other result reaches the callback as an Error built from the whole response.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.ObjFactory;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.out.MeritTapImp;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitHandler extends JsonResponseHandler {
    public final Activity activity;
    /**
     * When true, failures draw on the shared retry counter instead of failing at once; the flag is
     * passed to each re-issued request, so the retries chain.
     */
    public final boolean retryOnFailure;
    public final MeritApiCallback callback;

    public InitHandler(Activity activity, boolean retryOnFailure, MeritApiCallback callback) {
        this.activity = activity;
        this.retryOnFailure = retryOnFailure;
        this.callback = callback;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        MeritTool.hideLoading(activity);
        JSONObject jsonObjectError=new JSONObject();
        if(retryOnFailure){
            // retry the init request while attempts remain
            AccountApi.initRetryCount[0]--;
            // The counter is decremented before the test, so a starting value of N allows N
            // retries: with N=2, the values 1 and 0 retry and -1 fails. This handler never resets
            // the counter.
            if(AccountApi.initRetryCount[0] >= 0){
                Log.i(NetWorkConst.EYUTAG,"GameSDK_INIT断网重连还剩"+AccountApi.initRetryCount[0]+"次");
                // The new request reuses the same activity, callback and flag; this branch makes
                // no callback call of its own.
                AccountApi.networkWithInit(activity, callback,retryOnFailure);
            }else{
                try {
                    jsonObjectError.put("result", 11028);
                    jsonObjectError.put("msg", "初始化重试网络连接错误");
                    jsonObjectError.put("error", "初始化重试网络连接错误");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error errorjsonobject=new Error(jsonObjectError.toString());
                callback.EyuApiFailCallBack(errorjsonobject);
            }

        }else{
            // Without retry the failure is reported at once, still with result 11028.
            try {
                jsonObjectError.put("result", 11028);
                jsonObjectError.put("msg", "初始化网络连接错误");
                jsonObjectError.put("error", "初始化重试网络连接错误");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Error errorjsonobject=new Error(jsonObjectError.toString());
            callback.EyuApiFailCallBack(errorjsonobject);
        }


    }
    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        MeritTool.hideLoading(activity);
        Logger.i("networkWithInit" + response.toString());
        // If "result" is missing or not an int, result stays 0 and the reply takes the failure
        // branch below.
        int result=0;
        try {
            result=response.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (result == 1) {

            // These defaults stand when a key is absent: empty notice, share page, reward and
            // version config, "{}" for the menu config, and one-click off.
            JSONObject jsonObjectData=null;
            String after_login_notice="";

            String game_float_status="{}";
            boolean oneClickStatus = false;
            String versionConf="";
            String shareUrl="";
            String realNameReward="";
            // All reads share one try block, so a JSONException on any key (for example a missing
            // "data") skips every later key. Writes already made stay in place, and untouched
            // AppConfig fields keep their earlier values.
            try {
                jsonObjectData=response.getJSONObject("data");
                if (ParserJsonUtils.hasAndNotNull(jsonObjectData,"LoginBindStatus")) {
                    // A value of 1 means true and any other int means false; an absent or null key
                    // leaves the earlier static value.
                    MeritHeader.LoginBindStatus= (jsonObjectData.getInt("LoginBindStatus") == 1) ? true : false;
                }
                if (ParserJsonUtils.hasAndNotNull(jsonObjectData,"isForceRealName")) {
                    MeritHeader.isForceRealName= (jsonObjectData.getInt("isForceRealName") == 1) ? true : false;
                }
                if (ParserJsonUtils.hasAndNotNull(jsonObjectData,"indulgeStatus")) {
                    MeritHeader.indulgeStatus= (jsonObjectData.getInt("indulgeStatus") == 1) ? true : false;
                }
                if (ParserJsonUtils.hasAndNotNull(jsonObjectData,"after_login_notice")) {
                    after_login_notice = jsonObjectData.getString("after_login_notice");
                    // Both a literal "[]" and an empty notice are stored as "", so readers only
                    // need to test for an empty string.
                    if ("[]".equals(after_login_notice) || TextUtils.isEmpty(after_login_notice)){
                        AppConfig.getInstance().afterLoginNotice = "";
                    } else {
                        AppConfig.getInstance().afterLoginNotice = after_login_notice;
                    }
                } else {
                    AppConfig.getInstance().afterLoginNotice = "";
                }
                if (ParserJsonUtils.hasAndNotNull(jsonObjectData,"realNameReward")) {
                    realNameReward = jsonObjectData.getString("realNameReward");
                }
                if (ParserJsonUtils.hasAndNotNull(jsonObjectData,"share_page")) {
                    shareUrl = jsonObjectData.getString("share_page");
                }
                // These two are written even when their keys are absent, which stores "" over any
                // earlier value.
                SPUtils.getInstance().put(NetWorkConst.KEY_SHARE_PAGE,shareUrl);
                SPUtils.getInstance().put(NetWorkConst.KEY_REALNAME_REWARD,realNameReward);

                if (ParserJsonUtils.hasAndNotNull(jsonObjectData,"game_float_status")) {
                    game_float_status = jsonObjectData.getString("game_float_status");
                    // menuConfig is updated only when the key is present; otherwise it keeps its
                    // earlier value.
                    AppConfig.getInstance().menuConfig = game_float_status;
                }
                if (ParserJsonUtils.hasAndNotNull(jsonObjectData,"one_click_status")) {
                    oneClickStatus = jsonObjectData.getBoolean("one_click_status");
                }
                // Assigned whenever parsing gets this far, so a missing one_click_status turns
                // one-click off.
                AppConfig.getInstance().oneClickStatus = oneClickStatus;
                if (ParserJsonUtils.hasAndNotNull(jsonObjectData,"loginSets")) {
                    String loginSet = jsonObjectData.getString("loginSets");
                    SPUtils.getInstance().put(NetWorkConst.KEY_LOGINSET, loginSet);
                }
                if (ParserJsonUtils.hasAndNotNull(jsonObjectData,"version_config")) {
                    versionConf = jsonObjectData.getString("version_config");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // one-click login is turned off on a simulator
            int simulator = SPUtils.getInstance().getInt(NetWorkConst.KEY_SIMULATOR, -1);
            // The stored simulator value is -1 when unset, so only a stored 1 overrides the
            // server's one-click setting.
            if(simulator == 1){
                AppConfig.getInstance().oneClickStatus = false;
            }
            oneClickStatus = AppConfig.getInstance().oneClickStatus;
            // The update step runs only if the named class can be found at runtime.
            // MeritTapCallback then receives this handler and the raw response. This branch
            // neither calls the callback nor sets isInitStatus here.
            if(ObjFactory.isHaveClass("com.belnevex.rhsdk.MeritTapUtil") ){
                MeritTapCallback tapCallback=new MeritTapCallback(this, response);
                MeritTapImp.update(activity, versionConf, tapCallback);

            }else{
                // isInitStatus becomes true only after the success callback returns.
                callback.EyuApiSuccessCallBack(response);
                MeritHeader.isInitStatus=true;
            }


        } else {
            // Any result other than 1, including the 0 left by a failed parse, reaches the caller
            // as an Error whose message is the full response JSON.
            Error errorjsonobject=new Error(response.toString());
            callback.EyuApiFailCallBack(errorjsonobject);
        }
    }
}
