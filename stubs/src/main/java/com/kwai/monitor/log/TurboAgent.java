// Stand-in for the Kwai ad monitor SDK, which no registry serves: records calls, talks to no server.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each call in {@link #calls} as {method name, arguments...}, e.g. {"onPay", 6.0}; init
 * keeps its config.
 */
public class TurboAgent {
    public static final List<Object[]> calls = new CopyOnWriteArrayList<>();
    public static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        calls.add(new Object[]{"init", turboConfig});
    }

    public static void onAppActive() {
        calls.add(new Object[]{"onAppActive"});
    }

    public static void onPay(double amount) {
        calls.add(new Object[]{"onPay", amount});
    }

    public static void onRegister() {
        calls.add(new Object[]{"onRegister"});
    }

    public static void onPagePause(Activity activity) {
        calls.add(new Object[]{"onPagePause"});
    }

    public static void onPageResume(Activity activity) {
        calls.add(new Object[]{"onPageResume"});
    }
}
