/*
 * These are plain static fields with no synchronization; a reader sees whatever the last writer
 * stored.
 */
package com.belnevex.mtsdk;

/**
 * Global SDK state shared by every part of the SDK: the ads channel, the device OAID, the game id
 * and the flags the init response sets.
 */
public class MeritHeader {
    /**
     * Ads channel key such as "bytedance_int"; AdsManager fills it from EYU_AD_CHANNEL while empty.
     */
    public static String ReportPlatform = "";
    /**
     * Device OAID, null or empty until a source delivers one.
     */
    public static String oaid;
    /**
     * Numeric game id set by GameSDKApi.init; empty means not set.
     */
    public static String gameId = "";
    /**
     * All four flags start false, so code that reads them before the init response arrives sees
     * the not-set state.
     */
    public static boolean isInitStatus = false;
    public static boolean LoginBindStatus = false;
    public static boolean isForceRealName = false;
    public static boolean indulgeStatus = false;
}
