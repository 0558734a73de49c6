/*
 * Static helpers over the order table, reached through SqlLiteManager with the application
 * context, so callers need no context. addReportOrder writes a row and starts polling, and
 * deleteOrder and delReportOrder remove rows by order id. isReportOrder reads only
 * MeritHeader.ReportPlatform, so its answer changes if that value is set later.
 */
package com.belnevex.mtsdk.order;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.core.base.util.VeDateUtil;
import com.belnevex.mtsdk.sdk.plugin.db.SqlLiteManager;
import com.belnevex.mtsdk.sdk.plugin.db.entity.OrderReportEnter;
import com.belnevex.mtsdk.sdk.util.CheckOrderTimer;

/**
 * Keeps paid orders in the local table until their purchase has been reported to the ads channel,
 * and starts the fast poll of a new order.
 */
public class OrderReporter {

    /**
     * Paid orders are polled only when an ads channel is configured, since a finished order only
     * feeds AdsManager.purchase.
     */
    public static boolean isReportOrder() {
        return !TextUtils.isEmpty(MeritHeader.ReportPlatform);
    }

    /**
     * Stores the order for the current user and polls it with CheckOrderTimer, which hands over to
     * StableForegroundTimer when it is done.
     */
    public static void addReportOrder(String orderId, int money) {
        OrderReportEnter enter = new OrderReportEnter();
        enter.sdkOrderId = orderId;
        // The row is stored under the user who is logged in when the order is added.
        enter.uid = MeritTool.getUserLoginName();
        // A new row starts with count 0 and canTime set to the current time from
        // VeDateUtil.getSqlTime.
        enter.count = 0;
        enter.canTime = VeDateUtil.getSqlTime();
        enter.money = money;
        SqlLiteManager.getSqlManager(Utils.getApp()).insertReportOrder(enter);
        // The insert comes before the timer starts, so the row already exists when polling begins.
        CheckOrderTimer.getInstance().startTimer(orderId);
    }

    /**
     * Returns the number of rows deleted.
     */
    public static int deleteOrder(String orderId) {
        return SqlLiteManager.getSqlManager(Utils.getApp()).deleteReportOrder(orderId);
    }

    /**
     * Does the same as deleteOrder but discards the count of deleted rows.
     */
    public static void delReportOrder(String orderId) {
        deleteOrder(orderId);
    }
}
