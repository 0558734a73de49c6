/*
 * Starts WeChat and Alipay payments through their SDK wrappers, turns each result into a success
 * JSON or a numbered Error for the caller, and reconciles paid orders with the server. After a
 * reported payment success, loopCheck polls the order status every four seconds; separately,
 * checkOrder goes through stored report rows on the AppConfig executor and retries the ones that
 * qualify. Both paths claim an order id in the shared AppConfig pendingOrders map before asking
 * about it and release it when done, so one order is polled by one path at a time. A finished
 * order ends with its row deleted, and a purchase goes to AdsManager only when the amount is
 * positive.
 */
package com.belnevex.mtsdk.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.util.MeritErrorUtil;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.core.base.util.VeDateUtil;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.order.OrderReporter;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.plugin.db.SqlLiteManager;
import com.belnevex.mtsdk.sdk.plugin.db.entity.OrderReportEnter;
import com.tsy.sdk.pay.alipay.Alipay;
import com.tsy.sdk.pay.weixin.WXPay;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class MeritPayController {

    /**
     * WXPay.init has to run before WXPay.getInstance, because the payment is started on the
     * instance that init prepares. On success, polling starts before the caller's callback; an
     * exception from loopCheck is only logged and does not block the success callback. Error codes
     * 1, 2 and 3 map to 11043 to 11045 with the raw code kept as the second code; any other code
     * returns without calling the callback.
     */
    public static void handleWctpay(Activity activity, MeritApiCallback callback, String cpOrherId, String out_order_no, String orderID, String code, int money) {
        // SDK初始化
        WXPay.init(activity, out_order_no);
        // 进行微信支付
        WXPay.getInstance().doPay(cpOrherId, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                MeritTool.toast(activity, "支付成功", false);
                try {
                    loopCheck(activity, orderID);
                } catch (Exception e) {
                    android.util.Log.e(NetWorkConst.EYUTAG, "purchase error " + e.getMessage());
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", "1");
                    jsonObject.put("msg", "支付成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonObject);
            }

            @Override
            public void onCancel() {
                MeritTool.toast(activity, "支付取消", false);
                // Cancel uses 11042 for both codes, as the Alipay cancel does, so a caller sees
                // the same cancel error for either channel.
                Error error = MeritErrorUtil.eyubuildError(11042, "支付取消", 11042, "支付取消");
                callback.EyuApiFailCallBack(error);
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case 1:
                        Error error = MeritErrorUtil.eyubuildError(11043, "未安装微信或微信版本过低", error_code, "未安装微信或微信版本过低");
                        callback.EyuApiFailCallBack(error);
                        break;
                    case 2:
                        Error error2 = MeritErrorUtil.eyubuildError(11044, "参数错误", error_code, "参数错误");
                        callback.EyuApiFailCallBack(error2);
                        break;
                    case 3:
                        Error error3 = MeritErrorUtil.eyubuildError(11045, "微信支付失败", error_code, "微信支付失败");
                        callback.EyuApiFailCallBack(error3);
                        break;
                    default:
                        break;
                }
            }
        });
    }



    /**
     * Builds the Alipay object with its result callback, and the payment starts only when doPay
     * runs at the end. onDealing only logs, so a pending payment reaches the caller only through a
     * later success, error or cancel.
     */
    public static void handleliApay(Activity activity, MeritApiCallback callback, String cpOrherId, String orderID, String code, int money) {
        Alipay alipay = new Alipay(activity, cpOrherId, new Alipay.AlipayResultCallBack() {
            @Override
            public void onDealing() {
                android.util.Log.e(NetWorkConst.EYUTAG, "订单正在处理中");
            }

            @Override
            public void onSuccess() {
                android.util.Log.e(NetWorkConst.EYUTAG, "订单正在处理中");
                try {
                    loopCheck(activity, orderID);
                } catch (Exception e) {
                    android.util.Log.e(NetWorkConst.EYUTAG, "purchase error " + e.getMessage());
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", "1");
                    jsonObject.put("msg", "支付成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Here the success callback comes before the toast, the reverse of the WeChat
                // path.
                callback.EyuApiSuccessCallBack(jsonObject);
                MeritTool.toast(activity, "支付成功", false);
            }

            @Override
            public void onError(int error_code) {
                MeritTool.toast(activity, "支付失败", false);
                // Codes 1, 2 and 3 map to 11046, 11048 and 11047, and every other code to 11049,
                // so each error reaches the callback once.
                switch (error_code) {
                    case 1:
                        Error error = MeritErrorUtil.eyubuildError(11046, "支付失败:支付结果解析错误", error_code, "支付失败:支付结果解析错误");
                        callback.EyuApiFailCallBack(error);
                        break;
                    case 2:
                        Error error2 = MeritErrorUtil.eyubuildError(11048, "支付码支付失败", error_code, "支付码支付失败");
                        callback.EyuApiFailCallBack(error2);
                        break;
                    case 3:
                        Error error3 = MeritErrorUtil.eyubuildError(11047, "支付失败:网络连接错误", error_code, "支付失败:网络连接错误");
                        callback.EyuApiFailCallBack(error3);
                        break;
                    default:
                        Error error4 = MeritErrorUtil.eyubuildError(11049, "支付错误", error_code, "支付错误");
                        callback.EyuApiFailCallBack(error4);
                        break;
                }
            }

            @Override
            public void onCancel() {
                MeritTool.toast(activity, "支付取消", false);
                Error error = MeritErrorUtil.eyubuildError(11042, "支付取消", 11042, "支付取消");
                callback.EyuApiFailCallBack(error);
            }
        });
        alipay.doPay();
    }

    /**
     * Returns at once when order reporting is off. Otherwise the whole scan runs as one task on
     * the AppConfig executor, so the database reads and the requests it starts happen off the
     * caller's thread.
     */
    public static void  checkOrder(Context context) {
        if (!OrderReporter.isReportOrder()) {
            return;
        }
        android.util.Log.i(NetWorkConst.EYUTAG, "checkOrder start" );

        AppConfig.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Runs before the list is read, so the list reflects whatever clear2TryOrder
                // changes.
                SqlLiteManager.getSqlManager(Utils.getApp()).clear2TryOrder();
                ArrayList<OrderReportEnter> list = SqlLiteManager.getSqlManager(Utils.getApp()).getReportOrderList();
                ArrayList<OrderReportEnter> canList=  new ArrayList<>();
                for (int i = 0; i <list.size() ; i++) {
                    OrderReportEnter entity =  list.get(i);
                    // Null rows and orders already claimed by loopCheck or by a still-running
                    // check are skipped.
                    if (entity == null || AppConfig.getInstance().pendingOrders.containsKey(entity.sdkOrderId)) {
                        continue;
                    }
                    // A row with count below 1 (never retried) always qualifies. A retried row
                    // qualifies only when isTimeIn returns false for now against its canTime.
                    // The order is marked pending before the request is sent, in one step with the
                    // check, so an overlapping run or loopCheck skips it.
                    if ((entity.count < 1  ||   !VeDateUtil.isTimeIn(VeDateUtil.getNow(), VeDateUtil.strLongToDate(entity.canTime) ) )
                            && AppConfig.getInstance().pendingOrders.putIfAbsent(entity.sdkOrderId,"") == null) {
                        android.util.Log.i(NetWorkConst.EYUTAG, "canList add " + entity.sdkOrderId);
                        canList.add(entity);
                    }
                }
                
                if (canList.size() > 0) {
                    // A new lock is made for each run; it is taken before each request and
                    // released in the success or fail callback, or in the skip branch below. Each
                    // unlock sits in a try with an empty catch, so any exception from unlock is
                    // dropped.
                    ReentrantLock lock = new ReentrantLock();
                    for (int i = 0; i < canList.size(); i++) {
                        OrderReportEnter taskEnter = canList.get(i);
                        if (taskEnter != null && context != null) {
                            lock.lock();
                            android.util.Log.i(NetWorkConst.EYUTAG, "canList start " + taskEnter.sdkOrderId );
                            MeritApiCallback callback = new MeritApiCallback() {
                                @Override
                                public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                                    String packageName = "" ;
                                    String prodectId = "";
                                    String prodectId1 = "";
                                    int money = 0;

                                    // A null response is only skipped for logging; the parse below
                                    // then throws, and the catch turns it into an unfinished
                                    // order.
                                    if (jsonObject != null) {
                                        android.util.Log.e(NetWorkConst.EYUTAG, jsonObject.toString());
                                    }
                                    JSONObject dataJsonObject;
                                    JSONObject orderInfoObject;
                                    String payCode = "";
                                    // isFinish defaults to 1 and money to 0. If parsing throws,
                                    // the order counts as unfinished and is retried later.
                                    int isFinish = 1;
                                    boolean hasPackageName = false;
                                    // getJSONObject, getInt and getString throw on a missing key,
                                    // so any missing field makes the order unfinished. Example:
                                    // data {isFinish:1, reportMoney:600,
                                    // orderInfo:{product_id:"p1", pay_code:"c", money:500}} gives
                                    // money 600; without reportMoney it gives 500.
                                    try {
                                        dataJsonObject = jsonObject.getJSONObject("data");
                                        orderInfoObject = dataJsonObject.getJSONObject("orderInfo");
                                        isFinish = dataJsonObject.getInt("isFinish");
                                        packageName = "package";
                                        prodectId =  orderInfoObject.getString("product_id");
                                        prodectId1 =  orderInfoObject.getString("product_id");
                                        hasPackageName = true;
                                        payCode = orderInfoObject.getString("pay_code");
                                        if (ParserJsonUtils.hasAndNotNull(dataJsonObject, "reportMoney")) {
                                            money = dataJsonObject.getInt("reportMoney");

                                        } else {
                                            money = orderInfoObject.getInt("money");
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isFinish = 0;
                                    }
                                    final String packageNameArg = packageName;
                                    final String prodectIdArg = prodectId;
                                    final String prodectId1Arg = prodectId1;
                                    final String payCodeArg = payCode;
                                    final int moneyArg = money;
                                    final boolean hasPackageNameArg = hasPackageName;
                                    if(isFinish == 1){
                                        android.util.Log.e(NetWorkConst.EYUTAG,"======>>>>>>状态为1");

                                         // Only a positive amount is sent to purchase, and only by
                                         // the poll that deletes the row. Either way the row is
                                         // deleted, so a finished order is never retried.
                                         if (moneyArg > 0) {
                                            // deleteOrder has to return a positive count before
                                            // purchase runs, so the same order cannot be reported
                                            // twice, even when loopCheck finishes it at the same
                                            // time.
                                            if (OrderReporter.deleteOrder(taskEnter.sdkOrderId) > 0)
                                            AdsManager.purchase(packageNameArg, prodectIdArg, prodectId1Arg, hasPackageNameArg ? 1 : 0, payCodeArg,"CNY",true, moneyArg, taskEnter.sdkOrderId);
                                         } else {
                                             android.util.Log.e(NetWorkConst.EYUTAG, "currencyAmount <= 0 不用上报");
                                             // The LoopOrderFail event is sent only while a game
                                             // activity is set; the row is deleted either way.
                                             if (GameSDKApi.gameActivity != null) {
                                                 ArrayMap params = new ArrayMap<>();
                                                 params.put("orderId", taskEnter.sdkOrderId);
                                                 params.put("currencyAmount", String.valueOf(moneyArg));
                                                 MeritTool.report(GameSDKApi.gameActivity, "LoopOrderFail", params);
                                             }
                                            OrderReporter.delReportOrder(taskEnter.sdkOrderId);
                                         }
                                    }else{
                                        // Count rises by one, so from now on the row passes only
                                        // through the isTimeIn test in later runs, with the time
                                        // from getSqlTime stored on the row.
                                        SqlLiteManager.getSqlManager(Utils.getApp()).updateReportOrder(taskEnter.sdkOrderId, taskEnter.count+1, VeDateUtil.getSqlTime());
                                        android.util.Log.e(NetWorkConst.EYUTAG,"======>>>>>>状态为0");
                                    }
                                    try {
                                        lock.unlock();
                                    } catch (Exception e) {
                                    }
                                    // The claim is released after the row has been deleted or
                                    // updated, so a later run sees the new state of the row.
                                    AppConfig.getInstance().pendingOrders.remove(taskEnter.sdkOrderId);
                                }

                                @Override
                                public void EyuApiFailCallBack(Error error) {
                                    android.util.Log.e(NetWorkConst.EYUTAG,  error.toString());
                                    try {
                                        lock.unlock();
                                    } catch (Exception e) {
                                    }
                                    AppConfig.getInstance().pendingOrders.remove(taskEnter.sdkOrderId);
                                }
                            };
                            // An order without a uid gives up its pending mark and lock at this
                            // point, and is not checked.
                            if (context == null || TextUtils.isEmpty(taskEnter.uid)) {
                                android.util.Log.i(NetWorkConst.EYUTAG, "checkOrderTask activity==null");
                                AppConfig.getInstance().pendingOrders.remove(taskEnter.sdkOrderId);
                                try {
                                    lock.unlock();
                                } catch (Exception e) {
                                }
                                continue;
                            }
                            // Uses the uid stored with the row, while loopCheck uses the current
                            // login name.
                            AccountApi.networkWithCheckOrderStatus(context, taskEnter.sdkOrderId, taskEnter.uid, callback);
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds only the timer from the latest loopCheck call; each call replaces it.
     */
    public static CountDownTimer timer;
    /**
     * Returns without polling when reporting is off or the order id is already claimed. The claim
     * made here is held until onFinish runs.
     */
    public static void loopCheck(Activity context, String orderID) {
        Log.e(NetWorkConst.EYUTAG, "调用loop方法");
        if (!OrderReporter.isReportOrder()) {
            return;
        }
        // The check and the pending mark are one step, so checkOrder cannot take the order between.
        if ( AppConfig.getInstance().pendingOrders.putIfAbsent(orderID,"") != null) {
            Log.e(NetWorkConst.EYUTAG,  "onTraderMap 包含了"  + orderID + "不执行loopCheck");
            return;
        }
        // Ticks every 4000 ms for up to 300000 ms, about 75 status requests in all. CountDownTimer
        // makes its Handler on the calling thread, so loopCheck needs a thread with a Looper.
        timer = new CountDownTimer(300000 , 4000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e(NetWorkConst.EYUTAG, "loop======开始" );
                // Each tick sends a new request without waiting for the last answer, so several
                // answers can be in flight at once.
                MeritApiCallback callback =  new  MeritApiCallback () {

                    @Override
                    public void EyuApiFailCallBack(Error error) {
                        // A failed request only logs; the timer keeps ticking and the next tick
                        // asks again.
                        Log.e(NetWorkConst.EYUTAG, error.toString());
                    }

                    @Override
                    public void EyuApiSuccessCallBack(final  JSONObject jsonObject) {
                        String packageName = "" ;
                        String prodectId = "";
                        String prodectId1 = "";
                        int money = 0;

                        Log.e(NetWorkConst.EYUTAG, jsonObject.toString());
                        JSONObject dataJsonObject = new JSONObject();
                        JSONObject orderInfoObject = new JSONObject();
                        String payCode = "";
                        int isFinish = 1;
                        boolean hasPackageName = false;
                        // optString and optInt give an empty string or 0 for missing keys.
                        // Example: no reportMoney and no orderInfo money gives money 0, so the row
                        // is deleted without a purchase and polling stops.
                        try {
                            // A missing data or orderInfo gives null and a missing isFinish throws;
                            // either way the order counts as unfinished and the next tick asks
                            // again.
                            dataJsonObject = jsonObject.optJSONObject("data");
                            orderInfoObject = dataJsonObject.optJSONObject("orderInfo");
                            isFinish = dataJsonObject.getInt("isFinish");
                            packageName = "package";
                            prodectId =  orderInfoObject.optString("product_id");
                            prodectId1 =  orderInfoObject.optString("product_id");
                            payCode = orderInfoObject.optString("pay_code");
                            hasPackageName = true;
                            if (ParserJsonUtils.hasAndNotNull(dataJsonObject, "reportMoney")) {
                                money = dataJsonObject.optInt("reportMoney");

                            } else {
                                money = orderInfoObject.optInt("money");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            isFinish = 0;
                        }
                        final String packageNameArg = packageName;
                        final String prodectIdArg = prodectId;
                        final String prodectId1Arg = prodectId1;
                        final String payCodeArg = payCode;
                        final int moneyArg = money;
                        final boolean hasPackageNameArg = hasPackageName;
                        // An unfinished order does nothing here; polling goes on until a finished
                        // answer or the 300 s limit. At the limit onFinish releases the claim and
                        // the row stays for checkOrder.
                        if(isFinish == 1){
                            Log.e(NetWorkConst.EYUTAG,"======>>>>>>状态为1");
                            if (moneyArg > 0) {

                                // The delete and the purchase run on the executor, and onFinish is
                                // called afterwards from that task.
                                AppConfig.getInstance().submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the poll that deletes the row reports the order.
                                        if (OrderReporter.deleteOrder(orderID) > 0)
                                        AdsManager.purchase(packageNameArg, prodectIdArg, prodectId1Arg, hasPackageNameArg ? 1 : 0, payCodeArg,"CNY",true, moneyArg, orderID);
                                        // Calling onFinish directly releases the claim and cancels
                                        // the timer, so no further ticks run.
                                        onFinish();
                                    }
                                });
                            } else {
                                Log.e(NetWorkConst.EYUTAG, "currencyAmount <= 0 不用上报");
                                // Unlike checkOrder, this path sends no LoopOrderFail event before
                                // deleting the row.
                                OrderReporter.delReportOrder(orderID);
                                onFinish();
                            }

                        }
                    }
                };
                AccountApi.networkWithCheckOrderStatus(context, orderID,  MeritTool.getUserLoginName(), callback);

            }

            @Override
            public void onFinish() {
                // Runs both when it is called after a finished order and when the 300 s run out,
                // so the claim is released on either exit. Any exception from cancel is ignored.
                AppConfig.getInstance().pendingOrders.remove(orderID);
                Log.e(NetWorkConst.EYUTAG,  "结束执行了" );
                try {
                    cancel();
                } catch (Exception e) {

                }
            }

        };
        timer.start();
    }
}
