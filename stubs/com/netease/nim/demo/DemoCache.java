package com.netease.nim.demo;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/** Stand-in for the chat demo's cache: the signed-in account and the default notification settings. */
public final class DemoCache {
    private static final StatusBarNotificationConfig NOTIFICATION_CONFIG = new StatusBarNotificationConfig();

    public static void setAccount(String account) {
        NimUIKit.setAccount(account);
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return NOTIFICATION_CONFIG;
    }
}
