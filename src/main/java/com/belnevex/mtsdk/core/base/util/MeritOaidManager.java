/*
 * Returns whatever MeritHeader.oaid holds at call time, so callers must handle null.
 */
package com.belnevex.mtsdk.core.base.util;

import android.content.Context;

import com.belnevex.mtsdk.MeritHeader;

/**
 * Device OAID lookup. No OAID vendor SDK is bundled, so the value is the one an ads channel stored
 * in MeritHeader.oaid (for example AppLog's OAID observer), or null.
 */
public class MeritOaidManager {
    public static String getOaid(Context context) {
        return MeritHeader.oaid;
    }
}
