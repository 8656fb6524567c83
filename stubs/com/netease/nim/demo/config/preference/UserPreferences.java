package com.netease.nim.demo.config.preference;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/** Stand-in for the chat demo's user settings: the notification toggle (saved setting, on when unset) and status-bar settings. */
public final class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static StatusBarNotificationConfig statusConfig;

    public static boolean getNotificationToggle() {
        return Preferences.prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        return statusConfig;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        statusConfig = config;
    }
}
