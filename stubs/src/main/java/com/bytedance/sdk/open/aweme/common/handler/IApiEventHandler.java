// Stand-in for the Douyin open SDK (not served by any registry): the result handler interface a
// Douyin entry activity hands authorization results to. Plain sign-in stand-in, no server.
package com.bytedance.sdk.open.aweme.common.handler;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * Receives requests, responses and unreadable intents from the Douyin app.
 */
public interface IApiEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);

    void onErrorIntent(Intent intent);
}
