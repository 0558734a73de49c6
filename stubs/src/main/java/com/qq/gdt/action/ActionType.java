// Stand-in for the Tencent ad-action SDK (GDTAction), which no registry serves: records calls, talks to no server.
package com.qq.gdt.action;

/**
 * The action names MeritGDTApi logs.
 */
public class ActionType {
    public static final String REGISTER = "REGISTER";
    public static final String PURCHASE = "PURCHASE";
}
