// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api.event;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * Session events of the chat. The stand-in has no evaluation form, so openEvaluation answers at
 * once with the success code; closeSession ends the open session.
 */
public class EventService {

    public static void openEvaluation(Context context, String sessionId, RequestCallbackWrapper callback) {
        if (callback != null) {
            callback.onResult(RequestCallbackWrapper.CODE_SUCCESS, null, null);
        }
    }

    public static void closeSession(String sessionId, String message) {
        synchronized (Unicorn.class) {
            if (sessionId != null && sessionId.equals(Unicorn.sessionId)) {
                Unicorn.sessionId = null;
            }
        }
    }
}
