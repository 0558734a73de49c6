// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api;

import android.content.Context;

/**
 * Called when a quick entry above the chat input is tapped.
 */
public interface QuickEntryListener {
    void onClick(Context context, String shopId, QuickEntry quickEntry);
}
