/*
 * Shares one default-configured Gson, so callers do not build a new one for each request.
 */
package com.belnevex.mtsdk.core.base.util;

import com.google.gson.Gson;

/**
 * One shared Gson for request beans; toJson(null) gives "null".
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
