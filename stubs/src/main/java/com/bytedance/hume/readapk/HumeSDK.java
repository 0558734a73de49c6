// Stand-in for the ByteDance Hume channel reader, which no registry serves: reads nothing, talks to no server.
package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * The real SDK reads a sub-channel written into the APK; this build carries none.
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
