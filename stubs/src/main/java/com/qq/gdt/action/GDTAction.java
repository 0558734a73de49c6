// Stand-in for the Tencent ad-action SDK (GDTAction), which no registry serves: records calls, talks to no server.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each call in {@link #calls} as {method name, arguments...}, e.g. {"logAction", "PURCHASE", params}.
 */
public class GDTAction {
    public static final List<Object[]> calls = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        calls.add(new Object[]{"init", userActionSetId, appSecretKey});
    }

    public static void logAction(String actionType) {
        calls.add(new Object[]{"logAction", actionType});
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        calls.add(new Object[]{"logAction", actionType, actionParam});
    }
}
