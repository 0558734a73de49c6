/*
 * Handles the reply to the pay init request and drives the next step. On success it takes the
 * first pay channel from the reply, builds an RhPayOrderBean from it and the original init bean,
 * and sends rhPayOrder. A reply that is not a success, or a network failure, goes to the
 * callback's payResult together with the activity.
 */
package com.belnevex.mtsdk.rhnet;

import android.app.Activity;

import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.core.base.bean.ResponseEntity;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;
import com.belnevex.mtsdk.core.base.http.ApiResponseFactory;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Response handler of rhPayInit request */
public class RhPayInitResponseHandler extends JsonResponseHandler {

    public final RhPayInitBean payInitBean;

    public final Activity activity;

    public final RhNetworkClient client;

    public RhPayInitResponseHandler(RhNetworkClient client, Activity activity, RhPayInitBean bean) {
        this.client = client;
        this.activity = activity;
        this.payInitBean = bean;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // A network failure becomes a built result 11028 object reported through payResult, the
        // same path later used for order replies.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", 11028);
            jsonObject.put("msg", "payInit网络连接错误");
            jsonObject.put("error", "payInit网络连接错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.i("rhPayInit error " + statusCode + " error_msg " + error_msg);
        if(RhNetworkClient.getCallBack(client)!=null){
            RhNetworkClient.getCallBack(client).payResult(jsonObject,activity);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {

        Logger.i("rhPayInit" + response.toString());

        try {
            // ApiResponseFactory turns the raw reply into an entity. Its isSuccess decides whether
            // the order step runs.
            ResponseEntity entity = ApiResponseFactory.handleResponse(response);

            if (entity.isSuccess()) {
                // The channel stays empty when pay_channel is missing, null or an empty array.
                // Otherwise the first element is taken, so ["a","b"] gives "a". A non-string first
                // element makes the cast throw, which is caught below.
                String paywayChannel = "";
                if (ParserJsonUtils.hasAndNotNull(entity.data, "pay_channel")) {
                    JSONArray payway = entity.data.getJSONArray("pay_channel");
                    Logger.i("rhPayInit "+payway.length());
                    if(payway.length()>0){
                        paywayChannel = (String) payway.get(0);
                        Logger.i("EyuPayModel.payWay "+paywayChannel);
                    }
                }

                if (ParserJsonUtils.hasAndNotNull(entity.data, "pay_item")) {
                    JSONObject pay_item = entity.data.getJSONObject("pay_item");

                    ParserJsonUtils.hasAndNotNull(pay_item, "local_money");
                }

                // The order bean combines the chosen channel with the init bean that was kept from
                // the original request.
                RhPayOrderBean bean = new RhPayOrderBean().build(activity,paywayChannel,payInitBean);
                // yyb、huawei渠道下单时附加payBefore返回的参数
                if(RhNetworkClient.getCallBack(client)!=null&&("yyb".equals(ResourceUtil.getMetaData(activity,"EyuApplicatinChannel"))||
                        "huawei".equals(ResourceUtil.getMetaData(activity,"EyuApplicatinChannel")))){
                    // For the yyb and huawei channels (read from the manifest meta-data), the map
                    // returned by payBefore(null) is merged into the order data. Any key it shares
                    // with the existing data replaces that entry. The callback must be set for
                    // this step to run.
                    bean.data.putAll(RhNetworkClient.getCallBack(client).payBefore(null));
                }
                // Chains straight into the order request. Its reply is handled by
                // RhPayOrderResponseHandler.
                client.rhPayOrder(activity, bean);
            }else{
                if(RhNetworkClient.getCallBack(client)!=null){
                    RhNetworkClient.getCallBack(client).payResult(response,activity);
                }
            }

        } catch (Exception e) {
            // Any exception on the success path is only printed. Neither the order request nor
            // payResult happens, so the callback hears nothing for this payment.
            e.printStackTrace();
        }
    }

}
