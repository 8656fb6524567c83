package com.netease.nimlib.sdk.msg.attachment;

/** Stand-in for the chat SDK: the app's reader of custom attachments, registered with the message service. */
public interface MsgAttachmentParser {

    MsgAttachment parse(String attach);
}
