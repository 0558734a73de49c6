/*
 * Handles the last step of the payment chain. It passes the pay order reply to the callback's
 * payResult together with the activity. On a network failure it passes a built result 11028 object
 * instead.
 */
package com.belnevex.mtsdk.rhnet;

import android.app.Activity;

import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/* Response handler of rhPayOrder request */
public class RhPayOrderResponseHandler extends JsonResponseHandler {

    public final Activity activity;

    public final RhNetworkClient client;

    public RhPayOrderResponseHandler(RhNetworkClient client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // This error object has the same keys as the one from RhPayInitResponseHandler, so
        // payResult can handle both failures the same way.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", 11028);
            jsonObject.put("msg", "payOrder网络连接错误");
            jsonObject.put("error", "payOrder网络连接错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.i("payorder error " + statusCode + " error_msg " + error_msg);
        if(RhNetworkClient.getCallBack(client)!=null){
            RhNetworkClient.getCallBack(client).payResult(jsonObject,activity);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("payorder" + response.toString());
        // The reply is forwarded unchanged whatever its result. It is dropped if no callback is
        // set.
        if(RhNetworkClient.getCallBack(client)!=null){
            RhNetworkClient.getCallBack(client).payResult(response,activity);
        }
    }
}
