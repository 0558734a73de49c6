/*
 * One eagerly created process-wide cached thread pool behind a single execute method.
 */
package com.belnevex.mtsdk.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executor shared by SDK tasks that must not run on the calling thread.
 */
public class ThreadFactory {
    private static final ThreadFactory instance = new ThreadFactory();
    /**
     * A cached pool reuses idle threads and starts a new one whenever all are busy, so there is no
     * cap on concurrent tasks.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadFactory getInstance() {
        return instance;
    }

    private ThreadFactory() {
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
