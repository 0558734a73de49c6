// Stand-in for the ByteDance AppLog analytics SDK, which no registry serves: records calls, talks to no server.
package com.bytedance.applog;

/**
 * Told the device OAID once it is known. The stand-in AppLog finds none, so it never calls this.
 */
public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
