// Stand-in for the Douyin open SDK (not served by any registry): base of the responses the Douyin
// app sends back. Plain sign-in stand-in, no server.
package com.bytedance.sdk.open.aweme.common.model;

/**
 * Base type of every response from the Douyin app; errorCode 0 means success.
 */
public abstract class BaseResp {

    public int errorCode;

    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
