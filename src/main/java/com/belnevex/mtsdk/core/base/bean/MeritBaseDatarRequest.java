/*
 * Request bean that adds a free-form data map on top of the user, device and package sections;
 * create fills the inherited sections and returns this, typed as the subclass, so calls can be
 * chained.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Request payload with device, package and user sections plus a "data" map of the call's own
 * values.
 */
public class MeritBaseDatarRequest extends MeritBaseUserRequest {
    @SerializedName("data")
    public HashMap<String, Object> data = new HashMap<>();

    public MeritBaseDatarRequest() {
    }

    @Override
    public MeritBaseDatarRequest create(Context context) {
        super.create(context);
        return this;
    }
}
