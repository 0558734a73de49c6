/*
 * An eagerly created singleton, built when the class loads, so getInstance never returns null and
 * needs no locking.
 */
package com.belnevex.mtsdk.manager;

/**
 * Session housekeeping. Nothing in the SDK starts a session task, so onDetroy has nothing to stop.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void onDetroy() {
    }
}
