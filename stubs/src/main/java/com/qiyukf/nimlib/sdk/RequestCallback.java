// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.nimlib.sdk;

/**
 * Result of an asynchronous SDK request.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
