package com.belnevex.mtsdk.sdk.common;

/**
 * Values set at run time and read back by the IMerit implementations.
 */
public class TempData {
    /**
     * Channel id returned by getChannelId; empty until set.
     */
    public static String CHANNEL_ID = "";
}
