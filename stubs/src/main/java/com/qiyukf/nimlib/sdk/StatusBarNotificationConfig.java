// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.nimlib.sdk;

/**
 * Status-bar notification settings of the chat (the stand-in posts no notifications).
 */
public class StatusBarNotificationConfig {
}
