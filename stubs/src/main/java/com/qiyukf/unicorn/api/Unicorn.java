// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;

/**
 * Entry of the customer-service chat. config registers the app key and options (an empty key
 * leaves the SDK uninitialised); openServiceActivity records the chat it would open (title,
 * source and the user set at that time) in the public fields below instead of showing a screen.
 */
public class Unicorn {
    public static volatile boolean init = false;
    public static volatile String appKey;
    public static volatile YSFOptions options;
    public static volatile UnicornImageLoader imageLoader;
    /** User set by setUserInfo; null after logout (a visitor). */
    public static volatile YSFUserInfo userInfo;
    /** The last chat opened: its title, source and the user id it was opened for. */
    public static volatile String lastTitle;
    public static volatile ConsultSource lastSource;
    public static volatile String lastUserId;
    /** Id of the open chat session; null when none is open. */
    public static volatile String sessionId;
    private static int sessionCount = 0;

    public static boolean config(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Unicorn.appKey = appKey;
        Unicorn.options = options;
        Unicorn.imageLoader = imageLoader;
        init = context != null && appKey != null && appKey.length() > 0;
        return init;
    }

    /**
     * Completes a delayed initialisation: the SDK counts as initialised once an app key is
     * configured.
     */
    public static void initSdk() {
        init = appKey != null && appKey.length() > 0;
    }

    public static boolean isInit() {
        return init;
    }

    public static synchronized void openServiceActivity(Context context, String title, ConsultSource source) {
        if (!init || context == null) {
            return;
        }
        lastTitle = title;
        lastSource = source;
        lastUserId = userInfo == null ? null : userInfo.userId;
        sessionId = String.valueOf(++sessionCount);
    }

    public static boolean setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        if (!init) {
            if (callback != null) {
                callback.onException(new IllegalStateException("Unicorn is not initialised"));
            }
            return false;
        }
        Unicorn.userInfo = userInfo;
        if (callback != null) {
            callback.onSuccess(null);
        }
        return true;
    }

    public static void logout(RequestCallback<Void> callback) {
        userInfo = null;
        sessionId = null;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
