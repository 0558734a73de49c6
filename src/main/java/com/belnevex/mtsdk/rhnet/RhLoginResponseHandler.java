/*
 * Handles the reply to RhNetworkClient.rhLogin and forwards it to the client's callback through
 * loginResult. A network failure is not retried. It shows a toast and passes a built error object
 * with result 11028 in place of the server reply.
 */
package com.belnevex.mtsdk.rhnet;

import android.app.Activity;

import com.belnevex.mtsdk.MeritTool;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/* Response handler of rhLogin request */
public class RhLoginResponseHandler extends JsonResponseHandler {
    public final Activity activity;

    public final RhNetworkClient client;

    public RhLoginResponseHandler(RhNetworkClient client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // Uses the same key layout as a server reply, so the callback can read result, msg and
        // error the same way in both cases.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", 11028);
            jsonObject.put("msg", "SDK登录网络连接错误");
            jsonObject.put("error", "SDK登录网络连接错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MeritTool.toast(activity, "登录网络连接错误", false);
        Logger.i("rhLogin error " + statusCode + " error_msg " + error_msg);
        // If no callback has been set, the failure only produces the toast and the log line.
        if(RhNetworkClient.getCallBack(client)!=null){
            RhNetworkClient.getCallBack(client).loginResult(jsonObject);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("rhLogin" + response.toString());
        // The server reply is passed on unchanged, whatever its result value.
        if(RhNetworkClient.getCallBack(client)!=null){
            RhNetworkClient.getCallBack(client).loginResult(response);
        }
    }

}
