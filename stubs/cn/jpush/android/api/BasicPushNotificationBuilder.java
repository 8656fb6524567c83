package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for the JPush SDK's notification builder: holds the flags and defaults set on it. */
public class BasicPushNotificationBuilder {

    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
