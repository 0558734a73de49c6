// Stand-in for the ByteDance ad-conversion SDK, which no registry serves: records calls, talks to no server.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

/**
 * Remembers that init ran and with which AppLog.
 */
public class BDConvert {
    private static final BDConvert instance = new BDConvert();

    public volatile AppLog appLog;

    public static BDConvert getInstance() {
        return instance;
    }

    public void init(Context context, AppLog appLog) {
        this.appLog = appLog;
    }
}
