package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the chat SDK: kinds of conversation. */
public enum SessionTypeEnum {
    P2P,
    Team
}
