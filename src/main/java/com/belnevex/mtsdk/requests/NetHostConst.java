/*
 * Holds the mutable base URLs that the SDK's requests are built from, plus the four pieces the
 * customer-service config host is joined from. Because the fields are plain statics, a change
 * affects only URLs assembled after it.
 */
package com.belnevex.mtsdk.requests;

/**
 * Server addresses of the SDK. The defaults are placeholders under the reserved ".invalid" domain;
 * a run points these non-final fields at the server stand-in (SdkServerStandIn.pointSdkAtMe) before
 * the first request. NetWorkConst.LOGIN_URL is built once from USER_URL when NetWorkConst loads.
 */
public class NetHostConst {
    public static String SDKAPI_URL = "https://sdkapi.merit.invalid/";
    public static String USER_URL = "https://user.merit.invalid/";
    public static String PAY_URL = "https://pay.merit.invalid/";
    public static String SDKH5_URL = "https://h5.merit.invalid/";

    /**
     * Customer-service config host, joined as HTTPS + FAQAPI + HOST + COM + "api/qiyu/...".
     */
    public static String HTTPS = "https://";
    public static String FAQAPI = "faqapi.";
    public static String HOST = "merit";
    public static String COM = ".invalid/";
}
