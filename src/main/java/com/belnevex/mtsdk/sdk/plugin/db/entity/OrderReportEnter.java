/*
 * Plain data holder for one pending order report, written by SqlLiteManager.insertReportOrder and
 * rebuilt from each row by getReportOrderList.
 */
package com.belnevex.mtsdk.sdk.plugin.db.entity;

/**
 * One row of the order-report table: a paid order still waiting for the server to mark it
 * finished, with the number of unfinished checks and the time of the last one.
 */
public class OrderReportEnter {
    public String sdkOrderId;
    public String uid;
    public int count;
    /**
     * Time of the last check, as VeDateUtil.getSqlTime() writes it.
     */
    public String canTime;
    public int money;
}
