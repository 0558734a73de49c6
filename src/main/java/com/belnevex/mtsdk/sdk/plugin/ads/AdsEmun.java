/*
 * Maps each supported ads channel key to the class name of its IBaseAds implementation, so a
 * caller can look up the class and load it by name.
 */
package com.belnevex.mtsdk.sdk.plugin.ads;

import com.belnevex.mtsdk.requests.NetWorkConst;

import java.util.HashMap;
import java.util.Map;

/**
 * The ads channels that have an IBaseAds implementation, keyed by the EYU_AD_CHANNEL value.
 */
public enum AdsEmun {
    TOUTIAO(NetWorkConst.REPORT_TYPE_TOUTIAO, "com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritToutiaoApi"),
    KUAISHOU(NetWorkConst.REPORT_TYPE_KUAISHOU, "com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritKuaiShouApi"),
    TENCENT(NetWorkConst.REPORT_TYPE_TENCENT, "com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritGDTApi");

    public final String channel;
    public final String className;

    AdsEmun(String channel, String className) {
        this.channel = channel;
        this.className = className;
    }

    /**
     * Channel key to IBaseAds class name; an unknown key gives null.
     */
    public static Map<String, String> getAllClazz() {
        // A new map is built on every call. If two constants shared a channel key, only the later
        // class name would remain.
        Map<String, String> map = new HashMap<>();
        for (AdsEmun ads : values()) {
            map.put(ads.channel, ads.className);
        }
        return map;
    }
}
