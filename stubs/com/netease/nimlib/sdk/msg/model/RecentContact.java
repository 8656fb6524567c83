package com.netease.nimlib.sdk.msg.model;

/** Stand-in for the chat SDK: a conversation of the signed-in account and how many of its messages are unread. */
public class RecentContact {
    private final int unreadCount;

    public RecentContact(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
