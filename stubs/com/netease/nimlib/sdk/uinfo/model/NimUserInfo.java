package com.netease.nimlib.sdk.uinfo.model;

/** Stand-in for the chat SDK: a user's profile, of which the app reads the extension JSON. */
public class NimUserInfo {
    private final String extension;

    public NimUserInfo(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
