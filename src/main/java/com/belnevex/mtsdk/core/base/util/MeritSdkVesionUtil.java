/*
 * A single API-level check.
 */
package com.belnevex.mtsdk.core.base.util;

import android.content.Context;
import android.os.Build;

/**
 * Android version checks used by the device-id code.
 */
public class MeritSdkVesionUtil {
    /**
     * True when the device runs an Android release after P (API 28), where apps can no longer read
     * the IMEI.
     */
    public static boolean versionCodesP(Context context) {
        // The test is strictly greater, so API 28 itself gives false and API 29 or higher gives
        // true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }
}
