// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api.customization.page_ad;

import android.content.Context;
import android.view.View;

/**
 * Supplies the header view shown at the top of the chat page.
 */
public interface AdViewProvider {
    View getAdview(Context context);
}
