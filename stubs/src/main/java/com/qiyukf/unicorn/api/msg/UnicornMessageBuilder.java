// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.unicorn.api.Unicorn;

/**
 * Message helpers of the chat; here only the id of the open session.
 */
public class UnicornMessageBuilder {

    public static String getSessionId() {
        return Unicorn.sessionId;
    }
}
