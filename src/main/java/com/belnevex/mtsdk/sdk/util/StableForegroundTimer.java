/*
 * Sweeps locally stored orders once a minute and reports any the server marks finished. startTimer
 * cancels any earlier sweep and schedules checkOrderInfo at once and then every 60 seconds on a
 * one-thread scheduler. checkOrderInfo moves each pass onto a ThreadFactory executor, and the
 * static isCheck flag makes a tick do nothing while an earlier pass is still sending requests. A
 * pass calls clear10TryOrder on the database, then sends one status request per stored order;
 * finished orders are reported or dropped, and with isCount true an unfinished order's try count
 * and time are updated. CheckOrderTimer stops this sweep while it polls and restarts it when done.
 */
package com.belnevex.mtsdk.sdk.util;

import android.util.ArrayMap;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.core.base.util.VeDateUtil;
import com.belnevex.mtsdk.order.OrderReporter;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.plugin.db.SqlLiteManager;
import com.belnevex.mtsdk.sdk.plugin.db.entity.OrderReportEnter;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class StableForegroundTimer {

    public static String TAG = "StableForegroundTimer";
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public ScheduledFuture<?> scheduledTask;

    /**
     * True from the start of a pass until all its requests have been sent; stopTimer and onDestroy
     * clear it, which lets a new pass begin even if one is still running.
     */
    public static boolean isCheck = false;
    private static final class InstanceHolder {
        public static final StableForegroundTimer instance = new StableForegroundTimer();
    }

    public static StableForegroundTimer getInstance() {
        return InstanceHolder.instance;
    }

    public void onDestroy() {
        isCheck = false;
        stopTimer();
        scheduler.shutdown();
    }

    /**
     * isCount is fixed for the whole sweep and passed to every pass.
     */
    public void startTimer(final boolean isCount) {

        if (scheduledTask != null && !scheduledTask.isCancelled()) {
            scheduledTask.cancel(false);
        }

        // Initial delay 0: a sweep started at time t runs passes at t, t+60, t+120 seconds and so
        // on.
        scheduledTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                checkOrderInfo(isCount);
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    public void stopTimer() {
        isCheck = false;
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }

    }

    private StableForegroundTimer() {
    }

    public void checkOrderInfo(final boolean isCount){
        Log.i(TAG, "checkOrderInfo start");
        // A pass still sending requests makes this tick return without work.
        if (isCheck) {
            return;
        }
        isCheck = true;

        // The database reads and request loop run on the ThreadFactory executor, not on the
        // scheduler thread.
        ThreadFactory.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //先删除10次未成功的订单
                SqlLiteManager.getSqlManager(Utils.getApp()).clear10TryOrder();
                ArrayList<OrderReportEnter> list = SqlLiteManager.getSqlManager(Utils.getApp()).getReportOrderList();
                if (list != null && list.size() > 0) {
                    // Copies the stored orders while skipping null entries, so the loop below
                    // works on a separate list.
                    ArrayList<OrderReportEnter> mList = new ArrayList<>();
                    for (int i = 0; i < list.size(); ++i) {
                        OrderReportEnter dataBean = list.get(i);
                        if (dataBean != null) {
                            mList.add(dataBean);
                        }
                    }

                    try {
                        for (int i = 0; i < mList.size(); i++) {
                            final OrderReportEnter taskEnter = mList.get(i);
                            if (taskEnter != null){

                                // Uses the uid stored with the order rather than the current login
                                // name, so orders from another login can still be checked.
                                AccountApi.networkWithCheckOrderStatus(GameSDKApi.gameActivity, taskEnter.sdkOrderId,
                                        taskEnter.uid, new MeritApiCallback() {
                                    @Override
                                    public void EyuApiFailCallBack(Error error) {
                                        // A failed request only logs; the order stays stored and
                                        // its try count is unchanged.
                                        Log.e(TAG, "======>>>>>>请求失败:" + error.getMessage());
                                    }

                                    @Override
                                    public void EyuApiSuccessCallBack(JSONObject value) {

                                        int currencyAmount = 0;
                                        String currencyType = "CNY";
                                        String product_id = "";
                                        String product_name = "";
                                        String pay_code = "";
                                        boolean iapPurchase = false;
                                        // If the response cannot be parsed, the order counts as
                                        // unfinished and stays for a later pass.
                                        int isFinish = 1;
                                        try{
                                            JSONObject dataJsonObject = value.getJSONObject("data");
                                            JSONObject orderInfoObject = dataJsonObject.getJSONObject("orderInfo");
                                            // As in CheckOrderTimer, a missing isFinish or object
                                            // throws and the order is treated as unfinished.
                                            isFinish = dataJsonObject.getInt("isFinish");
                                            product_id = orderInfoObject.optString("product_id");
                                            product_name = orderInfoObject.optString("product_id");
                                            pay_code = orderInfoObject.optString("pay_code");
                                            if (ParserJsonUtils.hasAndNotNull(dataJsonObject,"reportMoney")){
                                                currencyAmount = dataJsonObject.optInt("reportMoney");
                                                iapPurchase = true;
                                            }else{
                                                currencyAmount = orderInfoObject.optInt("money");
                                                iapPurchase = true;
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            isFinish = 0;
                                        }

                                        if (isFinish == 1){
                                            Log.e(TAG, "======>>>>>>状态为1");
                                            // A positive amount is reported once through
                                            // deleteOrder; zero or less drops the order and sends
                                            // a LoopOrderFail event when a game activity is set.
                                            if (currencyAmount > 0){
                                                // The poll that deletes the row reports the order;
                                                // the other polls find it gone.
                                                int ret = OrderReporter.deleteOrder(taskEnter.sdkOrderId);
                                                Log.i(TAG, "delete value:" + ret);
                                                if (ret > 0) AdsManager.purchase("package", product_id, product_name,
                                                        iapPurchase ? 1 : 0, pay_code, currencyType, true, currencyAmount, taskEnter.sdkOrderId);
                                            }else{
                                                Log.e(TAG, "currencyAmount <= 0 不用上报");
                                                OrderReporter.delReportOrder(taskEnter.sdkOrderId);

                                                if (GameSDKApi.gameActivity != null) {
                                                    Map<String, String> params = new ArrayMap<>();
                                                    params.put("orderId", taskEnter.sdkOrderId);
                                                    params.put("currencyAmount", String.valueOf(currencyAmount));
                                                    MeritTool.report(GameSDKApi.gameActivity, "LoopOrderFail", params);
                                                }
                                            }

                                        }else{

                                            Log.i(TAG, "updateReportOrder: sdkOrderId:" +
                                                    taskEnter.sdkOrderId + "  taskEnter.count:" + taskEnter.count + "  ");
                                            // Example: an unfinished order stored with count 3 is
                                            // updated to 4 with the current SQL time; with isCount
                                            // false the count stays 3.
                                            if (isCount){
                                                SqlLiteManager.getSqlManager(Utils.getApp()).updateReportOrder(taskEnter.sdkOrderId,
                                                        taskEnter.count + 1, VeDateUtil.getSqlTime());
                                            }

                                            Log.e(TAG, "======>>>>>>失败或取消");
                                        }

                                    }
                                });

                            }
                        }
                    }catch (Exception e){
                        // An exception while sending stops the remaining requests of this pass,
                        // but isCheck is still cleared below.
                        e.printStackTrace();
                    }

                    Log.e(TAG, "======>>>>>>请求结束:" + isCheck);
                    // Cleared once all requests are sent; their responses may still arrive after
                    // the next pass has begun.
                    isCheck = false;
                } else {
                    // With no stored orders the pass ends at once, so the next tick can start a
                    // new one.
                    isCheck = false;
                }
            }
        });
    }
}
