// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api.customization.page_ad;

/**
 * Extra views of the chat page.
 */
public class IMPageViewConfig {
    public AdViewProvider adViewProvider;
}
