// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api;

import android.content.Context;

/**
 * Called when a link in a chat message is tapped.
 */
public interface OnMessageItemClickListener {
    void onURLClicked(Context context, String url);
}
