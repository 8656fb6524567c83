package com.netease.nimlib.sdk.msg.attachment;

/** Stand-in for the chat SDK: the attachment of a message, written as JSON. */
public interface MsgAttachment {

    String toJson(boolean send);
}
