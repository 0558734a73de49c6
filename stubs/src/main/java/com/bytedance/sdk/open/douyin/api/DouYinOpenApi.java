// Stand-in for the Douyin open SDK (not served by any registry): the entry that starts an
// authorization. Plain sign-in stand-in: it opens no app; the result
// is handed to an IApiEventHandler by whoever plays the Douyin side (a host entry activity or a
// test).
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

/**
 * Starts a Douyin authorization from an activity.
 */
public class DouYinOpenApi {

    public DouYinOpenApi(Activity activity) {
    }

    /**
     * Reports the request as sent.
     */
    public boolean authorize(Authorization.Request request) {
        return true;
    }
}
