// Stand-in for the ByteDance AppLog game-event helper, which no registry serves: records calls, talks to no server.
package com.bytedance.applog.game;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each event in {@link #calls} as {method name, arguments...}, e.g. a purchase with its
 * amount as the last element.
 */
public class GameReportHelper {
    public static final List<Object[]> calls = new CopyOnWriteArrayList<>();

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        calls.add(new Object[]{"onEventPurchase", contentType, contentName, contentId, contentNumber,
                paymentChannel, currency, isSuccess, currencyAmount});
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        calls.add(new Object[]{"onEventRegister", method, isSuccess});
    }
}
