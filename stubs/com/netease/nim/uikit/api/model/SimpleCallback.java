package com.netease.nim.uikit.api.model;

/** Stand-in for the chat UI kit: the answer of a lookup, with its result code. */
public interface SimpleCallback<T> {

    void onResult(boolean success, T result, int code);
}
