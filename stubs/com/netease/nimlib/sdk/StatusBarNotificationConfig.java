package com.netease.nimlib.sdk;

/** Stand-in for the chat SDK: the status-bar notification settings (the app sets none of them). */
public class StatusBarNotificationConfig {
}
