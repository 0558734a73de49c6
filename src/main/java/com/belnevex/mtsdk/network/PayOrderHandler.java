/*
 * Turns the server's reply to a pay-order request into the next payment step for the chosen
 * payType. A transport failure reports an Error with result 11028. On any reply it first reads
 * msg, order_id and money; a non-empty order_id stops the StableForegroundTimer and registers the
 * order with OrderReporter. With result 1, payType picks the route. Web types open
 * MeritWebPayActivity or a URL through RoleUrls, QR types open MeritQrCodeActivity, app types pass
 * the order to MeritPayController, and unknown types go to MeritFactory.payResult. Other results
 * show msg as a toast, fail the callback and report a payOrderFail event carrying the order id.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.MeritQrCodeActivity;
import com.belnevex.mtsdk.activity.MeritWebPayActivity;
import com.belnevex.mtsdk.web.RoleUrls;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.entities.MeritPayModel;
import com.belnevex.mtsdk.order.OrderReporter;
import com.belnevex.mtsdk.sdk.controller.MeritPayController;
import com.belnevex.mtsdk.sdk.out.MeritFactory;
import com.belnevex.mtsdk.sdk.out.MeritPtImp;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.belnevex.mtsdk.sdk.util.StableForegroundTimer;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayOrderHandler extends JsonResponseHandler{
    public final Activity activity;
    public final MeritApiCallback callback;
    /**
     * Compared by exact string with the route names in onSuccess; a value that matches none falls
     * through to MeritFactory.payResult.
     */
    public final String payType;
    /**
     * Its data map can supply an "item_id" that replaces MeritPayModel.itemId on the two app pay
     * routes.
     */
    public final RhPayOrderBean orderBean;
    public PayOrderHandler(Activity activity, MeritApiCallback callback, String payType, RhPayOrderBean orderBean) {
        this.activity = activity;
        this.callback = callback;
        this.payType = payType;
        this.orderBean = orderBean;
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        CoreUtil.hideLoading(activity);

        JSONObject jsonObjectError=new JSONObject();
        try {
            jsonObjectError.put("result", 11028);
            jsonObjectError.put("msg", "网络连接错误");
            jsonObjectError.put("error", "网络连接错误");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Error errorjsonobject=new Error(jsonObjectError.toString());
        callback.EyuApiFailCallBack(errorjsonobject);

        // Status and message from the transport are only logged, not passed to the caller.
        Logger.i("payorder error "+statusCode+ " error_msg "+error_msg);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("payorder"+response.toString());
        CoreUtil.hideLoading(activity);
        String order_id="";
        int money=0;
        JSONObject jsonObject=null;
        String msg = "";
        String location="";
        double serMoney=0.00;

        // Stays 0 if "result" cannot be read, which sends the reply to the failure branch.
        int result=0;
        try {
            result=response.getInt("result");
            if (ParserJsonUtils.hasAndNotNull(response,"msg")) {
                msg=response.getString("msg");
            }
            jsonObject=new JSONObject();
            // "data" is required here. If it is missing, the JSONException skips order_id and
            // money, and both keep their defaults of "" and 0.
            JSONObject dataobj=response.getJSONObject("data");
            if (ParserJsonUtils.hasAndNotNull(dataobj,"order_id")) {
                order_id=dataobj.getString("order_id");
            }
            if (ParserJsonUtils.hasAndNotNull(dataobj,"money")) {
                money=dataobj.getInt("money");
            }

            // Reporting happens before the result check, so any reply carrying an order_id is
            // registered even when result is not 1.
            if (!TextUtils.isEmpty(order_id)) {
                StableForegroundTimer.getInstance().stopTimer();
                OrderReporter.addReportOrder(order_id, money);
            }

        } catch (JSONException e) {
            // A JSONException anywhere in this block, such as a missing data object, restarts the
            // timer with true.
            StableForegroundTimer.getInstance().startTimer(true);
            e.printStackTrace();
        }

        if (result == 1) {
            // This route and the other page or QR routes report success with result 1 as soon as
            // the page or activity is started, before any payment outcome is known.
            if ("al_wv_pay".equals(payType)) {
                JSONObject jsonObjectpayAlbrowser=new JSONObject();
                try {
                    JSONObject dataobj=response.getJSONObject("data");

                    // If location is missing it stays "", and the page activity is still started
                    // with that empty url.
                    location=dataobj.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent webIntent=new Intent(activity,MeritWebPayActivity.class);
                // MeritWebPayActivity receives the page address and order id as the extras "url"
                // and "orderId".
                webIntent.putExtra("url",location);
                webIntent.putExtra("orderId",order_id);
                activity.startActivity(webIntent);
                JSONObject successJson=new JSONObject();
                try {
                    successJson.put("result", 1);
                    successJson.put("msg", "打开支付宝内置网页成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(successJson);

            } else if ("al_h5_pay".equals(payType)) {
                JSONObject jsonObjectpayAlbrowser=new JSONObject();
                try {
                    JSONObject dataobj=response.getJSONObject("data");

                    location=dataobj.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The page is opened with false as the third argument; the wx_native fallback
                // passes true.
                RoleUrls.open(activity, location, false);
                JSONObject successJson=new JSONObject();
                try {
                    successJson.put("result", 1);
                    successJson.put("msg", "打开支付宝浏览器网页成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(successJson);

            } else if ("al_app_pay".equals(payType)) {
                MeritTool.hideLoading(activity);
                JSONObject jsonObjectpayAlphone=new JSONObject();
                try {
                        JSONObject dataobj=response.getJSONObject("data");

                        // For this type, content is read as a plain string, while wx_app_pay reads
                        // content as a JSON object.
                        String alString=dataobj.getString("content");
                        String alitemID= MeritPayModel.itemId;
                        // When the order bean carries item_id, it takes precedence over
                        // MeritPayModel.itemId.
                        if(orderBean.data.containsKey("item_id")){
                            alitemID=orderBean.data.get("item_id");
                        }
                        // If data or content is missing, the JSONException skips this call, and
                        // this method then calls neither callback method.
                        MeritPayController.handleliApay(activity, callback, alString, order_id, alitemID, money);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("wx_wv_pay".equals(payType)) {
                JSONObject wxwebAlbrowser=new JSONObject();

                try {
                    JSONObject dataobj=response.getJSONObject("data");
                    location=dataobj.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent webIntent=new Intent(activity,MeritWebPayActivity.class);
                webIntent.putExtra("url",location);
                webIntent.putExtra("orderId",order_id);
                activity.startActivity(webIntent);
                JSONObject jsonObjectwx=new JSONObject();
                try {
                    jsonObjectwx.put("result", 1);
                    jsonObjectwx.put("msg", "打开微信内置网页成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonObjectwx);

            } else if ("wx_h5_pay".equals(payType)) {
                JSONObject jsonObjectwxh5=new JSONObject();
                try {
                    JSONObject dataobj=response.getJSONObject("data");

                    location=dataobj.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RoleUrls.open(activity, location, false);

                JSONObject jsonObjectwx=new JSONObject();
                try {
                    jsonObjectwx.put("result", 1);
                    jsonObjectwx.put("msg", "打开微信h5浏览器网页成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonObjectwx);

            } else if ("wx_app_pay".equals(payType)) {
                MeritTool.hideLoading(activity);
                JSONObject wxwebAlbrowser=new JSONObject();
                try {
                    JSONObject dataobj=response.getJSONObject("data");
                    // content must be an object holding appid; the whole object is serialised back
                    // to a string for the controller.
                    JSONObject wxObjcontent=dataobj.getJSONObject("content");

                    String appid=wxObjcontent.getString("appid");
                    String itemIdString= MeritPayModel.itemId;
                    if(orderBean.data.containsKey("item_id")){
                        itemIdString=orderBean.data.get("item_id");
                    }
                    MeritPayController.handleWctpay(activity,callback,wxObjcontent.toString(),appid,order_id,itemIdString,money);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if ("wx_native".equals(payType)) {
                JSONObject jsonObjectwxNative=new JSONObject();
                String wxNativeUrl=null;
                try {
                    JSONObject dataobj=response.getJSONObject("data");


                    // All three keys are optional. A missing code_url switches to opening location
                    // instead, and a missing money leaves serMoney at 0.00.
                    if (ParserJsonUtils.hasAndNotNull(dataobj,"code_url")) {
                        wxNativeUrl=dataobj.getString("code_url");
                    }
                    if (ParserJsonUtils.hasAndNotNull(dataobj,"location")) {
                        location=dataobj.getString("location");
                    }
                    if (ParserJsonUtils.hasAndNotNull(dataobj,"money")) {
                        serMoney=dataobj.getDouble("money");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With a code_url, MeritQrCodeActivity loads a bundled asset page. The QR payload,
                // formatted amount, order id and a width of 120 go into its query string; the
                // amount is also passed as the "money" extra.
                if(!TextUtils.isEmpty(wxNativeUrl)){

                    // the server amount is in cents
                    DecimalFormat df=new DecimalFormat("0.00");
                    Intent wxNativeIntent=new Intent(activity, MeritQrCodeActivity.class);
                    // For example, a money of 1999 is formatted as "19.99", and the payload and
                    // order id are inserted as they stand.
                    wxNativeIntent.putExtra("url",String.format("file:///android_asset/meritpay/index.html?p=%s&amount=%s&order_id=%s&pwidth=%s",wxNativeUrl,df.format(serMoney/100.00),order_id,"120"));
                    wxNativeIntent.putExtra("money",df.format(serMoney/100.00));
                    activity.startActivity(wxNativeIntent);

                } else {
                    // Without a code_url the location is opened instead, even when it is still "".
                    RoleUrls.open(activity, location, true);
                }

                // Success is reported after either branch.
                JSONObject successJson=new JSONObject();
                try {
                    successJson.put("result", 1);
                    successJson.put("msg", "打开微信扫码网页成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(successJson);

            } else if ("alipay_page".equals(payType)) {
                JSONObject jsonObjectwxNative=new JSONObject();
                try {
                    JSONObject dataobj=response.getJSONObject("data");
                    location=dataobj.getString("location");
                    // location is read first and is required: if it is missing, the exception also
                    // skips money, which stays 0.00 and shows as "0.00".
                    if (ParserJsonUtils.hasAndNotNull(dataobj,"money")) {
                        serMoney=dataobj.getDouble("money");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The same cents conversion applies, so 500 becomes "5.00"; unlike wx_native,
                // location is passed directly as the page url.
                DecimalFormat df=new DecimalFormat("0.00");
                Intent wxNativeIntent=new Intent(activity, MeritQrCodeActivity.class);
                wxNativeIntent.putExtra("url",location);
                wxNativeIntent.putExtra("money",df.format(serMoney/100.00));
                activity.startActivity(wxNativeIntent);

                JSONObject successJson=new JSONObject();
                try {
                    successJson.put("result", 1);
                    successJson.put("msg", "打开支付宝扫码网页成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(successJson);

            } else {
                // The fallback receives the whole response, and this method makes no callback call
                // for it.
                MeritFactory.getInstance().payResult(response);
            }
        } else {
            // msg is "" when the reply had none, which gives an empty toast.
            MeritTool.toast(activity, msg, false);
            Error errorjsonobject=new Error(response.toString());
            callback.EyuApiFailCallBack(errorjsonobject);
            // Any exception while reporting is swallowed, after the failure has already reached
            // the callback.
            try{
                ArrayMap<String, String> map = new ArrayMap<>();
                // For example, msg "fail" with result 0 is reported as "fail[0]"; order_id may be
                // "" if it was never read.
                msg = msg+"["+result+"]";
                map.put("errorMsg", msg);
                map.put("order_id", order_id);
                MeritPtImp.getInstance().reportToServer(activity,"payOrderFail",map);
            } catch (Exception e){
            }
        }


    }
}
