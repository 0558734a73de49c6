// Stand-in for the ByteDance AppLog analytics SDK, which no registry serves: records calls, talks to no server.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each call in {@link #calls} as {method name, arguments...}; init keeps its config.
 */
public class AppLog {
    private static final AppLog instance = new AppLog();

    public static final List<Object[]> calls = new CopyOnWriteArrayList<>();
    public static InitConfig initConfig;
    public static IOaidObserver oaidObserver;

    public static AppLog getInstance() {
        return instance;
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
        calls.add(new Object[]{"setOaidObserver", observer});
    }

    public static void setEncryptAndCompress(boolean enable) {
        calls.add(new Object[]{"setEncryptAndCompress", enable});
    }

    public static void init(Context context, InitConfig config) {
        initConfig = config;
        calls.add(new Object[]{"init", config});
    }

    public static void onPause(Activity activity) {
        calls.add(new Object[]{"onPause"});
    }

    public static void onResume(Activity activity) {
        calls.add(new Object[]{"onResume"});
    }

    public static void onEventV3(String event, JSONObject params) {
        calls.add(new Object[]{"onEventV3", event, params});
    }

    public static void setUserUniqueID(String id) {
        calls.add(new Object[]{"setUserUniqueID", id});
    }
}
