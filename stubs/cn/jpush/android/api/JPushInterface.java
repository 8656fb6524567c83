package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for the JPush SDK: keeps the alias and the default notification builder it is given. */
public class JPushInterface {

    private static String alias;
    private static BasicPushNotificationBuilder builder;

    public static void init(Context context) {
    }

    /**
     * The alias is kept at once and sequence is ignored, while JPush sets it on its server and
     * reports back later under sequence.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        JPushInterface.builder = builder;
    }

    public static String getAlias() {
        return alias;
    }

    public static BasicPushNotificationBuilder getDefaultPushNotificationBuilder() {
        return builder;
    }
}
