package com.netease.nimlib.analyze.device;

/** Stand-in for the chat SDK's analytics: the app's id, name and version. */
final class AppInfo {
    final String appId;
    final String appName;
    final String version;

    AppInfo(String appId, String appName, String version) {
        this.appId = appId;
        this.appName = appName;
        this.version = version;
    }
}
