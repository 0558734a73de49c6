// Stand-in for the Douyin open SDK (not served by any registry): base of the requests sent to the
// Douyin app. Plain sign-in stand-in, no server.
package com.bytedance.sdk.open.aweme.common.model;

/**
 * Base type of every request to the Douyin app.
 */
public abstract class BaseReq {
}
