// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.nimlib.sdk;

/**
 * A RequestCallback that folds the three outcomes into one onResult call.
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_EXCEPTION = -1;

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(CODE_SUCCESS, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(CODE_EXCEPTION, null, exception);
    }
}
