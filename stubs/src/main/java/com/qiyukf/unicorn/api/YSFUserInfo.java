// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api;

/**
 * The visitor's identity in the chat.
 */
public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
