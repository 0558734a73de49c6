/*
 * Handles the reply to RhNetworkClient.rhInit and forwards it to the client's callback through
 * initResult. On a network failure it retries through a static counter shared by every client.
 * When the retries run out, it gives the callback a built error object shaped like a server reply.
 */
package com.belnevex.mtsdk.rhnet;

import android.app.Activity;
import android.util.Log;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.core.base.bean.MeritBaseRequestBean;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/* Response handler of rhInit request */
public class RhInitResponseHandler extends JsonResponseHandler {

    public final Activity activity;
    public final MeritBaseRequestBean bean;
    
    public final RhNetworkClient client;

    public RhInitResponseHandler(RhNetworkClient client, Activity activity, MeritBaseRequestBean bean) {
        this.client = client;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // The counter is decremented first and then checked. Starting from 3: the first failure
        // leaves 2 and retries, the second leaves 1 and retries, the third leaves 0 and gives up.
        // That is three attempts in all. The counter is never reset in this code, so later init
        // calls start from what is left.
        RhNetworkClient.decrementRetryCount();
        // 连接失败重试
        if(RhNetworkClient.retryCount>=1) {
            Log.i(NetWorkConst.EYUTAG, "RHSDK_INIT断网重连还剩"+RhNetworkClient.retryCount+"次");
            // Each retry calls rhInit again, which builds a new HTTP client and a new handler for
            // the same activity and bean.
            client.rhInit(activity, bean);
        }else{
            // Result 11028 gives the callback the same result/msg/error keys it reads from a
            // server reply.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", 11028);
                jsonObject.put("msg", "初始化网络连接错误");
                jsonObject.put("error", "初始化网络连接错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MeritTool.toast(activity, "初始化网络连接错误", false);
            // 初始化网络连接错误时，直接调用客户端回调
            if(RhNetworkClient.getCallBack(client)!=null){
                RhNetworkClient.getCallBack(client).initResult(jsonObject);
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("rhinit" + response.toString());
        // A success reply is passed on unchanged. If no callback is set, the reply is dropped.
        if(RhNetworkClient.getCallBack(client)!=null){
            RhNetworkClient.getCallBack(client).initResult(response);
        }
    }


}
