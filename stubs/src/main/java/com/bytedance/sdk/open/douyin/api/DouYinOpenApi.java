// Stand-in for the Douyin open SDK (not served by any registry): the entry that starts an
// authorization. Plain sign-in stand-in: it records the request and opens no app; the result
// is handed to an IApiEventHandler by whoever plays the Douyin side (a host entry activity or a
// test).
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

/**
 * Starts a Douyin authorization from an activity.
 */
public class DouYinOpenApi {

    /**
     * The last request passed to authorize, or null.
     */
    public static volatile Authorization.Request lastRequest;

    public final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * Records the request and reports it as sent.
     */
    public boolean authorize(Authorization.Request request) {
        lastRequest = request;
        return true;
    }
}
