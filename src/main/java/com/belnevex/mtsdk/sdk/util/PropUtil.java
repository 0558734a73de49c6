/*
 * Reads numeric SDK settings from string resources looked up by name.
 */
package com.belnevex.mtsdk.sdk.util;

import android.content.Context;

import com.belnevex.mtsdk.activity.ResourceUtil;

/**
 * SDK settings read from the app's resources.
 */
public class PropUtil {

    /**
     * The main company id, string resource EYU_MAIN_COMPANY; 1 when absent or not a number.
     */
    public static int getMainCompany(Context context) {
        try {
            // trim lets a value with surrounding spaces parse; a missing resource, an empty string
            // or a non-number all fall through to the catch.
            return Integer.parseInt(context.getString(ResourceUtil.getStringId(context, "EYU_MAIN_COMPANY")).trim());
        } catch (Exception e) {
            return 1;
        }
    }
}
