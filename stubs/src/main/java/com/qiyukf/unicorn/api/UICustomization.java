// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api;

/**
 * Look of the chat page's title bar.
 */
public class UICustomization {
    public boolean titleCenter;
    public int titleBackBtnIconResId;
}
