/*
 * Stand-in for the Getui push SDK's command-result message, which no registry serves; used only
 * as a parameter type of GTIntentService.onReceiveCommandResult.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
