// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.customization.page_ad.IMPageViewConfig;

/**
 * Options handed to Unicorn.config.
 */
public class YSFOptions {
    public UICustomization uiCustomization;
    public IMPageViewConfig imPageViewConfig;
    public OnMessageItemClickListener onMessageItemClickListener;
    public QuickEntryListener quickEntryListener;
    public long templateId;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
