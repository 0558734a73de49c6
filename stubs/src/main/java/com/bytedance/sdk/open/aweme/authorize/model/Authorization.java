// Stand-in for the Douyin open SDK (not served by any registry): the authorization request and
// response. Plain sign-in stand-in, no server.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * Holds the authorization request and its response.
 */
public class Authorization {

    /**
     * Asks the user to grant the scopes; state comes back unchanged in the response.
     */
    public static class Request extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * The result of an authorization; authCode is set when it succeeded.
     */
    public static class Response extends BaseResp {
        public String authCode;
        public String state;
    }
}
