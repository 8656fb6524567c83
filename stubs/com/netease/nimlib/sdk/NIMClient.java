package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the chat SDK client: hands out its services and keeps the notification settings. */
public final class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static boolean notificationEnabled;
    private static StatusBarNotificationConfig notificationConfig;

    static {
        SERVICES.put(AuthService.class, new AuthService());
        SERVICES.put(MsgService.class, new MsgService());
        SERVICES.put(TeamService.class, new TeamService());
    }

    /**
     * Gives null for any service not put above, unlike the SDK, which serves every service type.
     */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static StatusBarNotificationConfig getStatusBarNotificationConfig() {
        return notificationConfig;
    }
}
