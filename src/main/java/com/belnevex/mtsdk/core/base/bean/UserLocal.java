package com.belnevex.mtsdk.core.base.bean;

/**
 * An account stored on the device by MeritUserManager.saveUser.
 */
public class UserLocal {
    public String uid;
    public String account;
    public String token;
    public String password;
    public String lastLoginChannel;
}
