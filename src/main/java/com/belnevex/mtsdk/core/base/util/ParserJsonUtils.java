/*
 * A helper for checking JSON keys before reading them.
 */
package com.belnevex.mtsdk.core.base.util;

import org.json.JSONObject;

/**
 * JSON reading helpers.
 */
public class ParserJsonUtils {

    /**
     * True when obj holds key with a value other than JSON null; false for a null obj.
     */
    public static boolean hasAndNotNull(JSONObject obj, String key) {
        // has alone is true for an explicit JSON null, so the isNull check is needed as well.
        return obj != null && obj.has(key) && !obj.isNull(key);
    }
}
