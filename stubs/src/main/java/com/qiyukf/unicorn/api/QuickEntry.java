// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api;

/**
 * A quick entry of the chat page.
 */
public class QuickEntry {
    private long id;

    public long getId() {
        return id;
    }
}
