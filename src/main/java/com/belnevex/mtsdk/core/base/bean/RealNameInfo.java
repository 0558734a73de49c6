/*
 * Plain holder of a real-name check result; until filled, the flags are false and the message is
 * null.
 */
package com.belnevex.mtsdk.core.base.bean;

/**
 * Real-name state from the pay check: auth (verified), allow (may pay) and the server message.
 */
public class RealNameInfo {
    public boolean auth;
    public boolean allow;
    public String message;

    public RealNameInfo() {
    }
}
