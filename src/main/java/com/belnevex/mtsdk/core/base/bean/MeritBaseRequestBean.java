/*
 * Root request bean: create builds fresh device and package sections from the context and returns
 * itself, so subclasses can call super and then add their own sections.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * Base request payload: the device and package sections every request carries.
 */
public class MeritBaseRequestBean implements MeritBeanFactory, MeritBeanType {
    @SerializedName("device")
    public DeviceBean device;

    @SerializedName("package")
    public PackageBean packageBean;

    public MeritBaseRequestBean() {
    }

    /**
     * Fills and returns this instance.
     */
    @Override
    public MeritBaseRequestBean create(Context context) {
        // Each call replaces both sections with new instances rather than updating the old ones.
        device = new DeviceBean().create(context);
        packageBean = new PackageBean().create(context);
        return this;
    }
}
