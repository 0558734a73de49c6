/*
 * Stand-in for the Getui push SDK's notification message, which no registry serves; used only as
 * a parameter type of the GTIntentService notification callbacks.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
