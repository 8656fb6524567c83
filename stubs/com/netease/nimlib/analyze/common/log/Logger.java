package com.netease.nimlib.analyze.common.log;

import android.util.Log;

/** Stand-in for the chat SDK's analytics log: writes to logcat. */
public final class Logger {

    public static void log(String msg) {
        Log.i("NIM", msg);
    }
}
