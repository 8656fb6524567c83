package com.netease.nimlib.analyze.device;

import java.util.UUID;

/** Stand-in for the chat SDK's analytics: a device id, made once per process. */
final class DeviceIdProvider {
    private static String uid;

    static synchronized String getUid() {
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }
}
