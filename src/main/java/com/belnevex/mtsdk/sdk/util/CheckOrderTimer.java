/*
 * Polls the server for one order's status right after a purchase, on a single-thread scheduler
 * owned by a lazily built singleton. startTimer cancels any earlier poll, resets the count and
 * report flag, stops StableForegroundTimer, then runs checkOrderInfo every 4 seconds after a
 * 1-second delay. An answer saying the order is finished reports it or drops the stored order,
 * then hands over to StableForegroundTimer with counting on; after 15 checks without that answer
 * the poll hands over with counting off. onDestroy shuts the scheduler down, after which
 * startTimer's scheduling is rejected.
 */
package com.belnevex.mtsdk.sdk.util;

import android.util.ArrayMap;
import android.util.Log;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.order.OrderReporter;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CheckOrderTimer {
  public static String TAG = "CheckOrderTimer";
  /**
   * Number of checks started by the current poll; static, and reset to 0 by startTimer.
   */
  public static int count = 0;
  /**
   * Set once a finished order has been sent for reporting during the current poll; written from
   * network callbacks, so it is volatile.
   */
  public volatile  boolean report;
  /**
   * A single thread means runs of the periodic task never overlap each other.
   */
  public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
  public ScheduledFuture<?> scheduledTask;

  /**
   * Holder idiom: the instance is built on the first getInstance call, and class initialization
   * makes that thread-safe.
   */
  private static final class InstanceHolder {
    public static final CheckOrderTimer instance = new CheckOrderTimer();
  }

  public static CheckOrderTimer getInstance() {
    return InstanceHolder.instance;
  }

  public void onDestroy() {
    stopTimer();
    scheduler.shutdown();
  }

  public void startTimer(final String orderId) {
    Log.i(TAG, "startTimer orderId:" + orderId);
    if (scheduledTask != null && !scheduledTask.isCancelled()) {
      // cancel(false) lets a check already running complete instead of interrupting it.
      scheduledTask.cancel(false);
    }
    count = 0;
    report = false;
    // The one-minute sweep stays stopped while this poll runs; both ends of the poll restart it.
    StableForegroundTimer.getInstance().stopTimer();

    // Timing example: checks run at 1, 5, 9 … seconds, the 15th at 57 s, and the run at 61 s sees
    // count 15 and hands over.
    scheduledTask = scheduler.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {

        if (count >= 15){
          // false means the sweep will not raise stored try counts for orders it finds unfinished.
          StableForegroundTimer.getInstance().startTimer(false);
          if (scheduledTask != null && !scheduledTask.isCancelled()) {
            scheduledTask.cancel(false);
          }
        }else{
          count++;
          checkOrderInfo(orderId);
        }
      }
    }, 1, 4, TimeUnit.SECONDS);
  }

  public void stopTimer() {

    if (scheduledTask != null) {
      scheduledTask.cancel(false);
    }

  }

  private CheckOrderTimer() {
  }

  /**
   * Sends one status request for the order and handles the answer in the callback; a failed
   * request only logs, so the next tick tries again.
   */
  private void checkOrderInfo(final String orderID){
    Log.i(TAG, "CheckOrderTimer start");
    // The poll this check belongs to; a later order's poll is not stopped by this answer.
    final ScheduledFuture<?> task = scheduledTask;

    AccountApi.networkWithCheckOrderStatus(GameSDKApi.gameActivity, orderID,
            MeritTool.getUserLoginName(), new MeritApiCallback() {
      @Override
      public void EyuApiFailCallBack(Error error) {
        Log.e(TAG, "======>>>>>>请求失败:" + error.getMessage());
      }

      @Override
      public void EyuApiSuccessCallBack(JSONObject value) {

        Log.i(TAG, "EyuApiSuccessCallBack value:" + value);
        int currencyAmount = 0;
        String currencyType = "CNY";
        String product_id = "";
        String product_name = "";
        String pay_code = "";
        boolean iapPurchase = false;
        // If the response cannot be parsed, the order counts as unfinished and is checked again.
        int isFinish = 1;
        try{
          JSONObject dataJsonObject = value.getJSONObject("data");
          JSONObject orderInfoObject = dataJsonObject.getJSONObject("orderInfo");
          // getInt throws when isFinish is missing, which the catch turns into an unfinished
          // order.
          isFinish = dataJsonObject.getInt("isFinish");
          product_id = orderInfoObject.optString("product_id");
          product_name = orderInfoObject.optString("product_id");
          pay_code = orderInfoObject.optString("pay_code");
          // reportMoney, when present and not null, takes priority over the order's money; e.g.
          // reportMoney 600 with money 800 reports 600.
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

          // Only a positive amount is reported; a finished order with amount 0 takes the branch
          // that drops it and sends a LoopOrderFail event instead.
          if (currencyAmount > 0){
            if (!report){
              report = true;
              // Only the poll that deletes the row reports the order.
              int ret = OrderReporter.deleteOrder(orderID);
              Log.i(TAG, "delete value:" + ret);
              if (ret > 0) AdsManager.purchase("package", product_id, product_name,
                      iapPurchase ? 1 : 0, pay_code, currencyType, true, currencyAmount, orderID);
              Log.i(TAG, "付费成功:" + orderID);
            }
          }else{
            Log.e(TAG, "currencyAmount <= 0 不用上报");
            // Removes the stored order so the sweep does not check it again; the event needs a
            // game activity to report through.
            OrderReporter.delReportOrder(orderID);
            if (GameSDKApi.gameActivity != null) {
              Map<String, String> params = new ArrayMap<>();
              params.put("orderId", orderID);
              params.put("currencyAmount", String.valueOf(currencyAmount));
              MeritTool.report(GameSDKApi.gameActivity, "LoopOrderFail", params);
            }

          }
          // A finished order ends this poll and restarts the sweep with counting on.
          StableForegroundTimer.getInstance().startTimer(true);
          if (task != null && !task.isCancelled()) {
            task.cancel(false);
          }
        }else{
          Log.e(TAG, "======>>>>>>失败或取消");
        }

      }
    });
  }

}
