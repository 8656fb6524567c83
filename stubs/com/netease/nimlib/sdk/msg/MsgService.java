package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/** Stand-in for the chat SDK messages: the signed-in account's conversations on the in-memory server. */
public class MsgService {

    /** The server reads delivered custom attachments with it. */
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        StandInServer.setAttachmentParser(parser);
    }

    public List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum sessionType) {
        return StandInServer.getMessages(account(), sessionId, sessionType);
    }

    /**
     * resend is ignored, so every call stores and delivers the message again, as a new one.
     */
    public void sendMessage(IMMessage message, boolean resend) {
        StandInServer.send(account(), message);
    }

    public int getTotalUnreadCount() {
        return StandInServer.getTotalUnreadCount(account());
    }

    public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        return StandInServer.getRecentContact(account(), contactId, sessionType);
    }

    private static String account() {
        return NIMClient.getService(AuthService.class).getAccount();
    }
}
