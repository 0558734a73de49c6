/*
 * Creates one LogEventListener per OkHttp call, numbering calls 1, 2, 3 and so on from an atomic
 * counter so that concurrent calls never share a number.
 */
package com.belnevex.mtsdk.network;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.EventListener;

public final class LogEventListenerFactory implements EventListener.Factory {
    public final AtomicLong callCounter = new AtomicLong(1L);

    @Override
    public EventListener create(Call call) {
        long callId = this.callCounter.getAndIncrement();
        return new LogEventListener(callId, call.request().url(), System.nanoTime());
    }
}
