package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the chat SDK: the answer of a request, handed to its callback on the main thread. */
public final class InvocationFuture<T> {
    private final T result;
    private final int code;

    private InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public static <T> InvocationFuture<T> success(T result) {
        return new InvocationFuture<>(result, 200);
    }

    public static <T> InvocationFuture<T> failed(int code) {
        return new InvocationFuture<>(null, code);
    }

    public void setCallback(RequestCallback<T> callback) {
        // onException is never called here, unlike the SDK; every code but 200 reaches onFailed.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 200) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }
}
