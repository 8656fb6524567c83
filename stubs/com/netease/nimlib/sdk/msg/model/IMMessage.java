package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Stand-in for the chat SDK: a message of a conversation (an account or a team) with its text or attachment. */
public class IMMessage {
    /**
     * Keeps no sender, unlike the SDK message; a delivered P2P copy carries the sender as its
     * session.
     */
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String content;
    private final MsgAttachment attachment;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        this(sessionId, sessionType, null, attachment);
    }

    public IMMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.content = content;
        this.attachment = attachment;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }
}
