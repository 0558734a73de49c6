/*
 * Every field is static, so the process holds only one current order; each pay call overwrites the
 * last, and readers see whatever was written most recently.
 */
package com.belnevex.mtsdk.entities;

/**
 * The order the game is paying for, filled by GameSDKApi.pay and read by the pay request beans.
 */
public class MeritPayModel {
    public static String uid;
    public static String serverId;
    public static String roleId;
    public static String serverName;
    public static String roleName;
    public static String remark;
    public static String cpOrderId;
    public static String itemId;
    public static String itemName;
    /**
     * Pay code sent as pay_code.
     */
    public static String payWay;
}
